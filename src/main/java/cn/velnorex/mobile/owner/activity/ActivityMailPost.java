// Plain screen "发货" (from a published order): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityMailPost extends ActivityPlain {
	public ActivityMailPost() {
		super("发货");
	}
}
