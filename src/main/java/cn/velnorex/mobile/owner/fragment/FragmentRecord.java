// Plain tab "记录" of the main screen: the shared plain layout, no content.
package cn.velnorex.mobile.owner.fragment;

public class FragmentRecord extends FragmentPlain {
	public FragmentRecord() {
		super("记录");
	}
}
