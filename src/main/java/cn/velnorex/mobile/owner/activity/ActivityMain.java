// The start screen: the title, the container of the tab fragments, the sub-menu of the selected tab and five tab buttons.
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.widget.ViewSubMenu;

public class ActivityMain extends Container implements View.OnClickListener {

	private static final String TAG = "ActivityMain";
	/** Same order as ViewSubMenu.showSubMenu: 0 homepage, 1 data, 2 insurance, 3 record, 4 mine. */
	private static final int[] TABS = {R.id.tv_homepage, R.id.tv_data, R.id.tv_insurance, R.id.tv_record, R.id.tv_mine};
	private ViewSubMenu subMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		subMenu = new ViewSubMenu(this, getSupportFragmentManager());
		linearLayout(R.id.ll_sub_menu).addView(subMenu);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		Log.d(TAG, "showTab " + index);
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
		}
		textView(R.id.tv_homepage_title).setText(textView(TABS[index]).getText());
		subMenu.showSubMenu(index);
	}
}
