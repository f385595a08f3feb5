/*
 * Checks the signed-in user's money records across three tabs. Tab 1 shows incomes with a plus
 * sign, tab 2 shows spending with a minus sign and a time, and tab 3 shows withdrawals with an
 * unsigned amount. For user 2 the withdrawals tab is empty, so the list is hidden and the no-data
 * text is shown.
 */
package cn.velnorex.mobile.owner.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;

import static org.junit.Assert.assertEquals;

public class ActivityPayDetailListTest extends AppTestBase {

	private static String row(ListView lv, int position, int id) {
		// This inflates a fresh row each time it is called, so it reads the data the adapter holds
		// after a tab switch.
		View v = lv.getAdapter().getView(position, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUsersIncomesSpendingAndWithdrawals() throws Exception {
		ActivityPayDetailList a = Robolectric.buildActivity(ActivityPayDetailList.class).setup().get();
		ListView lv = a.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("+88.5", row(lv, 0, R.id.tv_pay_money));
		assertEquals("服务收入", row(lv, 0, R.id.tv_pay_text));

		a.findViewById(R.id.tab_2).performClick();
		// Each tab click reloads the list, so the test waits for both the count and the new row's
		// text.
		waitFor(() -> lv.getAdapter().getCount() == 1 && row(lv, 0, R.id.tv_pay_money).equals("-45.0"));
		assertEquals("2026-11-21 09:05:00", row(lv, 0, R.id.tv_pay_time));

		a.findViewById(R.id.tab_3).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1 && row(lv, 0, R.id.tv_pay_text).equals("提现到银行卡"));
		assertEquals("200.0", row(lv, 0, R.id.tv_pay_money));
	}

	@Test
	public void noRecordsShowNotData() throws Exception {
		signIn("2");
		ActivityPayDetailList a = Robolectric.buildActivity(ActivityPayDetailList.class).setup().get();
		ListView lv = a.findViewById(R.id.lv);
		// User 2 has one record on the first tab, so the empty state comes only from tab 3.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		a.findViewById(R.id.tab_3).performClick();
		waitFor(() -> a.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lv.getVisibility());
	}
}
