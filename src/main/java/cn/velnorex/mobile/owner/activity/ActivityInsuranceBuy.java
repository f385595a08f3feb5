// Plain screen "购买保险" (from a quote): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityInsuranceBuy extends ActivityPlain {
	public ActivityInsuranceBuy() {
		super("购买保险");
	}
}
