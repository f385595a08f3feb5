// Stand-in for the Alipay SDK client: no payment service can be reached here; it answers unpaid.
package com.alipay.myapp.client;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class MyAlipayClient {
	private static final String TAG = "MyAlipayClient";
	/** Not "9000" (paid). */
	private static final String UNPAID = "unpaid";

	/** Sends handler a message whose what is the given one and whose obj is the raw result text. */
	public static void pay(Activity activity, String orderInfo, String subject, String body,
			String price, Handler handler, int what) {
		Log.d(TAG, "pay " + orderInfo + " " + price + " -> " + UNPAID);
		handler.obtainMessage(what, new PayResult("resultStatus=" + UNPAID).toString()).sendToTarget();
	}
}
