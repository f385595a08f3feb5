// Stack of the open activities (pushed in onCreate, popped in onDestroy); backToMain returns to the main screen.
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyActivityManager {

	private static final String TAG = "MyActivityManager";
	/** The main screen, named by text so this class does not depend on it. */
	private static final String MAIN_ACTIVITY = "cn.velnorex.mobile.owner.activity.ActivityMain";

	private static MyActivityManager instance;
	/** Oldest first, top of the stack last. */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/** Puts activity on top of the stack; an activity already held is not added twice. */
	public void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** The top activity, or null. */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
	}

	/** Finishes every activity above the main screen; with no main screen open, starts it and finishes all. */
	public void backToMain() {
		int mainIndex = -1;
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity a = activityStack.get(i);
			if (MAIN_ACTIVITY.equals(a.getClass().getName()) && !a.isFinishing()) {
				mainIndex = i;
				break;
			}
		}
		if (mainIndex < 0) {
			Activity top = currentActivity();
			if (top == null) {
				Log.d(TAG, "backToMain: no activity open");
				return;
			}
			Intent intent = new Intent();
			intent.setClassName(top, MAIN_ACTIVITY);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			top.startActivity(intent);
		}
		while (activityStack.size() > mainIndex + 1) {
			Activity a = activityStack.remove(activityStack.size() - 1);
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}
}
