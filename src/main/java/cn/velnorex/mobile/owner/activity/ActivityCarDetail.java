// Plain screen "车辆详情" (from the violation query): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityCarDetail extends ActivityPlain {
	public ActivityCarDetail() {
		super("车辆详情");
	}
}
