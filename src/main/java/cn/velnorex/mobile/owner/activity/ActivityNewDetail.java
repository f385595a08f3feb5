// Plain screen "资讯详情" (from the news list): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityNewDetail extends ActivityPlain {
	public ActivityNewDetail() {
		super("资讯详情");
	}
}
