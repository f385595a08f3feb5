// Shortcuts to system services: hides the soft keyboard.
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemServiceManager {

	private SystemServiceManager() {
	}

	/** Hides the soft keyboard that view's window shows. */
	public static void hideSoftInputFromWindow(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
