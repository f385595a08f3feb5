// Base of the plain tab fragments: the shared plain layout with the tab name as title and no back button.
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.escan_b.R;

public abstract class FragmentPlain extends AbstractFragment {
	private final String title;

	protected FragmentPlain(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_plain, container, false);
		// A tab has nothing to go back to inside the main screen.
		view.findViewById(R.id.btn_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		return view;
	}
}
