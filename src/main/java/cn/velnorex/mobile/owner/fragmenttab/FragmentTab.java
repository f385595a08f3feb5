// Shows one of several tab fragments in R.id.fragment_container, creating each on its first selection.
package cn.velnorex.mobile.owner.fragmenttab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cn.velnorex.escan_b.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentTab {
	private static final String TAG = "FragmentTab";

	private FragmentManager mFragmentManager;
	private List<TabItemImpl<?>> items = new ArrayList<TabItemImpl<?>>();

	public FragmentTab(FragmentManager fragmentManager) {
		this.mFragmentManager = fragmentManager;
	}

	public void addTabItem(TabItemImpl<?> item) {
		items.add(item);
	}

	/** Shows the fragment of the tab with this tag and hides the others; an unknown tag changes nothing. */
	public void selectTab(String tag) {
		Log.d(TAG, "selectTab " + tag);
		TabItemImpl<?> selected = null;
		for (TabItemImpl<?> item : items) {
			if (item.getTag().equals(tag))
				selected = item;
		}
		if (selected == null)
			return;
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (TabItemImpl<?> item : items) {
			Fragment f = item.getFragment();
			if (f == null) {
				// after a restart the manager still holds the fragment under its tag
				f = mFragmentManager.findFragmentByTag(item.getTag());
				item.setFragment(f);
			}
			if (item == selected) {
				if (f == null)
					ft.add(R.id.fragment_container, item.createFragment(), item.getTag());
				else
					ft.show(f);
			} else if (f != null) {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
	}
}
