// Region picker: province, then city, then district from the stand-in, sorted by pinyin initial, 重庆 under C;
// an answer that is no list.
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.AddressInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActivityAddressSelectTest extends AppTestBase {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_list);
	}

	/**
	 * Each item reads as header letter plus name, e.g. "B北京", with items separated by spaces.
	 */
	private static String names(Activity a) {
		ListAdapter ad = list(a).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			AddressInfo vo = (AddressInfo) ad.getItem(i);
			s.append(vo.getHeader()).append(vo.getName()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void picksProvinceCityAndDistrict() throws Exception {
		ActivityAddressSelect a = Robolectric.buildActivity(ActivityAddressSelect.class).setup().get();
		waitFor(() -> list(a).getAdapter().getCount() == 4);
		// 重庆 sorts under C because LetterUtil's place list overrides the zhong reading that
		// pinyin4j gives first.
		assertEquals("B北京 C重庆 G广东 S四川", names(a));
		// Position 2 of the sorted provinces is 广东.
		list(a).performItemClick(null, 2, 2);
		waitFor(() -> names(a).equals("G广州市 S深圳市"));
		// Once a province is picked, the header switches to the city step.
		assertEquals("选择城市", ((TextView) a.findViewById(R.id.tv_header)).getText().toString());
		// Position 1 of "G广州市 S深圳市" is 深圳市.
		list(a).performItemClick(null, 1, 1);
		waitFor(() -> names(a).equals("F福田区 L罗湖区 N南山区"));
		// Position 2 of the three districts is 南山区. Picking a district ends the picker with
		// RESULT_OK.
		list(a).performItemClick(null, 2, 2);
		waitFor(a::isFinishing);
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("广东 深圳市 南山区", result.getStringExtra("PAddress") + " " + result.getStringExtra("SAddress")
				+ " " + result.getStringExtra("XAddress"));
	}

	@Test
	public void anErrorAnswerGivesTheNetworkMessage() throws Exception {
		// The province list request gets back a JSON object with no list. The screen shows the
		// network failure toast and its list stays empty.
		backend.route("/web/shopapp/area/provinceList.json", p -> "{\"status\":\"error\"}");
		ActivityAddressSelect a = Robolectric.buildActivity(ActivityAddressSelect.class).setup().get();
		waitFor(() -> "网络连接失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list(a).getAdapter().getCount());
	}
}
