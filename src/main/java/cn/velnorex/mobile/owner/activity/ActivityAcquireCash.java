// Plain screen "提现" (from the home page): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityAcquireCash extends ActivityPlain {
	public ActivityAcquireCash() {
		super("提现");
	}
}
