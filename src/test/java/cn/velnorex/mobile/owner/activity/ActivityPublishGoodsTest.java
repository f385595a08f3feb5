/*
 * Drives the goods publishing screen under Robolectric against AppTestBase's backend, in each mode
 * the intent's "mark" extra selects. The on-shelf mode takes goods down and deletes them in a
 * batch, the off-shelf mode pages and puts goods back up, and the category mode lists one
 * category's goods. Without its extras the screen refuses to open. The helpers start the activity,
 * count the goods rows, read a TextView and tap a list position. Each test waits with waitFor for
 * the asynchronous loads before it checks the list and the sellStatus stored in the backend.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ActivityPublishGoodsTest extends AppTestBase {

	private ActivityPublishGoods start(Intent intent) {
		// setup() runs create, start and resume, so the screen's first load has already been
		// requested when the activity is returned.
		return Robolectric.buildActivity(ActivityPublishGoods.class, intent).setup().get();
	}

	private static int rows(ActivityPublishGoods a) {
		ListView lv = a.<PullToRefreshListView>findViewById(R.id.listview).getRefreshableView();
		// The refreshable ListView wraps the screen's adapter in a HeaderViewListAdapter, so the
		// wrapped adapter's count is the number of goods rows without the header.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(ActivityPublishGoods a, int id) {
		return a.<TextView>findViewById(id).getText().toString();
	}

	private static void tap(ActivityPublishGoods a, int position) {
		// The header takes position 0, so position 1 is the first goods row; no row view and an id
		// of 0 are passed.
		a.<PullToRefreshListView>findViewById(R.id.listview).getRefreshableView().performItemClick(null, position, 0);
	}

	@Test
	public void batchTakesDownAndDeletesTheSelectedGoods() throws Exception {
		ActivityPublishGoods a = start(new Intent().putExtra("mark", ActivityPublishGoods.MARK_ONLINE));
		waitFor(() -> rows(a) == 3);
		// Selecting two rows puts the count 2 in both batch buttons' labels.
		tap(a, 1);
		tap(a, 2);
		assertEquals("下架(2)", text(a, R.id.tv_down_or_up));
		assertEquals("删除(2)", text(a, R.id.tv_delete));
		a.findViewById(R.id.tv_down_or_up).performClick();
		// After the take-down both selected goods leave the on-shelf list, so 3 rows become 1, and
		// the backend stores sellStatus 2 for each of them.
		waitFor(() -> rows(a) == 1);
		assertEquals(2, backend.first("publishGoods", "ID", "303").get("sellStatus").getAsInt());
		assertEquals(2, backend.first("publishGoods", "ID", "302").get("sellStatus").getAsInt());
		// The selection is cleared after a batch, so the label falls back to a count of 0.
		assertEquals("下架(0)", text(a, R.id.tv_down_or_up));

		tap(a, 1);
		assertEquals("删除(1)", text(a, R.id.tv_delete));
		a.findViewById(R.id.tv_delete).performClick();
		// Deleting the last row empties the list, which brings up the no-data view, and the record
		// is gone from the backend.
		waitFor(() -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertNull(backend.first("publishGoods", "ID", "301"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void offShelfModePagesAndPutsTheSelectedGoodsBackUp() throws Exception {
		ActivityPublishGoods a = start(new Intent().putExtra("mark", ActivityPublishGoods.MARK_OFFLINE));
		waitFor(() -> rows(a) == 3);
		PullToRefreshListView lv = a.findViewById(R.id.listview);
		// The two-way pull listener sits in a private field of the library, so the test reads it
		// by reflection and calls its callbacks directly instead of simulating a drag.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
		backend.down = true;// a failed pull ends its refresh and leaves no page out
		// This puts the list into its refreshing state, so the assertion after the failed pull
		// shows that the screen ended the refresh itself.
		lv.setRefreshing(false);
		pull.onPullUpToRefresh(lv);
		// The toast means the request failed and asks the user to try again later.
		waitFor(() -> "请求失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(lv.isRefreshing());
		backend.down = false;
		pull.onPullUpToRefresh(lv);
		// The second pull succeeds and appends the next page, so 3 rows become 4.
		waitFor(() -> rows(a) == 4);
		tap(a, 1);
		// Position 4 is the row the new page brought in, so the batch covers goods from both
		// pages.
		tap(a, 4);
		assertEquals("上架(2)", text(a, R.id.tv_down_or_up));
		a.findViewById(R.id.tv_down_or_up).performClick();
		// Putting two goods back up removes them from the off-shelf list (4 rows become 2) and
		// stores sellStatus 1 for both, while 307, which was not selected, keeps 2.
		waitFor(() -> rows(a) == 2);
		assertEquals(1, backend.first("publishGoods", "ID", "306").get("sellStatus").getAsInt());
		assertEquals(1, backend.first("publishGoods", "ID", "304").get("sellStatus").getAsInt());
		assertEquals(2, backend.first("publishGoods", "ID", "307").get("sellStatus").getAsInt());

		backend.down = true;
		lv.setRefreshing(false);
		pull.onPullDownToRefresh(lv);
		waitFor(() -> !lv.isRefreshing());
		// A layout pass runs on the list before the rows are counted; the failed pull-down refresh
		// must leave 0 goods rows.
		lv.getRefreshableView().layout(0, 0, 480, 800);// the emptied list lays out
		assertEquals(0, rows(a));
	}

	@Test
	public void categoryModeListsTheCategorysGoods() throws Exception {
		// The category is built by Gson from JSON that holds only an id and a name.
		GoodsCategoryVO cat = new Gson().fromJson("{\"id\":\"12\",\"catName\":\"轮胎\"}", GoodsCategoryVO.class);
		ActivityPublishGoods a = start(new Intent().putExtra("mark", ActivityPublishGoods.MARK_CATEGORY)
				.putExtra("GoodsCategoryVO", cat));
		waitFor(() -> rows(a) == 2);
		// In category mode the header shows the category name and the batch bar is hidden.
		assertEquals("轮胎", text(a, R.id.tv_header));
		assertEquals(View.GONE, a.findViewById(R.id.ll_batch).getVisibility());
	}

	@Test
	public void missingParametersEndTheScreen() {
		// Only create() is run, so the missing-parameters toast and the finish both happen while
		// the screen is being created.
		ActivityPublishGoods a = Robolectric.buildActivity(ActivityPublishGoods.class, new Intent()).create().get();
		assertEquals("缺少必要参数", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Category mode without a GoodsCategoryVO extra is refused in the same way.
		ActivityPublishGoods b = Robolectric.buildActivity(ActivityPublishGoods.class,
				new Intent().putExtra("mark", ActivityPublishGoods.MARK_CATEGORY)).create().get();
		assertTrue(b.isFinishing());
	}
}
