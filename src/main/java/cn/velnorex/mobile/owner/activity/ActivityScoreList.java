// Plain screen "当日收益" (from the home page): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityScoreList extends ActivityPlain {
	public ActivityScoreList() {
		super("当日收益");
	}
}
