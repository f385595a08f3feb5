// Plain screen "订单管理" (from the home page): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityPublishOrderList extends ActivityPlain {
	public ActivityPublishOrderList() {
		super("订单管理");
	}
}
