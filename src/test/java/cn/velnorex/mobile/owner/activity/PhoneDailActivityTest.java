/*
 * Checks that the dial screen starts ConnectService while it is open and stops it when destroyed,
 * and that the service's call-state callbacks show their texts on the screen. A listener
 * registered with the SDK records the connection success, so the test waits until the service has
 * connected before it feeds the call states. The test builds the service itself from the intent
 * the screen started, and at the end destroys it and removes the listener.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dalritra.sdk.service.ConnectService;
import com.reason.UcsReason;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.ConnectionListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PhoneDailActivityTest extends AppTestBase {

	/**
	 * This is a one-element array so that the anonymous listener can set the flag from its
	 * callback.
	 */
	private final boolean[] connected = new boolean[1];
	/**
	 * Only a successful connection is recorded; onConnectionFailed does nothing.
	 */
	private final ConnectionListener sdkSide = new ConnectionListener() {
		@Override
		public void onConnectionFailed(UcsReason reason) {
		}

		@Override
		public void onConnectionSuccessful() {
			connected[0] = true;
		}
	};

	@Test
	public void serviceRunsWithTheScreenAndItsCallStatesShow() throws Exception {
		ActivityController<PhoneDailActivity> screen = Robolectric.buildActivity(PhoneDailActivity.class).setup();
		final PhoneDailActivity a = screen.get();
		// Robolectric records startService calls without creating the service, so the test reads
		// the intent and checks which service it names.
		Intent started = shadowOf(a).getNextStartedService();
		assertEquals(ConnectService.class.getName(), started.getComponent().getClassName());

		// Android creates the started service; its init success makes it connect
		UCSService.addConnectionListener(sdkSide);
		ServiceController<ConnectService> service = Robolectric.buildService(ConnectService.class, started).create();
		waitFor(() -> connected[0]);

		// the SDK reports the call's states to the service's CallStateListener callbacks
		ConnectService s = service.get();
		// The call-state callbacks are called directly with a call id; each state's text appears
		// in tv_state, and a hang-up or a failure shows its reason text with its code.
		s.onAlerting("c1");
		waitFor(() -> state(a).equals("对方振铃中..."));
		s.onAnswer("c1");
		waitFor(() -> state(a).equals("通话中"));
		s.onHangUp("c1", new UcsReason(300214, "对方挂机"));
		waitFor(() -> state(a).equals("通话已结束（对方挂机，300214）"));
		s.onDialFailed("c2", new UcsReason(300211, "对方不在线"));
		waitFor(() -> state(a).equals("呼叫失败（对方不在线，300211）"));

		screen.pause().stop().destroy();
		// Destroying the screen stops the service it started.
		Intent stopped = shadowOf(a).getNextStoppedService();
		assertEquals(ConnectService.class.getName(), stopped.getComponent().getClassName());
		service.destroy();
		// Removing the listener keeps it from receiving callbacks from later tests.
		UCSService.removeConnectionListener(sdkSide);
	}

	private static String state(PhoneDailActivity a) {
		return ((TextView) a.findViewById(R.id.tv_state)).getText().toString();
	}
}
