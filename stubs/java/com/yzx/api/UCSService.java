// Stand-in for the VoIP SDK's service API: init broadcasts ACTION_INIT_SUCCESS, connect reports success to the
// connection listeners; no VoIP server is reached.
package com.yzx.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class UCSService {
	private static final String TAG = "UCSService";
	public static final String ACTION_INIT_SUCCESS = "com.yzx.api.UCSService.ACTION_INIT_SUCCESS";
	private static final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

	/** Nothing to prepare in the stand-in. */
	public static void initAction(Context context) {
		Log.d(TAG, "initAction");
	}

	/** Broadcasts ACTION_INIT_SUCCESS inside the app. */
	public static void init(Context context, boolean flag) {
		Log.d(TAG, "init " + flag);
		Intent intent = new Intent(ACTION_INIT_SUCCESS);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void uninit() {
		Log.d(TAG, "uninit");
	}

	public static synchronized void addConnectionListener(ConnectionListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeConnectionListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	/** The caller passes null for the first two; every registered listener hears success. */
	public static void connect(String arg0, String arg1, String accountSid, String accountToken,
			String clientNumber, String clientPwd) {
		Log.d(TAG, "connect " + clientNumber);
		List<ConnectionListener> copy;
		synchronized (UCSService.class) {
			copy = new ArrayList<ConnectionListener>(listeners);
		}
		for (ConnectionListener l : copy) {
			l.onConnectionSuccessful();
		}
	}
}
