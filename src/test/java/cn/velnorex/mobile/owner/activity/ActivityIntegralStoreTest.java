// Integral store: goods of type eswy paged, sorted, searched and filtered by the category slots and the category list.
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.Goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityIntegralStoreTest extends AppTestBase {

	/**
	 * PullToRefreshListView wraps a plain ListView, and getRefreshableView returns that inner
	 * list, which holds the adapter and the items.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int rows(Activity a, int id) {
		// The pull-to-refresh view adds a header, so the inner adapter is a HeaderViewListAdapter.
		// Unwrapping it counts only the goods, so 10 means ten goods and not eleven views.
		return ((HeaderViewListAdapter) list(a, id).getAdapter()).getWrappedAdapter().getCount();
	}

	private static String first(ActivityIntegralStore a) {
		// Position 1, not 0, because position 0 of the inner list is the header view.
		return ((Goods) list(a, R.id.listview).getItemAtPosition(1)).getName();
	}

	/** What the list does when the user releases a pull from its end (or, down, from its start). */
	@SuppressWarnings("unchecked")
	private static void pull(Activity a, boolean up) throws Exception {
		// This reads the private mOnRefreshListener2 of PullToRefreshBase by reflection, which is
		// the listener the activity registered. It then calls that listener the way a released
		// pull would, so no touch gesture is simulated.
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.listview);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		// setRefreshing(false) puts the view into its refreshing state without scrolling, as a
		// real release does, so the tests can check that the activity ends the refresh afterwards.
		lv.setRefreshing(false);
		if (up) {
			((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv)).onPullUpToRefresh(lv);
		} else {
			((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv)).onPullDownToRefresh(lv);
		}
	}

	private static void pullUp(Activity a) throws Exception {
		pull(a, true);
	}

	@Test
	public void pagesSortsAndOpensAGoods() throws Exception {
		ActivityIntegralStore store = Robolectric.buildActivity(ActivityIntegralStore.class).setup().get();
		// The first load gives ten goods. The first pull-up adds exactly one, which makes eleven.
		waitFor(() -> rows(store, R.id.listview) == 10);
		assertEquals("车载充电器", first(store));

		pullUp(store);
		waitFor(() -> rows(store, R.id.listview) == 11);
		// A second pull-up finds nothing more. idleFor moves the main looper's clock on by 1.1
		// seconds, so work posted within that time runs before the toast and the unchanged count
		// of 11 are checked.
		pullUp(store);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		assertEquals(11, rows(store, R.id.listview));

		// orderby3 opens a popup window whose content has its own listview. Item 1 of that
		// listview reorders the goods and reloads from a first page of ten, with a different goods
		// on top.
		store.findViewById(R.id.orderby3).performClick();
		ListView menu = (ListView) shadowOf(store.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		menu.performItemClick(null, 1, 1);// 降序
		waitFor(() -> rows(store, R.id.listview) == 10 && "大保养套餐".equals(first(store)));

		// Position 1 is the first goods after the header, and the started intent carries that
		// goods' id as goodsId.
		list(store, R.id.listview).performItemClick(null, 1, 1);
		Intent next = shadowOf(store).getNextStartedActivity();
		assertEquals(ActivityProductDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("106", next.getStringExtra("goodsId"));
	}

	@Test
	public void categorySlotsSearchAndCategoryList() throws Exception {
		ActivityIntegralStore store = Robolectric.buildActivity(ActivityIntegralStore.class).setup().get();
		// The test waits for both the goods and the category slots, because tv_1 is filled only
		// once the categories have loaded.
		waitFor(() -> rows(store, R.id.listview) == 10 && "全部".equals(((TextView) store.findViewById(R.id.tv_1)).getText()));
		assertEquals("保养套餐", ((TextView) store.findViewById(R.id.tv_3)).getText().toString());

		// Slot 3 filters the list down to four goods. The search that follows leaves a single row.
		store.findViewById(R.id.ll_3).performClick();
		waitFor(() -> rows(store, R.id.listview) == 4);
		((EditText) store.findViewById(R.id.query)).setText("大");
		store.findViewById(R.id.btn_search).performClick();
		waitFor(() -> rows(store, R.id.listview) == 1 && "大保养套餐".equals(first(store)));

		// Slot 5 opens the category list for a result. The test builds that activity from the very
		// intent that was started, clicks row 3 (the header takes position 0), and hands the
		// resulting intent back through receiveResult, just as the system would. The store then
		// reloads to three goods.
		store.findViewById(R.id.ll_5).performClick();
		Intent pick = shadowOf(store).getNextStartedActivity();
		assertEquals(ActivityGoodsCategoryList.class.getName(), pick.getComponent().getClassName());
		ActivityGoodsCategoryList categories = Robolectric.buildActivity(ActivityGoodsCategoryList.class, pick).setup().get();
		waitFor(() -> rows(categories, R.id.lv_category) == 3);
		assertEquals(View.GONE, categories.findViewById(R.id.tv_nodata).getVisibility());
		list(categories, R.id.lv_category).performItemClick(null, 3, 3);// 生活家居
		assertTrue(categories.isFinishing());

		shadowOf(store).receiveResult(pick, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
		waitFor(() -> rows(store, R.id.listview) == 3 && "保温杯".equals(first(store)));
	}

	@Test
	public void aFullFirstPageOfCategoriesKeepsItsLastSlotAndTheClosingSlotStartsThePage() throws Exception {
		// The copy keeps every other field of category 23 and changes only id, name and sort. That
		// gives page 1 a category in slot 5.
		JsonObject fourth = backend.first("categories", "id", "23").deepCopy();// 全部 and four fill page 1
		fourth.addProperty("id", "24");
		fourth.addProperty("catName", "汽车美容");
		fourth.addProperty("sort", 4);
		backend.table("categories").add(fourth);
		ActivityIntegralStore store = Robolectric.buildActivity(ActivityIntegralStore.class).setup().get();
		ViewPager pager = store.findViewById(R.id.ad_viewpager);
		// The test waits for the adapter count and for the pager's child views too, since
		// getChildAt needs both pages created.
		waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
		View first = pager.getChildAt(0), second = pager.getChildAt(1);
		// On page 1, slot 5 holds the added category. On page 2, slot 1 is hidden and only slot 5,
		// the closing slot, is shown.
		assertEquals("汽车美容", ((TextView) first.findViewById(R.id.tv_5)).getText().toString());
		assertEquals(View.VISIBLE, second.findViewById(R.id.ll_5).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.ll_1).getVisibility());

		first.findViewById(R.id.ll_5).performClick();
		// backend.requests records each request made. This waits for a /login/index request
		// carrying cId=24, which shows that slot 5 of page 1 filters by the new category instead
		// of opening the list.
		waitFor(() -> backend.requests.stream().anyMatch(r -> r.contains("/login/index") && r.contains("cId=24")));
		second.findViewById(R.id.ll_5).performClick();
		assertEquals(ActivityGoodsCategoryList.class.getName(),
				shadowOf(store).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSearchKeepsItsKeywordOnTheNextPage() throws Exception {
		for (int i = 0; i < 9; i++) {// 11 goods named with 车载
			// Each copy of goods 101 keeps its name and gets an id from 900 to 908, so the keyword
			// search returns more than one page.
			JsonObject g = backend.first("goods", "id", "101").deepCopy();
			g.addProperty("id", "90" + i);
			backend.table("goods").add(g);
		}
		ActivityIntegralStore store = Robolectric.buildActivity(ActivityIntegralStore.class).setup().get();
		waitFor(() -> rows(store, R.id.listview) == 10);
		((EditText) store.findViewById(R.id.query)).setText("车载");
		store.findViewById(R.id.btn_search).performClick();
		waitFor(() -> rows(store, R.id.listview) == 10);
		// Eleven rows after the pull-up match the search's total. Page 2 therefore came from the
		// same keyword, not from the whole catalogue, which now holds more goods.
		pullUp(store);
		waitFor(() -> rows(store, R.id.listview) == 11);
	}

	@Test
	public void aFailedLoadEndsTheRefreshAndSkipsNoPage() throws Exception {
		ActivityIntegralStore store = Robolectric.buildActivity(ActivityIntegralStore.class).setup().get();
		PullToRefreshListView lv = store.findViewById(R.id.listview);
		waitFor(() -> rows(store, R.id.listview) == 10);
		// With backend.down set, requests fail. The network-failure toast must appear, and
		// isRefreshing must be false, which shows that a failed load still ends the refresh.
		backend.down = true;
		pullUp(store);
		waitFor(() -> "网络连接失败，请稍候再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(lv.isRefreshing());
		backend.down = false;
		// After the server comes back, one pull-up reaches 11 rows. The failed load did not
		// advance the page, so the next pull asks for page 2 again.
		pullUp(store);
		waitFor(() -> rows(store, R.id.listview) == 11);

		backend.down = true;
		// A pull-down while the server is down reloads from the top. After the forced layout the
		// list shows zero rows, so the old rows are not kept when that reload fails.
		pull(store, false);
		waitFor(() -> !lv.isRefreshing());
		lv.getRefreshableView().layout(0, 0, 480, 800);// the emptied list lays out
		assertEquals(0, rows(store, R.id.listview));
	}
}
