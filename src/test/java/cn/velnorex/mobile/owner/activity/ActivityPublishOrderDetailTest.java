/*
 * Checks the order detail screen, filled from a PublishOrderVO that Gson builds from a row of the
 * backend's publishOrders table. A goods order awaiting shipment shows its buyer, item count and
 * amounts, and its button opens the mail-post screen with the same order. A service order hides
 * that button, and an intent with no order ends the screen with a data-error toast.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.PublishOrderVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityPublishOrderDetailTest extends AppTestBase {

	private ActivityPublishOrderDetail start(String orderId) {
		// The order reaches the screen as the backend's stored JSON row converted to the VO, so
		// the expected texts follow from that row's fields.
		PublishOrderVO vo = new Gson().fromJson(backend.first("publishOrders", "orderId", orderId), PublishOrderVO.class);
		return Robolectric.buildActivity(ActivityPublishOrderDetail.class,
				new Intent().putExtra("PublishOrderVO", vo)).setup().get();
	}

	private static String text(ActivityPublishOrderDetail a, int id) {
		return a.<TextView>findViewById(id).getText().toString();
	}

	@Test
	public void aGoodsOrderAwaitingShipmentOpensMailPost() {
		ActivityPublishOrderDetail a = start("P20261101001");
		assertEquals("待发货", text(a, R.id.tv_order_type));
		assertEquals("王五用户", text(a, R.id.tv_order_start1));
		assertEquals("共2件商品,合计", text(a, R.id.tv_order_mid));
		assertEquals("¥878.00", text(a, R.id.tv_buy_money));
		// The two amount views show different sums for the same order, 878.00 and 888.00.
		assertEquals("¥888.00", text(a, R.id.tv_money));
		a.findViewById(R.id.btn_save).performClick();
		// getNextStartedActivity removes the intent it returns, so it yields the screen that this
		// click started.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityMailPost.class.getName(), next.getComponent().getClassName());
		// The order passed on has the same order id, so the mail-post screen works on this order.
		assertEquals("P20261101001", ((PublishOrderVO) next.getSerializableExtra("PublishOrderVO")).getOrderId());
	}

	@Test
	public void aServiceOrderHasNoShipButton() {
		ActivityPublishOrderDetail a = start("P20261102002");
		assertEquals("待服务", text(a, R.id.tv_order_type));
		assertEquals("用户", text(a, R.id.tv_order_start1));
		// For a service order the shipping button is not shown at all.
		assertEquals(View.GONE, a.findViewById(R.id.btn_save).getVisibility());
	}

	@Test
	public void noOrderGivesDataError() {
		ActivityPublishOrderDetail a = Robolectric.buildActivity(ActivityPublishOrderDetail.class, new Intent())
				.setup().get();
		assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
