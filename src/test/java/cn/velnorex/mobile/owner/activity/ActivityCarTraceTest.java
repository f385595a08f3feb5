// Trips of the current car: the list; trash asks for the tick, then deletes the trip at the server and the row leaves.
package cn.velnorex.mobile.owner.activity;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Each test stores carId in the preferences before the activity is built, so the value is in place
 * when setup runs and the trips are asked for.
 */
public class ActivityCarTraceTest extends AppTestBase {

	@Test
	public void trashDeletesTheTickedTrip() throws Exception {
		UtilPreference.saveString(context, "carId", "1");
		ActivityCarTrace a = Robolectric.buildActivity(ActivityCarTrace.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_trace);
		// Rows arrive asynchronously, so the test polls until three child views are laid out
		// before it holds on to row 0.
		waitFor(() -> lv.getChildCount() == 3);
		View row = lv.getChildAt(0);
		// Ticking a different row's box must not count for row 0, so the trash click on row 0
		// still gets the prompt to tick first.
		lv.getChildAt(1).findViewById(R.id.whetherDelete).performClick();// another row's box
		row.findViewById(R.id.trash).performClick();
		assertEquals("请打勾后在删除！", ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.whetherDelete).performClick();
		row.findViewById(R.id.trash).performClick();
		// Once row 0 is ticked, trash removes it: the adapter drops from three to two, and the
		// trip with that start time is gone from the trips table.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(backend.first("trips", "startTime", "2026-12-02 18:05:45"));
	}

	@Test
	public void noCarShowsTheServersMessage() throws Exception {
		// An empty carId gives no trips, and the no-data view becomes visible while the toast
		// carries the message about choosing a car.
		UtilPreference.saveString(context, "carId", "");
		ActivityCarTrace a = Robolectric.buildActivity(ActivityCarTrace.class).setup().get();
		waitFor(() -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());
	}
}
