/*
 * Drives the member's order list through its row actions and checks the backend tables afterwards.
 * The actions covered are paying an unpaid order, asking for a refund, confirming service and
 * going on to comment, deleting an order, and the server's refusal when an order's state has
 * changed. start builds the activity and waits until the adapter holds the expected number of
 * rows. row inflates a fresh view from the adapter, so each call reflects the current data. A
 * goods row nested inside an order opens the store order detail, and that screen refuses to open
 * when no order is given.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityMyOrderListTest extends AppTestBase {

	/**
	 * Both fields are set by start, which every test calls first, and are read by row and by the
	 * tests.
	 */
	private ActivityMyOrderList list;
	private ListView lv;

	private void start(final int rows) throws Exception {
		list = Robolectric.buildActivity(ActivityMyOrderList.class).setup().get();
		lv = (ListView) list.findViewById(R.id.lv_order);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
	}

	/** Row of the order list (newest first: 005 已评价, 004 and 003 delivered, 002 paid, 001 unpaid). */
	private View row(int position) {
		// A null convertView makes the adapter inflate a new view. Views held across an adapter
		// change would show stale data, which is why the tests call row again after each update.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		// The idle runs the work posted by the click before the next check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheMembersOrdersAndPaysAnUnpaidOne() throws Exception {
		start(5);
		assertEquals("已评价", text(row(0), R.id.tv_order_start2));
		assertEquals("待确认服务", text(row(2), R.id.tv_order_start2));
		View unpaid = row(4);
		assertEquals("渝中汽车服务店", text(unpaid, R.id.tv_order_start1));
		assertEquals("未付款", text(unpaid, R.id.tv_order_start2));
		assertEquals("¥78.00", text(unpaid, R.id.tv_money));
		// Clicking the unpaid row starts the order detail screen with that order's orderId.
		lv.performItemClick(unpaid, 4, 4);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("20261201001", detail.getStringExtra("orderId"));
		// The pay button on the row starts ActivityPay. Building that screen from the started
		// intent shows it loading the same 78.00 amount.
		unpaid.findViewById(R.id.tv_order_end1).performClick();// 付款
		final ActivityPay pay = Robolectric.buildActivity(ActivityPay.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		assertEquals("￥78.00", text(pay, R.id.tv_price));
	}

	@Test
	public void asksRefundConfirmsAndDeletes() throws Exception {
		start(5);
		assertEquals("申请退款", text(row(3), R.id.tv_order_end1));
		// A refund on the paid order takes it off the list, four rows remain, and its orderStatus
		// in the table becomes 8.
		row(3).findViewById(R.id.tv_order_end1).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals(8, backend.first("orders", "orderId", "20261202002").get("orderStatus").getAsInt());

		View service = row(2);
		assertEquals("确认服务", text(service, R.id.tv_order_end1));
		// Confirming service takes two dialogs. The first confirms, after which the order's status
		// becomes 4. The second offers to go to the comment screen, and its positive button starts
		// that screen.
		service.findViewById(R.id.tv_order_end1).performClick();
		confirm();
		waitFor(() -> "确认成功啦，马上前往评价?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(4, backend.first("orders", "orderId", "20261203003").get("orderStatus").getAsInt());
		confirm();// 马上前往评价
		Intent comment = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityOrderComment.class.getName(), comment.getComponent().getClassName());
		// After the comment screen is started, the list still holds four orders.
		waitFor(() -> lv.getAdapter().getCount() == 4);

		// Deleting row 0, the order that has already been evaluated, shows the deleted toast,
		// leaves three rows and removes that order from the table.
		row(0).findViewById(R.id.tv_order_end2).performClick();// 删除订单
		confirm();
		waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 3);
		assertNull(backend.first("orders", "orderId", "20261205005"));
	}

	@Test
	public void showsTheServersRefusal() throws Exception {
		start(5);
		// The status changes only in the table, after the list has loaded, so the row still offers
		// a refund, and the server's refusal comes back as a toast.
		backend.first("orders", "orderId", "20261202002").addProperty("orderStatus", 3);// shipped meanwhile
		row(3).findViewById(R.id.tv_order_end1).performClick();
		waitFor(() -> "订单当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aGoodsRowOpensTheOrderDetail() throws Exception {
		start(5);
		ListView goods = (ListView) row(1).findViewById(R.id.lv_order);
		// Each order row holds its own goods ListView with its own adapter. Clicking its first
		// item starts the store order detail for row 1's order.
		goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
		Activity detail = Robolectric.buildActivity(ActivityStoreOrderDetail.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("订单编号：20261204004", text(detail, R.id.tv_order_num));
		assertEquals("待确认收货", text(detail, R.id.tv_order_type));
		assertEquals("¥299.00", text(detail, R.id.tv_buy_money));
		assertEquals("¥289.00", text(detail, R.id.tv_money));
		assertEquals("快递单号:SF1234567890", text(detail, R.id.tv_post_num));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_post).getVisibility());

		// Built without any extras, the detail screen shows the bad-data toast and finishes.
		Activity none = Robolectric.buildActivity(ActivityStoreOrderDetail.class).setup().get();
		assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
