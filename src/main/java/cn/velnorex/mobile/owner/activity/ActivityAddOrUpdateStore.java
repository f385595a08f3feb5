// Plain screen "添加门店" (from store management): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityAddOrUpdateStore extends ActivityPlain {
	public ActivityAddOrUpdateStore() {
		super("添加门店");
	}
}
