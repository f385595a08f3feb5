// Confirmation dialog of the app (title, message, positive and negative buttons), built with CustomDialog.Builder.
package cn.velnorex.mobile.owner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.escan_b.R;

/**
 * Its layout, texts and button handlers are set up by Builder.create rather than by this class.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Collects the texts and listeners, then create() puts them into a new dialog; setters can be
	 * called in any order before create.
	 */
	public static class Builder {
		private Context context;
		private CharSequence title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * Resource ids are turned into text through the Builder's context right away, so that
		 * context must still be valid when the setter is called.
		 */
		public Builder setTitle(int title) {
			return setTitle(context.getText(title));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getText(message));
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(text), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// This must come before setContentView, because Android rejects window features that
			// are requested after content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
			tvTitle.setText(title);
			((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
			// Each button gets its own which code, so one listener given for both buttons can tell
			// BUTTON_POSITIVE from BUTTON_NEGATIVE.
			bind(dialog, (Button) dialog.findViewById(R.id.btn_dialog_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.btn_dialog_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/** A button without text stays hidden. */
		private void bind(final CustomDialog dialog, Button button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button, so a dialog built with only setPositiveButton shows a
			// single button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click only forwards to the listener with this dialog and the which code;
					// nothing here dismisses the dialog, so the listener has to.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
