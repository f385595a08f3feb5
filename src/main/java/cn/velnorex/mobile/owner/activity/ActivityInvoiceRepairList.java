// Plain screen "维修单" (from the home page): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityInvoiceRepairList extends ActivityPlain {
	public ActivityInvoiceRepairList() {
		super("维修单");
	}
}
