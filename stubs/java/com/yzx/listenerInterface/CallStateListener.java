// Stand-in for the VoIP SDK's call-state listener: the callbacks ConnectService implements.
package com.yzx.listenerInterface;

import com.reason.UcsReason;

import java.util.ArrayList;

public interface CallStateListener {
	void onAlerting(String callId);

	void onAnswer(String callId);

	void onCallBackSuccess();

	void onChatRoomIncomingCall(String callId, String callType, String callerNumber, String nickName, String userData);

	void onChatRoomModeConvert(String callId);

	void onChatRoomState(String roomId, ArrayList members);

	void onConferenceModeConvert(String callId);

	void onConferenceState(String roomId, ArrayList members);

	void onDTMF(int dtmfCode);

	void onDialFailed(String callId, UcsReason reason);

	void onHangUp(String callId, UcsReason reason);

	void onIncomingCall(String callId, String callType, String callerNumber, String voipAccount, String callbackNumber);

	void onNetworkState(int networkState);
}
