// Sets the unread count on the launcher icon through the launchers' badge broadcast.
package cn.velnorex.mobile.chat.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BadgeUtil {

	private static final String TAG = "BadgeUtil";
	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	private BadgeUtil() {
	}

	/** Broadcasts count (0 clears the badge) for this app's launcher activity. */
	public static void setBadgeCount(Context context, int count) {
		if (count < 0) {
			count = 0;
		}
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName cn = launch == null ? null : launch.getComponent();
		if (cn != null) {
			intent.putExtra("badge_count_class_name", cn.getClassName());
		}
		Log.d(TAG, "badge count " + count);
		context.sendBroadcast(intent);
	}
}
