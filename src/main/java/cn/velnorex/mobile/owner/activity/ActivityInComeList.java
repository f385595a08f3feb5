// Plain screen "累计积分" (from the home page): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityInComeList extends ActivityPlain {
	public ActivityInComeList() {
		super("累计积分");
	}
}
