// Insurance quotes of an order and car: texts per state, routing by state, the buy button; the waiting screen.
package cn.velnorex.mobile.owner.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityPriceTest extends AppTestBase {

	private ActivityPrice start(String carId, String orderNum) {
		// Both extras are required: the car id and the order number together select the quotes.
		Intent i = new Intent(context, ActivityPrice.class).putExtra("CAR_INF_ID", carId).putExtra("ORDER_NUM", orderNum);
		return Robolectric.buildActivity(ActivityPrice.class, i).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * This inflates the row, performs the item click, and returns the class name of the activity
	 * started, or null when the click starts nothing.
	 */
	private static String clickRow(ActivityPrice a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.lv_new);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void quotesShowTheirStatesAndRouteByState() throws Exception {
		ActivityPrice a = start("1", "BX20261201001");
		ListView lv = (ListView) a.findViewById(R.id.lv_new);
		// The adapter is only created when the quotes arrive, so the wait checks for null before
		// it reads the count.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("已报价，请提交资料核保", text(row, R.id.tv_status));
		assertEquals("￥3560.00", text(row, R.id.tv_item_price_money));
		assertEquals("车辆信息不全，无法报价", text(lv.getAdapter().getView(1, null, lv), R.id.tv_message));

		// The action text on the quoted row opens the buy screen. A click on the row itself opens
		// the upload screen, row 3 opens the detail screen, and row 1, the failed quote, starts
		// nothing and shows the failure toast.
		row.findViewById(R.id.tv_action).performClick();
		assertEquals(ActivityInsuranceBuy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ActivityPersonDataUpload.class.getName(), clickRow(a, 0));
		assertEquals(ActivityInsuranceDetail.class.getName(), clickRow(a, 3));
		clickRow(a, 1);
		assertEquals("报价失败了", ShadowToast.getTextOfLatestToast());

		// a returned quote loads its car first
		clickRow(a, 2);
		// Row 2 starts nothing at first. The test polls getNextStartedActivity and keeps the
		// result in a one-element array, because a lambda can only capture effectively final
		// locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(ActivityDrivingLicenceInfo.class.getName(), next[0].getComponent().getClassName());
		// The started intent carries OFORD_ID and the car's licence record, whose car number is
		// read back here.
		assertEquals("101", next[0].getStringExtra("OFORD_ID"));
		assertEquals("粤B12345", ((CarDrivingLicenceVO) next[0].getSerializableExtra("CarDrivingLicenceVO")).getCarNumber());
	}

	@Test
	public void noQuotesShowNotDataAndMissingIdsAreRefused() throws Exception {
		// Car 2 has no quotes under this order number, so the no-data text shows.
		ActivityPrice a = start("2", "BX20261201001");
		waitFor(() -> a.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);

		// Android runs no onStart/onResume after a finish in onCreate
		ActivityPrice b = Robolectric.buildActivity(ActivityPrice.class,
				new Intent(context, ActivityPrice.class).putExtra("CAR_INF_ID", "1")).create().get();
		// Only ORDER_NUM is missing here, and that alone is enough for the refusal toast and the
		// finish.
		assertEquals("数据有误：缺少订单号或车辆ID", ShadowToast.getTextOfLatestToast());
		assertTrue(b.isFinishing());
	}

	@Test
	public void waitingScreenAlertsOrGoesBackToMain() {
		// With the Activity extra, the waiting screen shows the underwriting header, and its
		// button opens an alert instead of leaving.
		ActivityPriceWaiting w = Robolectric.buildActivity(ActivityPriceWaiting.class,
				new Intent(context, ActivityPriceWaiting.class).putExtra("Activity", "ActivityPayDetail")).setup().get();
		assertEquals("核保中", ((TextView) w.findViewById(R.id.tv_header)).getText().toString());
		w.findViewById(R.id.btn_ok).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在建设中", shadowOf(alert).getMessage().toString());

		// ActivityMain is built first. Without the extra, the waiting screen's button finishes
		// only that screen, and main stays open.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		w = Robolectric.buildActivity(ActivityPriceWaiting.class).setup().get();
		assertEquals("比价中", ((TextView) w.findViewById(R.id.tv_header)).getText().toString());
		assertEquals("返回首页", ((TextView) w.findViewById(R.id.btn_ok)).getText().toString());
		w.findViewById(R.id.btn_ok).performClick();
		assertTrue(w.isFinishing());
		assertFalse(main.isFinishing());
	}
}
