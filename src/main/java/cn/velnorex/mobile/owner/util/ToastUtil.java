// Short and long toast shortcuts.
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private ToastUtil() {
	}

	/**
	 * Used by Camera for its failure messages, which need only the short display time.
	 */
	public static void showS(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same as showS but with the long display time.
	 */
	public static void showL(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
