/*
 * Hosts the home page fragment in the main activity after saving agentId and mId in preferences.
 * It checks that the banner pager and its dots load, and that a car returned from the search or
 * add-car screen fills the car header and its latest service. The service buttons start the
 * insurance, violation and invoice screens with that car, and the data tab switches to the data
 * fragment. With agentId 2 there are no notices and the car has no services. Removing the fragment
 * stops the banner's timer thread, and a service query that fails after that still shows its
 * toast.
 */
package cn.velnorex.mobile.owner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.activity.ActivityCarSearch;
import cn.velnorex.mobile.owner.activity.ActivityDrivingLicenceInfo;
import cn.velnorex.mobile.owner.activity.ActivityInvoice;
import cn.velnorex.mobile.owner.activity.ActivityMain;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentHomePage2Test extends AppTestBase {

	/**
	 * The controller is kept so that returnCar can pause and resume the activity around a result.
	 */
	private ActivityController<ActivityMain> main;
	private FragmentHomePage2 fragment;
	private View page;

	private void open(String agentId) {
		// The preferences are saved before the activity is built, so the fragment reads them when
		// it loads; agentId 1 and 2 lead to the two data sets the tests expect.
		UtilPreference.saveString(context, "agentId", agentId);
		UtilPreference.saveString(context, "mId", "1");
		main = Robolectric.buildActivity(ActivityMain.class).setup();
		fragment = new FragmentHomePage2();
		main.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
		// Running the pending transaction right away creates the fragment's view, so getView()
		// returns it here.
		main.get().getSupportFragmentManager().executePendingTransactions();
		page = fragment.getView();
	}

	/** Clicks the view, then the started screen returns the car in the extra that the fragment reads. */
	private Intent returnCar(int view, String extra, String json) {
		page.findViewById(view).performClick();
		// The started intent is kept so that the result can be delivered for that exact request.
		Intent request = shadowOf(main.get()).getNextStartedActivity();
		main.pause();
		CarDrivingLicenceVO car = new Gson().fromJson(json, CarDrivingLicenceVO.class);
		// The result arrives between pause and resume, the order a screen returning from another
		// one goes through, and the fragment reads the car from the named extra.
		shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(extra, car));
		main.resume();
		return request;
	}

	private static long timerThreads() {
		// java.util.Timer names its thread "Timer-" followed by a number, so this counts the live
		// timers such as the banner's.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void bannerCarServiceButtonsAndDataTab() throws Exception {
		open("1");
		final ViewPager pager = (ViewPager) page.findViewById(R.id.ad_viewpager);
		final ViewGroup dots = (ViewGroup) page.findViewById(R.id.ll_icon);
		// The banner gets three pages and one dot for each, and the loading text is hidden once
		// they are shown.
		waitFor(() -> pager.getAdapter().getCount() == 3 && dots.getChildCount() == 3);
		assertEquals(View.GONE, page.findViewById(R.id.tv_loading).getVisibility());

		Intent search = returnCar(R.id.scan_home, "CarSearchResult", "{id:'1',carNumber:'渝A12345',owner:'张三'}");
		assertEquals(ActivityCarSearch.class.getName(), search.getComponent().getClassName());
		// The car's service fields arrive from a later request, so the test waits on the service
		// project text before checking the rest.
		waitFor(() -> text(R.id.tv_home_service_project).equals("更换轮胎(前轮两条)"));
		assertEquals("渝A12345", text(R.id.tv_home_carnum));
		assertEquals("张三", text(R.id.tv_home_carname));
		assertEquals("2026-09-18 15:40:00", text(R.id.tv_home_service_time));
		assertEquals("李师傅", text(R.id.tv_home_service_person));
		assertEquals("18620.5", text(R.id.tv_home_service_km));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_home_btns).getVisibility());

		// The search screen was opened with OPERATION 1.
		assertEquals(1, search.getIntExtra("OPERATION", 0));
		page.findViewById(R.id.tv_insurance).performClick();
		// The insurance button passes show_button 1, and the violation button passes 2 together
		// with the returned car.
		assertEquals(1, shadowOf(main.get()).getNextStartedActivity().getIntExtra("show_button", 0));
		page.findViewById(R.id.tv_violation).performClick();
		Intent violation = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ActivityDrivingLicenceInfo.class.getName(), violation.getComponent().getClassName());
		assertEquals(2, violation.getIntExtra("show_button", 0));
		assertEquals("渝A12345", ((CarDrivingLicenceVO) violation.getSerializableExtra("CarDrivingLicenceVO")).getCarNumber());
		page.findViewById(R.id.tv_grab_one).performClick();
		Intent grab = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ActivityInvoice.class.getName(), grab.getComponent().getClassName());
		// The invoice screen gets the car under the "data" extra, with the id from the search
		// result.
		assertEquals("1", ((CarDrivingLicenceVO) grab.getSerializableExtra("data")).getId());

		page.findViewById(R.id.tv_data_imput).performClick();
		// The data tab puts a FragmentData under the "data" tag and changes the activity's title
		// to 数据.
		waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("data") instanceof FragmentData);
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("data").isVisible());
		assertEquals("数据", ((TextView) main.get().findViewById(R.id.tv_homepage_title)).getText().toString());
	}

	@Test
	public void noNoticesAndACarWithoutServices() throws Exception {
		open("2");
		// agentId 2 has no notices, so the page toasts "暂无数据".
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// The add-car view returns its car under the CarDrivingLicenceVO extra, and the header
		// shows it at once.
		returnCar(R.id.ll_add_car, "CarDrivingLicenceVO", "{id:'9',carNumber:'川B54321',owner:'李四'}");
		assertEquals("川B54321", text(R.id.tv_home_carnum));
		assertEquals("李四", text(R.id.tv_home_carname));
		// The wait lasts until the progress dialog is gone, so the empty service project shows
		// that the query returned no services.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(R.id.tv_home_service_project));
	}

	@Test
	public void leavingThePageStopsTheBannerAndAServiceQueryFailingLaterIsShown() throws Exception {
		// The count is taken before the page opens, so the extra thread after it is the banner's
		// timer.
		long timers = timerThreads();
		open("1");
		assertEquals(timers + 1, timerThreads());
		// This handler replaces the service list endpoint: it answers only after the fragment has
		// been removed, and then with an error.
		backend.route("/web/insureapp/service/CarSerlist", p -> {
			Thread.sleep(500);// the answer comes after the page is gone
			throw new Exception("down");
		});
		returnCar(R.id.scan_home, "CarSearchResult", "{id:'1',carNumber:'渝A12345',owner:'张三'}");
		main.get().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		main.get().getSupportFragmentManager().executePendingTransactions();
		// The failure still shows the network toast after the page is gone, and the timer count
		// drops back to what it was before.
		waitFor(() -> "网络连接失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> timerThreads() == timers);
	}
}
