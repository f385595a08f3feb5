// Net call screen: runs ConnectService while open and shows each call state that the service broadcasts.
package cn.velnorex.mobile.owner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.velnorex.escan_b.R;

import com.dalritra.sdk.config.Config;
import com.dalritra.sdk.service.ConnectService;

/**
 * Shows the state of a network call while the screen is open. onCreate registers a receiver for
 * Config.ACTION_CALL_STATE and then starts ConnectService. The receiver maps each CALL_STATE extra
 * to a line of text in tv_state, and failure and hang-up messages get the reason suffix. onDestroy
 * unregisters the receiver and stops the service before the framework teardown.
 */
public class PhoneDailActivity extends Container {
	private static final String TAG = "PhoneDailActivity";

	private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra("CALL_STATE");
			Log.d(TAG, "CALL_STATE: " + state);
			String text;
			// A state not listed here returns before the label is touched, so the last known state
			// stays on screen.
			if (Config.CALL_STATE_ON_ALERTING.equals(state)) {
				text = "对方振铃中...";
			} else if (Config.CALL_STATE_ON_ANSWER.equals(state)) {
				text = "通话中";
			} else if (Config.CALL_STATE_ON_DIALFAILED.equals(state)) {
				text = "呼叫失败" + reason(intent);
			} else if (Config.CALL_STATE_ON_HANGUP.equals(state)) {
				text = "通话已结束" + reason(intent);
			} else {
				return;
			}
			textView(R.id.tv_state).setText(text);
		}
	};

	/** The reason that failure and hang-up broadcasts carry, as "（message，code）". */
	private static String reason(Intent intent) {
		String msg = intent.getStringExtra("UcsReasonMsg");
		if (TextUtils.isEmpty(msg)) {
			return "";
		}
		// For example, a message "超时" with code 408 gives "（超时，408）". A missing code shows as 0,
		// and an empty message gives no suffix at all.
		return "（" + msg + "，" + intent.getIntExtra("UcsReasonCode", 0) + "）";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_dail);
		button(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		IntentFilter filter = new IntentFilter(Config.ACTION_CALL_STATE);
		// Context.RECEIVER_NOT_EXPORTED exists from API 33 on and keeps broadcasts from other apps
		// out of this receiver; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(callStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(callStateReceiver, filter);
		}
		// The receiver is registered before the service starts so that states broadcast right
		// after startup are not missed.
		startService(new Intent(this, ConnectService.class));
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate, and the service is stopped so that it runs
		// only while this screen exists.
		unregisterReceiver(callStateReceiver);
		stopService(new Intent(this, ConnectService.class));
		super.onDestroy();
	}
}
