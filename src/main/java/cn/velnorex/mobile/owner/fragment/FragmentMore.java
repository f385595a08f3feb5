// Plain tab "我的" of the main screen: the shared plain layout, no content.
package cn.velnorex.mobile.owner.fragment;

public class FragmentMore extends FragmentPlain {
	public FragmentMore() {
		super("我的");
	}
}
