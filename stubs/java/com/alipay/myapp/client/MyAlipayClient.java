// Stand-in for the Alipay SDK client: no payment service can be reached here; it answers unpaid.
package com.alipay.myapp.client;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class MyAlipayClient {
	private static final String TAG = "MyAlipayClient";
	/** Not "9000" (paid); only a test's own call to setResultStatusForTest changes it. */
	public static final String UNPAID = "unpaid";
	private static String resultStatus = UNPAID;

	/** For tests only: the status the next payments answer (null restores unpaid). */
	public static void setResultStatusForTest(String status) {
		resultStatus = status == null ? UNPAID : status;
	}

	/** Sends handler a message whose what is the given one and whose obj is the raw result text. */
	public static void pay(Activity activity, String orderInfo, String subject, String body,
			String price, Handler handler, int what) {
		Log.d(TAG, "pay " + orderInfo + " " + price + " -> " + resultStatus);
		handler.obtainMessage(what, new PayResult("resultStatus=" + resultStatus).toString()).sendToTarget();
	}
}
