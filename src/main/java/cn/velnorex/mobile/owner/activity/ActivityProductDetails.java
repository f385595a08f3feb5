// Plain screen "商品详情" (from the integral store): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityProductDetails extends ActivityPlain {
	public ActivityProductDetails() {
		super("商品详情");
	}
}
