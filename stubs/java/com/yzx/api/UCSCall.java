// Stand-in for the VoIP SDK's call API: it keeps the call-state listeners; no call is ever placed here.
package com.yzx.api;

import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;
import java.util.List;

public class UCSCall {
	private static final List<CallStateListener> listeners = new ArrayList<CallStateListener>();

	public static synchronized void addCallStateListener(CallStateListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeCallStateListener(CallStateListener listener) {
		listeners.remove(listener);
	}
}
