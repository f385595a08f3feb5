// Plain screen "编辑车辆" (from the home page, which passes its title): only navigated to; the shared header, no content.
package cn.velnorex.mobile.owner.activity;

public class ActivityCarEdit extends ActivityPlain {
	public ActivityCarEdit() {
		super("编辑车辆");
	}
}
