// AlertDialog shortcuts: a plain message, a confirm/cancel question, and a list of choices.
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtils {

	private AlertUtils() {
	}

	/** A "提示" dialog with message and one "确定" button. */
	public static AlertDialog alert(String message, Context context) {
		return new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/** "确定" runs ok, "取消" runs cancel; a null listener just closes the dialog. */
	public static AlertDialog alert(String title, String message, Context context,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).show();
	}

	/** A list of items; listener gets the tapped index as which. */
	public static AlertDialog alert(Context context, String[] items, String title, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}
}
