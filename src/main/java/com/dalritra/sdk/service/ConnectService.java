/*
 * Runs as an Android service that starts the UCS voice SDK, connects it with the account values
 * from Config once the SDK reports init success, and relays call progress to the rest of the app
 * as broadcasts. onCreate registers the init receiver and both listeners before calling
 * UCSService.init, so the success broadcast and later callbacks are heard; onDestroy removes them
 * and uninitialises the SDK. Every relayed broadcast uses Config.ACTION_CALL_STATE with a
 * CALL_STATE extra naming the event; dial failure and hang-up also carry the reason message and
 * code. onAnswer and onHangUp share the two time fields to log call length.
 */
package com.dalritra.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.reason.UcsReason;
import com.dalritra.sdk.config.Config;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * 用于云之讯网络电话连接的管理类，实现了电话连接时的初始化，连接状态的修改，以及各种状态的接收。
 *
 */
public class ConnectService extends Service implements ConnectionListener,
		CallStateListener{
	private static final String TAG = "ConnectService";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null gives binding clients no interface, so the service offers no binding.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG,"云之讯网络电话服务 --> onCreate()");
        /**
		 * 调用初始化方法，参数为true
		 */
		UCSService.initAction(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UCSService.ACTION_INIT_SUCCESS);
		// Registering before init runs keeps the init-success broadcast from arriving with no
		// receiver, which would leave connectUP uncalled.
		registerReceiver(initReceiver, intentFilter);
		UCSService.addConnectionListener(this);
		UCSCall.addCallStateListener(this);
		UCSService.init(getApplicationContext(), true);
	}

	@Override
	public void onDestroy() {
	    Log.d(TAG,"云之讯网络电话服务 --> onDestroy()");
		// Any teardown exception is printed and swallowed so super.onDestroy still runs, but a
		// failing step skips the steps after it.
		try
		{
			unregisterReceiver(initReceiver);
			UCSService.removeConnectionListener(this);
			UCSCall.removeCallStateListener(this);
			UCSService.uninit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	

	/**
	 * 接收回调消息的广播
	 */
	private BroadcastReceiver initReceiver = new BroadcastReceiver() {				
		@Override
		public void onReceive(Context context, Intent intent) {			
			// Connecting is deferred until the SDK confirms init; calling connect earlier has no
			// initialised SDK to use.
			if (intent.getAction().equals(UCSService.ACTION_INIT_SUCCESS))//初始化成功再进行连接
			{
				connectUP();
			}			
		}
	};

	@Override
	public void onConnectionFailed(UcsReason reason) {
		Log.d(TAG,"云之讯网络电话服务 --> onConnectionFailed()");
	}

	@Override
	public void onConnectionSuccessful() {
		Log.d(TAG,"云之讯网络电话服务 --> onConnectionSuccessful()");
	}
	
	private void connectUP(){
		Log.d(TAG,"云之讯网络电话服务 --> connectUP()");
		// The connection uses the SID, token, client account and password held in Config at the
		// moment init succeeds, so those must be set before the service is created.
		UCSService.connect(null, null, Config.ACCOUNT_SID, Config.ACCOUNT_TOKEN, Config.ACCOUNT_CLIENT, Config.ACCOUNT_CLIENT_PASS);
	}
	
	//通话开始时间
	private long timeStart = 0;
	
	//通话结束时间
	private long timeEnd = 0;
	
	@Override
	public void onAlerting(String callId) {
		Log.d(TAG,"云之讯网络电话服务 --> onAlerting()");
		
		// The broadcast holds only the state name; callId is not passed on.
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_ALERTING);
		sendBroadcast(intent);
	}

	@Override
	public void onAnswer(String callId) {
		Log.d(TAG,"云之讯网络电话服务 --> onAnswer()");
		// The answer time in epoch milliseconds is kept for onHangUp to compute the call length.
		Date mDate = new Date();
		//通话开始时间
		timeStart = mDate.getTime();
		
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_ANSWER);
		sendBroadcast(intent);
	}

	@Override
	public void onCallBackSuccess() {
		// Like the chat-room, conference, DTMF and network callbacks, this only logs and sends no
		// broadcast.
		Log.d(TAG,"云之讯网络电话服务 --> onCallBackSuccess()");
		
	}

	@Override
	public void onChatRoomIncomingCall(String callId, String callType, String callerNumber,
			String nickName, String userData) {
		Log.d(TAG,"云之讯网络电话服务 --> onChatRoomIncomingCall()");
	}

	@Override
	public void onChatRoomModeConvert(String callId) {
		Log.d(TAG,"云之讯网络电话服务 --> onChatRoomModeConvert()");
		
	}

	@Override
	public void onChatRoomState(String roomId, ArrayList members) {
		Log.d(TAG,"云之讯网络电话服务 --> onChatRoomState()");
		
	}

	@Override
	public void onConferenceModeConvert(String callId) {
		Log.d(TAG,"云之讯网络电话服务 --> onConferenceModeConvert()");
		
	}

	@Override
	public void onConferenceState(String roomId, ArrayList members) {
		Log.d(TAG,"云之讯网络电话服务 --> onConferenceState()");
		
	}

	@Override
	public void onDTMF(int dtmfCode) {
		Log.d(TAG,"云之讯网络电话服务 --> onDTMF()");
		
	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {
		// reason is read for the log and both extras, so a null reason would throw here.
		Log.d(TAG,"云之讯网络电话服务 --> onDialFailed()"+reason.getMsg()+"_"+reason.getReason());
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_DIALFAILED);
		intent.putExtra("UcsReasonMsg", reason.getMsg());
		intent.putExtra("UcsReasonCode", reason.getReason());
		sendBroadcast(intent);
	}

	@Override
	public void onHangUp(String callId, UcsReason reason) {
		Date mDate = new Date();
		//通话结束时间
		timeEnd = mDate.getTime();
		Log.d(TAG,"云之讯网络电话服务 --> onHangUp()");
		// For example, answered at 1000 ms and hung up at 61000 ms logs 60000ms; timeStart is
		// never reset, so without an onAnswer for this call it counts from 0 or an earlier answer.
		Log.d(TAG,"云之讯网络电话服务 --> 时间差:"+(timeEnd - timeStart) +"ms");
		
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_HANGUP);
		intent.putExtra("UcsReasonMsg", reason.getMsg());
		intent.putExtra("UcsReasonCode", reason.getReason());
		sendBroadcast(intent);
	}

	@Override
	public void onIncomingCall(String callId, String callType, String callerNumber,
			String voipAccount, String callbackNumber) {
		// Incoming calls are only logged; nothing is broadcast for them.
		Log.d(TAG,"云之讯网络电话服务 --> onIncomingCall()");
		// 结果未被使用，来电不做处理
		callType.equals("0");
	}

	@Override
	public void onNetworkState(int networkState) {
		Log.d(TAG,"云之讯网络电话服务 --> onNetworkState()");
		
	}

}
