// Plain screen "搜索车辆" (from the home page): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityCarSearch extends ActivityPlain {
	public ActivityCarSearch() {
		super("搜索车辆");
	}
}
