/*
 * Tests the store management list: it loads the organisation's stores, narrows them by a search
 * keyword, shows the no-data view when nothing matches, and opens the add/update screen from the
 * title's right button. A second test calls the pull listener directly: a failed pull ends its
 * refresh with a network toast, and a successful one appends the next page. Typing in the query
 * box empties the list. Row counts come from the adapter wrapped under the list's header, so the
 * header never counts as a store.
 */
package cn.velnorex.mobile.owner.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.DoorVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ActivityStoreManagerTest extends AppTestBase {

	private static int rows(ActivityStoreManager a) {
		// The wrapped adapter's count is the number of store rows without the list's header.
		ListView lv = a.<PullToRefreshListView>findViewById(R.id.lv_store).getRefreshableView();
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void listsAndSearchesTheOrgsStoresAndOpensAdd() throws Exception {
		ActivityStoreManager a = Robolectric.buildActivity(ActivityStoreManager.class).setup().get();
		waitFor(() -> rows(a) == 3);
		EditText query = a.findViewById(R.id.query);
		query.setText("朝阳");
		a.findViewById(R.id.btn_search).performClick();
		// Searching for 朝阳 narrows the three stores to two.
		waitFor(() -> rows(a) == 2);
		ListView lv = a.<PullToRefreshListView>findViewById(R.id.lv_store).getRefreshableView();
		// getItem goes through the header wrapper, so index 1 is the first store row.
		assertEquals("朝阳汽配经销店", ((DoorVO) lv.getAdapter().getItem(1)).getName());

		query.setText("西城");
		a.findViewById(R.id.btn_search).performClick();
		// A keyword that matches no store empties the list and brings up the no-data view.
		waitFor(() -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(a));

		a.findViewById(R.id.tv_right).performClick();
		// The title's right button opens ActivityAddOrUpdateStore.
		assertEquals(ActivityAddOrUpdateStore.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pullingUpLoadsTheNextPageAfterAFailedPullAndTypingEmptiesTheList() throws Exception {
		ActivityStoreManager a = Robolectric.buildActivity(ActivityStoreManager.class).setup().get();
		waitFor(() -> rows(a) == 3);
		PullToRefreshListView lv = a.findViewById(R.id.lv_store);
		// This list uses the one-way OnRefreshListener field, which the test reads by reflection
		// to call onRefresh without a drag.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener<ListView> pull = (PullToRefreshBase.OnRefreshListener<ListView>) f.get(lv);
		backend.down = true;// a failed pull ends its refresh and leaves no page out
		// This puts the list into its refreshing state, so the assertion after the failed pull
		// shows that the screen ended the refresh itself.
		lv.setRefreshing(false);
		pull.onRefresh(lv);
		waitFor(() -> "网络连接失败。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(lv.isRefreshing());
		backend.down = false;
		pull.onRefresh(lv);
		// The successful pull appends the next page, so 3 rows become 4.
		waitFor(() -> rows(a) == 4);
		// Index 4 in the wrapped adapter is the fourth store, the one the new page added.
		assertEquals("通州汽配经销店", ((DoorVO) lv.getRefreshableView().getAdapter().getItem(4)).getName());

		a.<EditText>findViewById(R.id.query).setText("通州");// typing empties the list
		// A layout pass runs on the list before the rows are counted after the text change.
		lv.getRefreshableView().layout(0, 0, 480, 800);
		assertEquals(0, rows(a));
	}
}
