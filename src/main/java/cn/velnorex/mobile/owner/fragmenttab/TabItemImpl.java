// One tab of FragmentTab: its tag, the class of its fragment and, once created, the fragment itself.
package cn.velnorex.mobile.owner.fragmenttab;

import android.content.Context;
import android.support.v4.app.Fragment;

public class TabItemImpl<T extends Fragment> {
	private Context mContext;
	private String tag;
	private Class<T> clss;
	private Fragment fragment;

	public TabItemImpl(Context context, String tag, Class<T> clss) {
		this.mContext = context;
		this.tag = tag;
		this.clss = clss;
	}

	public String getTag() {
		return tag;
	}

	public Fragment getFragment() {
		return fragment;
	}

	/** Creates the fragment on the first call. */
	public Fragment createFragment() {
		if (fragment == null)
			fragment = Fragment.instantiate(mContext, clss.getName());
		return fragment;
	}

	void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
