// Plain tab "数据" of the main screen: the shared plain layout, no content.
package cn.velnorex.mobile.owner.fragment;

public class FragmentData extends FragmentPlain {
	public FragmentData() {
		super("数据");
	}
}
