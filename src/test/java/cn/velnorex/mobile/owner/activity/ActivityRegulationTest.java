// Cars with violations of the signed-in user's phone: rows with their totals, a tap opens the car's violations.
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActivityRegulationTest extends AppTestBase {

	@Test
	public void listsTheUsersCarsWithTheirTotals() throws Exception {
		// The car list loads after setup(), so the test waits for the three rows of the signed-in
		// user's cars.
		ActivityRegulation a = Robolectric.buildActivity(ActivityRegulation.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Row 0 is built straight from the adapter with no recycled view, to read its fields.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("粤B12345", ((TextView) row.findViewById(R.id.tv_car_plate)).getText().toString());
		assertEquals("违章2条", ((TextView) row.findViewById(R.id.tv_car_count)).getText().toString());
		assertEquals("扣3分", ((TextView) row.findViewById(R.id.tv_car_degree)).getText().toString());
		// The fine keeps two decimals here, unlike the list screen's plain "350元".
		assertEquals("罚款350.00元", ((TextView) row.findViewById(R.id.tv_car_money)).getText().toString());

		// Clicking the built row opens that car's violation list with the car as a
		// CarDrivingLicenceVO extra.
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityRegulationList.class.getName(), next.getComponent().getClassName());
		assertEquals("粤B12345", ((CarDrivingLicenceVO) next.getSerializableExtra("CarDrivingLicenceVO")).getCarNumber());

		a.findViewById(R.id.btn_add_car2).performClick();
		// The add-car button opens ActivityCarDetail.
		assertEquals(ActivityCarDetail.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noCarsShowNotData() throws Exception {
		// Replacing violationCars with an empty array before the screen starts makes the load
		// return no cars, which shows the not-data layout.
		backend.data.add("violationCars", new com.google.gson.JsonArray());
		ActivityRegulation a = Robolectric.buildActivity(ActivityRegulation.class).setup().get();
		waitFor(() -> a.findViewById(R.id.rl_not_data).getVisibility() == View.VISIBLE);
	}
}
