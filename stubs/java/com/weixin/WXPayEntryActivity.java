// Stand-in for the WeChat pay result screen: no pay result ever arrives here, so it closes at once.
package com.weixin;

import android.app.Activity;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	public enum TRANSACTION_TYPE { STORE }

	/** What the pending WeChat payment is for; set by the payer before paying. */
	public static TRANSACTION_TYPE transaction_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
