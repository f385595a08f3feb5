// Plain screen "订单评价" (from my orders): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityOrderComment extends ActivityPlain {
	public ActivityOrderComment() {
		super("订单评价");
	}
}
