// Plain screen "行驶证信息" (from the home page and quotes): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityDrivingLicenceInfo extends ActivityPlain {
	public ActivityDrivingLicenceInfo() {
		super("行驶证信息");
	}
}
