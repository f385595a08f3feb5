// Plain screen "抢单" (from the home page): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityInvoice extends ActivityPlain {
	public ActivityInvoice() {
		super("抢单");
	}
}
