// Plain screen "查看图片" (from the certificate images): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityPhotoview extends ActivityPlain {
	public ActivityPhotoview() {
		super("查看图片");
	}
}
