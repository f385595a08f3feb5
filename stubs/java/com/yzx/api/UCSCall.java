// Stand-in for the VoIP SDK's call API: no call is ever placed here, so listeners hear nothing.
package com.yzx.api;

import com.yzx.listenerInterface.CallStateListener;

public class UCSCall {
	/** No call is placed, so no call state ever reaches the listener. */
	public static void addCallStateListener(CallStateListener listener) {
	}

	public static void removeCallStateListener(CallStateListener listener) {
	}
}
