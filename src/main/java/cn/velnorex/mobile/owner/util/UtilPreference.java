// SharedPreferences helper: the app's one preference file (user ids and settings saved at sign-in).
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilPreference {

	/** Name of the one preference file. */
	private static final String PREF_NAME = "escan_b_pref";

	private UtilPreference() {
	}

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		pref(context).edit().putString(key, value).commit();
	}

	/** The stored text, or "" when the key is missing. */
	public static String getStringValue(Context context, String key) {
		return pref(context).getString(key, "");
	}
}
