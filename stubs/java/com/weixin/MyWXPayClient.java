// Stand-in for the WeChat pay client: no payment service can be reached here; it answers unpaid.
package com.weixin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alipay.myapp.client.PayResult;

public class MyWXPayClient {
	private static final String TAG = "MyWXPayClient";
	/** Not "9000" (paid); only a test's own call to setResultStatusForTest changes it. */
	public static final String UNPAID = "unpaid";
	private static String resultStatus = UNPAID;

	/** For tests only: the status the next payments answer (null restores unpaid). */
	public static void setResultStatusForTest(String status) {
		resultStatus = status == null ? UNPAID : status;
	}

	/** Sends handler a message (what 1) whose obj is the raw PayResult text. */
	public static void pay(Context context, String prepayId, String nonceStr, Handler handler) {
		Log.d(TAG, "pay " + prepayId + " (" + WXPayEntryActivity.transaction_type + ") -> " + resultStatus);
		handler.obtainMessage(1, new PayResult("resultStatus=" + resultStatus).toString()).sendToTarget();
	}
}
