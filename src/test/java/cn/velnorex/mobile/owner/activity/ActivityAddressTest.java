// Delivery addresses: the user's list, a tap makes the only default (and goes back with clickClose), the long-press menu.
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.AddressVO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivityAddressTest extends AppTestBase {

	/**
	 * clickClose decides whether a tap on an address also closes the screen. The wait covers the
	 * two addresses of user 1.
	 */
	private ActivityAddress start(boolean clickClose) throws Exception {
		ActivityAddress a = Robolectric.buildActivity(ActivityAddress.class,
				new Intent(context, ActivityAddress.class).putExtra("clickClose", clickClose)).setup().get();
		waitFor(() -> list(a).getAdapter().getCount() == 2);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_address);
	}

	/**
	 * Reads isDef from the backend row rather than from the screen, so the result checked is the
	 * one the server stored.
	 */
	private int isDef(String id) {
		return backend.first("addresses", "id", id).get("isDef").getAsInt();
	}

	@Test
	public void tapMakesTheOnlyDefaultAndGoesBackWithClickClose() throws Exception {
		ActivityAddress a = start(true);
		assertEquals(1, ((AddressVO) list(a).getAdapter().getItem(0)).getIsDef());
		// Row 1 is address 2. Making it the default must clear address 1, so only one default
		// remains.
		list(a).performItemClick(null, 1, 1);
		waitFor(a::isFinishing);
		assertEquals(1, isDef("2"));
		assertEquals(0, isDef("1"));
	}

	@Test
	public void longPressMenuEditsOrDeletes() throws Exception {
		ActivityAddress a = start(false);
		// Without clickClose a tap sets the default but leaves the screen open. The test therefore
		// waits on the backend instead of on finishing.
		list(a).performItemClick(null, 1, 1);
		waitFor(() -> isDef("2") == 1);
		assertFalse(a.isFinishing());

		// 修改地址: the menu screen returns index 0, the address opens in ActivityAddAddress
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 1, 1);
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertArrayEquals(new String[] { "修改地址", "删除地址", "取消" }, menu.getStringArrayExtra("data"));
		// Runs the real menu screen from the started intent. Tapping item 0 yields its result,
		// which is handed back to the address screen.
		ActivityDialog dialog = Robolectric.buildActivity(ActivityDialog.class, menu).setup().get();
		ListView items = (ListView) dialog.findViewById(R.id.lv_dialog);
		items.performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(menu, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityAddAddress.class.getName(), edit.getComponent().getClassName());
		assertEquals("2", ((AddressVO) edit.getSerializableExtra("AddressVo")).getId());

		// 删除地址 on the first row
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 0, 0);
		menu = shadowOf(a).getNextStartedActivity();
		// Here the menu result is given directly: index 1 is "删除地址" in the menu shown.
		shadowOf(a).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("index", 1));
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		assertNull(backend.first("addresses", "id", "1"));
	}

	@Test
	public void tapOnAnAddressGoneFromTheServerIsRefused() throws Exception {
		ActivityAddress a = start(true);
		// Address 2 is removed on the server while the screen still lists it.
		backend.table("addresses").remove(backend.first("addresses", "id", "2"));
		list(a).performItemClick(null, 1, 1);
		// The failed tap reloads the list down to one row, shows "设置失败！" and keeps the screen open
		// even with clickClose.
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		assertEquals("设置失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
