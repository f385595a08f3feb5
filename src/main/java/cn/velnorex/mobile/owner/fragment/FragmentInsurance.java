// Plain tab "保险" of the main screen: the shared plain layout, no content.
package cn.velnorex.mobile.owner.fragment;

public class FragmentInsurance extends FragmentPlain {
	public FragmentInsurance() {
		super("保险");
	}
}
