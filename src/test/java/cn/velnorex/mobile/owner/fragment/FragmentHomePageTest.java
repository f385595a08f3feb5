// Home tab in ActivityMain: the user's balance and scores from the stand-in, the unread count and the rights.
package cn.velnorex.mobile.owner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.chat.listener.MessageCache;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.activity.ActivityInvoiceRepairList;
import cn.velnorex.mobile.owner.activity.ActivityMain;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderList;
import cn.velnorex.mobile.owner.activity.ActivityStoreKeeper;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FragmentHomePageTest extends AppTestBase {

	private static final String RULES = "Activity_Advertis_Rules_Value";

	@After
	public void clearMessages() {
		MessageCache.getInstance().removeAll("repairStatus");
	}

	private ActivityMain start() throws Exception {
		UtilPreference.saveString(context, RULES, "");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		waitFor(() -> !"".equals(UtilPreference.getStringValue(context, RULES))
				&& !"0".equals(UtilPreference.getStringValue(context, RULES)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Class<?> clickAndGetStarted(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void showsScoresUnreadCountAndOpensScreensWithRights() throws Exception {
		for (String right : new String[] {"right_order_management", "right_invoice_repair", "right_publish_product",
				"right_acquire_cash"}) {
			UtilPreference.saveString(context, right, "1");
		}
		MessageCache.getInstance().add("repairStatus", "维修单1");
		MessageCache.getInstance().add("repairStatus", "维修单2");
		ActivityMain main = start();

		assertEquals("1,250.50", text(main, R.id.cv_balance));
		assertEquals("12.00", text(main, R.id.cv_daily_income));
		assertEquals("3,460.00", text(main, R.id.cv_total_income));
		assertEquals("3460.0", UtilPreference.getStringValue(context, RULES));
		assertEquals("2", text(main, R.id.unread_msg_number));
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_acquire).getVisibility());

		assertEquals(ActivityPublishOrderList.class, clickAndGetStarted(main, R.id.ll_order_management));
		assertEquals(ActivityInvoiceRepairList.class, clickAndGetStarted(main, R.id.item_invoice_repair));
		assertEquals(View.GONE, main.findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals(ActivityStoreKeeper.class, clickAndGetStarted(main, R.id.ll_publish_product));
	}

	@Test
	public void withoutRightsOnlyTheMessage() throws Exception {
		ActivityMain main = start();

		assertEquals(View.GONE, main.findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_acquire).getVisibility());
		for (int id : new int[] {R.id.ll_order_management, R.id.item_invoice_repair, R.id.ll_publish_product}) {
			ShadowToast.reset();
			assertNull(clickAndGetStarted(main, id));
			assertEquals("该功能暂只开放给门店管理", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void unknownUserShowsNoIncome() throws Exception {
		UtilPreference.saveString(context, "userId", "99");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		waitFor(() -> "暂无收益".equals(text(main, R.id.cv_balance)));
		assertEquals("0", UtilPreference.getStringValue(context, RULES));
	}
}
