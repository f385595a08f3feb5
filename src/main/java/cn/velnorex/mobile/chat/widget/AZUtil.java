// Helpers of the A-Z index widgets: a short vibration as touch feedback.
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.os.Vibrator;

public class AZUtil {

	/** Length of the feedback vibration in milliseconds. */
	private static final long VIBRATE_MILLIS = 50;

	private AZUtil() {
	}

	/** Vibrates briefly (needs android.permission.VIBRATE; without it nothing happens). */
	public static void vibrator(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (v == null || !v.hasVibrator()) {
			return;
		}
		try {
			v.vibrate(VIBRATE_MILLIS);
		} catch (SecurityException e) {
			// no VIBRATE permission
		}
	}
}
