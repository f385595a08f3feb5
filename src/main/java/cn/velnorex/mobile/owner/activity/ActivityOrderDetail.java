// Plain screen "订单详情" (from the order list): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityOrderDetail extends ActivityPlain {
	public ActivityOrderDetail() {
		super("订单详情");
	}
}
