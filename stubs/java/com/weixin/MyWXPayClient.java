// Stand-in for the WeChat pay client: no payment service can be reached here; it answers unpaid.
package com.weixin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alipay.myapp.client.PayResult;

public class MyWXPayClient {
	private static final String TAG = "MyWXPayClient";
	/** Not "9000" (paid). */
	private static final String UNPAID = "unpaid";

	/** Sends handler a message (what 1) whose obj is the raw PayResult text. */
	public static void pay(Context context, String prepayId, String nonceStr, Handler handler) {
		Log.d(TAG, "pay " + prepayId + " (" + WXPayEntryActivity.transaction_type + ") -> " + UNPAID);
		handler.obtainMessage(1, new PayResult("resultStatus=" + UNPAID).toString()).sendToTarget();
	}
}
