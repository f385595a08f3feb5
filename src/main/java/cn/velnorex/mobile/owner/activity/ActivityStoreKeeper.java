// Plain screen "发布商品" (from the home page): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityStoreKeeper extends ActivityPlain {
	public ActivityStoreKeeper() {
		super("发布商品");
	}
}
