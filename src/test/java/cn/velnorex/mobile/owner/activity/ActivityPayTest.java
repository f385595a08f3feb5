/*
 * Pays orders on the pay screen with the balance, Alipay or WeChat, and checks the backend tables
 * afterwards. start builds the screen for an order id and waits until the price is filled in.
 * payWith picks a payment way, submits, and waits for the expected toast. A balance payment moves
 * the order to status 2 and lowers the user's money, while the refusal checks find the status or
 * the balance unchanged.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.dialog.CustomDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityPayTest extends AppTestBase {

	private ActivityPay start(String orderId) throws Exception {
		final ActivityPay pay = Robolectric.buildActivity(ActivityPay.class,
				new Intent(context, ActivityPay.class).putExtra("orderId", orderId)).setup().get();
		waitFor(() -> ((TextView) pay.findViewById(R.id.tv_price)).length() > 0);
		return pay;
	}

	private void payWith(ActivityPay pay, int way, final String toast) throws Exception {
		// The reset makes sure a toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		pay.findViewById(way).performClick();
		pay.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void paysFromTheBalance() throws Exception {
		ActivityPay pay = start("20261201001");
		assertEquals("车载充电器 x 2", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("￥78.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
		pay.findViewById(R.id.ll_pop_helibi).performClick();
		pay.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals(2, backend.first("orders", "orderId", "20261201001").get("orderStatus").getAsInt());
		// After the 78.00 payment, the user's money in the table is 1172.5.
		assertEquals(1172.5, backend.first("users", "id", "1").get("money").getAsDouble(), 0.001);
		assertFalse(pay.isFinishing());// the pay account was accepted
	}

	@Test
	public void alipayAnswersUnpaidAndWeChatIsNotOffered() throws Exception {
		ActivityPay pay = start("20261201001");
		payWith(pay, R.id.ll_pop_zhifubao, "支付失败");
		pay.findViewById(R.id.ll_pop_weixin).performClick();
		// WeChat is refused as soon as it is selected, and the toast is checked without any wait.
		assertEquals("暂不支持微信支付", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.first("orders", "orderId", "20261201001").get("orderStatus").getAsInt());
	}

	@Test
	public void refusesPaidOrdersSmallBalancesAndMissingOrders() throws Exception {
		// An order that is already paid fails the server's order check.
		payWith(start("20261202002"), R.id.ll_pop_helibi, "订单校验失败，请联系管理员");

		signIn("2");
		payWith(start("20261206006"), R.id.ll_pop_helibi, "余额不足，请选择其他支付方式");
		// The balance of user 2 stays at 20 after the refusal.
		assertEquals(20, backend.first("users", "id", "2").get("money").getAsDouble(), 0.001);

		// Built without an orderId, the screen shows the missing-parameter toast and finishes.
		ActivityPay none = Robolectric.buildActivity(ActivityPay.class).setup().get();
		assertEquals("缺少必要参数", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
