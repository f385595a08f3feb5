/*
 * Places an order on the order screen for goods copied from the backend table, with its org record
 * attached and passed as a Goods extra. The shown price follows the quantity, then a coupon, then
 * a score deduction. Placing the order writes a row to the orders table whose amounts match the
 * screen, and the follow-up dialog leads to the pay screen. The refusals covered are a missing
 * extra, stock that ran out at the server, and a missing delivery address.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityOrderTest extends AppTestBase {

	private ActivityOrder start(String goodsId) throws Exception {
		UtilPreference.saveString(context, "Activity_Advertis_Rules_Value", "3460");
		JsonObject g = backend.first("goods", "id", goodsId).deepCopy();
		// The goods JSON gains an org object from the orgs table, so the Goods that Gson parses
		// carries its org data too.
		g.add("org", backend.first("orgs", "id", "1"));
		Intent intent = new Intent(context, ActivityOrder.class).putExtra("data", new Gson().fromJson(g, Goods.class));
		return Robolectric.buildActivity(ActivityOrder.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void placesAnOrderWithCouponAndScoreThenOffersToPay() throws Exception {
		final ActivityOrder order = start("102");
		waitFor(() -> order.findViewById(R.id.ll_delivery_address).getVisibility() == View.VISIBLE);
		assertEquals("收货人：张三", text(order, R.id.tv_receiver));
		assertEquals("(库存20件)", text(order, R.id.tv_stock));
		EditText num = (EditText) order.findViewById(R.id.et_order_num);
		// The quantity field is clamped. 99 becomes the stock of 20. After 0 and a minus click it
		// reads 1, so it never goes below one. The plus click makes 2, and 2 x 199 = 398.00.
		num.setText("99");
		assertEquals("20", num.getText().toString());
		num.setText("0");
		order.findViewById(R.id.btn_left).performClick();
		assertEquals("1", num.getText().toString());
		order.findViewById(R.id.btn_right).performClick();
		assertEquals("398.00", text(order, R.id.tv_price));

		order.findViewById(R.id.rl_coupon).performClick();
		// Item 0 of the coupon dialog starts the coupon list, passing the goods' id as gsId.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(order).getNextStartedActivity();
		assertEquals("102", pick.getStringExtra("gsId"));
		final ActivityCouponsList coupons = Robolectric.buildActivity(ActivityCouponsList.class, pick).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.lv_coupons);
		waitFor(() -> list.getAdapter().getCount() == 2);// coupon 3 is used, 4 expired
		list.performItemClick(null, 0, 0);// 全场8折券
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		// The first coupon gives 398 x 0.8 = 318.40. Picking the second coupon gives 398 - 20 =
		// 378.00, counted from the full price, so only one coupon applies at a time.
		assertEquals("318.40", text(order, R.id.tv_price));
		list.performItemClick(null, 1, 1);// 满100减20
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("378.00", text(order, R.id.tv_price));
		assertEquals("(已优惠￥20.00)", text(order, R.id.tv_discount_price));

		order.findViewById(R.id.rl_use_integral).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 of the score dialog takes 100 off, and 378 - 100 = 278.00.
		assertEquals("278.00", text(order, R.id.tv_price));// 2 x maxScore 50

		order.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);// not the progress dialog
		// The placed order is found by realPay, which the table stores as the double 278.0. Its
		// status 1 is the value the pay tests treat as unpaid.
		JsonObject placed = backend.first("orders", "realPay", "278.0");
		assertEquals("1", placed.get("orderStatus").getAsString());
		assertEquals("2", placed.get("couponId").getAsString());
		assertEquals(100, placed.get("usedPoints").getAsInt());
		assertEquals(398, placed.get("orderMoney").getAsInt());// 2 x 199
		// The dialog's positive button starts ActivityPay with the new order's id.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(ActivityPay.class.getName(), pay.getComponent().getClassName());
		assertEquals(placed.get("orderId").getAsString(), pay.getStringExtra("orderId"));
	}

	@Test
	public void refusesWithoutGoodsOrAddressOrStock() throws Exception {
		// Built without a data extra, the screen shows the missing-parameter toast and finishes.
		ActivityOrder none = Robolectric.buildActivity(ActivityOrder.class).setup().get();
		assertEquals("缺少必要参数", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());

		final ActivityOrder order = start("101");
		waitFor(() -> order.findViewById(R.id.ll_delivery_address).getVisibility() == View.VISIBLE);
		// Stock is set to zero only in the table, after the screen has loaded, so the submit still
		// goes out and the server's out-of-stock refusal comes back as a toast.
		backend.first("goods", "id", "101").addProperty("stock", 0);// sold out meanwhile
		order.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "抱歉，商品库存不足！".equals(ShadowToast.getTextOfLatestToast()));
		backend.table("addresses").remove(backend.first("addresses", "userId", "1"));// the default, deleted meanwhile
		// onResume makes the screen reload the address, and with the default address gone it
		// switches to the no-address view.
		order.onResume();
		waitFor(() -> order.findViewById(R.id.ll_no_delivery_address).getVisibility() == View.VISIBLE);
		order.findViewById(R.id.btn_ok).performClick();
		// The toast is checked right away, without waiting, so the missing address is refused
		// before any request is made.
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

		// User 2 has no address at all, so the no-address view shows from the start.
		signIn("2");
		final ActivityOrder noAddress = start("101");
		waitFor(() -> noAddress.findViewById(R.id.ll_no_delivery_address).getVisibility() == View.VISIBLE);
		noAddress.findViewById(R.id.btn_ok).performClick();
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
	}
}
