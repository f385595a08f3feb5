// Adding and editing a delivery address, with the region from ActivityAddressSelect, and the form's checks.
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.AddressVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ActivityAddAddressTest extends AppTestBase {

	/**
	 * Sets the text directly, with no key events, the same way for every field.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Builds the AddressVO from the backend row with Gson and passes it as the "AddressVo" extra,
	 * which opens the form in edit mode.
	 */
	private ActivityAddAddress edit(String id) {
		AddressVO vo = new Gson().fromJson(backend.first("addresses", "id", id), AddressVO.class);
		return Robolectric.buildActivity(ActivityAddAddress.class,
				new Intent(context, ActivityAddAddress.class).putExtra("AddressVo", vo)).setup().get();
	}

	@Test
	public void addsWithTheRegionPickedAsDefault() throws Exception {
		// With no extra the form adds a new address.
		ActivityAddAddress a = Robolectric.buildActivity(ActivityAddAddress.class).setup().get();
		type(a, R.id.et_name, "赵六");
		type(a, R.id.et_phone, "13900000006");
		a.findViewById(R.id.tv_region).performClick();
		// The test checks only that the region tap starts ActivityAddressSelect. It then feeds
		// back that screen's three extras instead of running the picker.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityAddressSelect.class.getName(), pick.getComponent().getClassName());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PAddress", "四川")
				.putExtra("SAddress", "成都市").putExtra("XAddress", "武侯区"));
		type(a, R.id.et_address, "人民南路4段1号");
		((CheckBox) a.findViewById(R.id.cb_default)).setChecked(true);
		a.findViewById(R.id.btn_save).performClick();
		// Finishing is the sign that the save succeeded; the row is only checked after that.
		waitFor(a::isFinishing);
		JsonObject row = backend.first("addresses", "name", "赵六");
		assertEquals("1", row.get("userId").getAsString());
		// The four saved fields must join back into exactly what was picked and typed.
		assertEquals("四川成都市武侯区人民南路4段1号", row.get("province").getAsString() + row.get("city").getAsString()
				+ row.get("region").getAsString() + row.get("address").getAsString());
		assertEquals(1, row.get("isDef").getAsInt());
	}

	@Test
	public void editsTheAddress() throws Exception {
		ActivityAddAddress a = edit("2");
		// An existing address shows its province, city and district joined by single spaces.
		assertEquals("广东 深圳市 南山区", ((TextView) a.findViewById(R.id.tv_region)).getText().toString());
		type(a, R.id.et_phone, "13700000007");
		a.findViewById(R.id.btn_save).performClick();
		waitFor(a::isFinishing);
		assertEquals("13700000007", backend.first("addresses", "id", "2").get("phone").getAsString());
		// The table still holds its 3 rows, so the edit changed row 2 in place and added nothing.
		assertEquals(3, backend.table("addresses").size());
	}

	@Test
	public void emptyFieldIsNotSent() throws Exception {
		ActivityAddAddress a = edit("2");
		// A single space counts as empty, so the save is refused before any request is sent. For
		// that reason the toast is checked at once, without waitFor, and row 2 keeps its name.
		type(a, R.id.et_name, " ");
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("张三", backend.first("addresses", "id", "2").get("name").getAsString());
	}

	@Test
	public void editOfAnAddressGoneFromTheServerIsRefused() throws Exception {
		ActivityAddAddress a = edit("2");
		// The row is removed after the form opened, so the server refuses the save. The form shows
		// "地址不存在" and stays open.
		backend.table("addresses").remove(backend.first("addresses", "id", "2"));
		a.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
