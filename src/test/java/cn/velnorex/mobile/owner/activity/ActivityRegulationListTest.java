// Violation query of a car: the prefix's conditions, then its records with the totals; no records; a refusal.
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityRegulationListTest extends AppTestBase {

	private ActivityRegulationList start(String plate) {
		// Each test starts the screen with a car read from the backend's violationCars table by
		// its plate.
		CarDrivingLicenceVO car = new Gson().fromJson(backend.first("violationCars", "carNumber", plate), CarDrivingLicenceVO.class);
		return Robolectric.buildActivity(ActivityRegulationList.class,
				new Intent(context, ActivityRegulationList.class).putExtra("CarDrivingLicenceVO", car)).setup().get();
	}

	private static String text(ActivityRegulationList a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCarsRecordsAndTotals() throws Exception {
		backend.first("violations", "content", "违反规定停放").addProperty("degree", "");// a record without points
		// Even with one record's points blank, the totals for 粤B12345 still come to 2 records, 350
		// yuan and 3 points.
		ActivityRegulationList a = start("粤B12345");
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// The records arrive asynchronously, so the test waits until the adapter holds both of
		// them.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("2条", text(a, R.id.tv_regulation_count));
		assertEquals("350元", text(a, R.id.tv_regulation_money));
		assertEquals("3分", text(a, R.id.tv_regulation_integral));
	}

	@Test
	public void noRecordsShowNotData() throws Exception {
		ActivityRegulationList a = start("京A88888");
		// 京A88888 has no records, so the not-data view appears and the list's adapter stays empty.
		waitFor(() -> a.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void lengthNinetyNineSendsTheWholeNumberAndZeroNone() throws Exception {
		ActivityRegulationList a = start("京A88888");// 京A: engine number 99, frame number 0
		waitFor(() -> a.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
		// The backend stores each query under its plate in violationQueries, so the test can read
		// back what the screen sent: the whole engine number and an empty vin.
		JsonObject sent = backend.first("violationQueries", "chepai", "京A88888");
		assertEquals("1ZR2345", sent.get("engine_no").getAsString());
		assertEquals("", sent.get("vin").getAsString());
	}

	@Test
	public void shortEngineNumberGivesItsMessageAndTheRefusalItsTips() throws Exception {
		ActivityRegulationList a = start("沪C55555");
		// For 沪C55555 the not-data view shows the backend's tips text, and a toast says the engine
		// number is wrong.
		waitFor(() -> "发动机号与登记信息不符，请核对".equals(text(a, R.id.tv_not_data)));
		assertTrue(ShadowToast.showedToast("发动机号有误"));
	}

	@Test
	public void noCarIsRefused() {
		// The intent carries no car, so the screen toasts "参数有误" and finishes.
		ActivityRegulationList a = Robolectric.buildActivity(ActivityRegulationList.class).setup().get();
		assertEquals("参数有误", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
