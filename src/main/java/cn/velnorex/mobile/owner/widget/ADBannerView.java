// Advertising banner of the home page: a LinearLayout holding the app's NoticeServiceImageView banner.
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

public class ADBannerView extends LinearLayout {
	private static final String TAG = "ADBannerView";

	public ADBannerView(Context context) {
		super(context);
		try {
			addView(new NoticeServiceImageView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			Log.d(TAG, "banner failed: " + e);
		}
	}
}
