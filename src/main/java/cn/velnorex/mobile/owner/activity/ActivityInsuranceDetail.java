// Plain screen "保险详情" (from a quote): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityInsuranceDetail extends ActivityPlain {
	public ActivityInsuranceDetail() {
		super("保险详情");
	}
}
