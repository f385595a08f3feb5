// Test base: a fresh server stand-in per test, the app pointed at it through the proxy setting, the preferences
// that sign-in would have saved, and a wait that runs the main looper until a condition holds.
package cn.velnorex.mobile.owner;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Backend backend;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend();
		int port = backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		context = RuntimeEnvironment.getApplication();
		signIn("1");
	}

	@After
	public void stopBackend() throws Exception {
		settleRequests();
		MyActivityManager manager = MyActivityManager.getInstance();
		while (manager.currentActivity() != null) {
			manager.popActivity(manager.currentActivity());
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		backend.stop();
	}

	/** Writes what sign-in saves for the user with this id in the stand-in's data. */
	protected void signIn(String userId) {
		JsonObject user = backend.first("users", "id", userId);
		UtilPreference.saveString(context, "userId", userId);
		UtilPreference.saveString(context, "memberId", user.get("memberId").getAsString());
		UtilPreference.saveString(context, "ORG_ID", user.get("orgId").getAsString());
		UtilPreference.saveString(context, "userName", user.get("account").getAsString());
	}

	/** Lets the requests still on their way end here, so that no answer reaches a later test. */
	private void settleRequests() throws Exception {
		for (Field f : HttpUtil.class.getDeclaredFields()) {
			if (f.getType() == AsyncHttpClient.class) {
				f.setAccessible(true);
				final ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) f.get(null)).getThreadPool();
				waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
						&& shadowOf(Looper.getMainLooper()).isIdle());
			}
		}
	}

	/** Runs the main looper until the condition holds, or fails after 20 seconds (a loaded machine is slow). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not met in time");
	}
}
