// Base activity of every screen: context, main-thread handler, progress dialog, messages, view finders.
package cn.velnorex.mobile.owner.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * Base activity of the screens: each one registers with MyActivityManager when created and is
 * removed from it when destroyed. It also offers one progress dialog per activity that is created
 * on first use, toast messages, a loading/content visibility switch and typed findViewById
 * helpers. Subclasses call super.onCreate first so that registration happens before their own
 * setup. onDestroy tears down in a set order: it dismisses the dialog, drops pending handler work,
 * unregisters the screen and only then calls the framework.
 */
public class Container extends FragmentActivity {
	protected Context mContext = this;
	/**
	 * The handler is bound to the main looper, so work posted to it from a background thread runs
	 * on the UI thread. onDestroy removes every pending callback so that none runs against a
	 * destroyed screen.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away so that it is not left attached to a
		// destroyed activity.
		disShowProgress();
		handler.removeCallbacksAndMessages(null);
		MyActivityManager.getInstance().popActivity(this);
		super.onDestroy();
	}

	public void showProgress(String msg) {
		// A finishing activity shows no dialog, because its window may already be closing.
		if (isFinishing())
			return;
		// A single dialog is reused, so a second call only replaces the message of the one already
		// showing.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public void disShowProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void showErrorMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMsgAndDisProgress(String msg) {
		disShowProgress();
		showErrorMsg(msg);
	}

	/** The request failed: network message. */
	public void showE404() {
		showMsgAndDisProgress("网络连接失败，请重试");
	}

	/** state 1: loading shown; 2: content shown; 3: load failed, both hidden. */
	public void viewSwitch(View loading, View content, int state) {
		// Any state other than 1 or 2 hides both views, and a null view is skipped; for example,
		// state 2 sets loading to GONE and content to VISIBLE.
		if (loading != null)
			loading.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		if (content != null)
			content.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
	}

	public void goActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * These helpers cast the result of findViewById, so an id that belongs to a different widget
	 * type throws ClassCastException, and an id that is not in the layout returns null.
	 */
	public TextView textView(int id) {
		return (TextView) findViewById(id);
	}

	public Button button(int id) {
		return (Button) findViewById(id);
	}

	public EditText editText(int id) {
		return (EditText) findViewById(id);
	}

	public ImageView imageView(int id) {
		return (ImageView) findViewById(id);
	}

	public LinearLayout linearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}
}
