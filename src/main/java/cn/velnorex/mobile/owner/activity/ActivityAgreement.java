// Plain screen "用户协议" (from registration): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityAgreement extends ActivityPlain {
	public ActivityAgreement() {
		super("用户协议");
	}
}
