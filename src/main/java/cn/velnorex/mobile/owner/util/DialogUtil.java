// Dialog shortcuts: alerts, confirm questions, a choice list and a full-screen view.
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {

	private DialogUtil() {
	}

	/** title and message with one "确定" button running listener (null just closes). */
	public static AlertDialog showAlert(Context context, DialogInterface.OnClickListener listener, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton("确定", listener).show();
	}

	/** A "确定"/"取消" question; ok runs on "确定". */
	public static AlertDialog showDialog(Context context, DialogInterface.OnClickListener ok, String title, String message) {
		return showDialog(context, ok, title, message, "确定", "取消");
	}

	/** A question with the given button texts; ok runs on the positive one, the negative one just closes. */
	public static AlertDialog showDialog(Context context, DialogInterface.OnClickListener ok, String title, String message,
			String okText, String cancelText) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, ok).setNegativeButton(cancelText, null).show();
	}

	/** A list of items under title; listener gets the tapped index. (The one caller passes no cancelText.) */
	public static AlertDialog showDialogList(Context context, String[] items, DialogInterface.OnClickListener listener,
			String title, String cancelText) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}

	/** Shows view full screen; a tap on it closes the dialog. */
	public static Dialog showViewFullScreen(Context context, View view) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
}
