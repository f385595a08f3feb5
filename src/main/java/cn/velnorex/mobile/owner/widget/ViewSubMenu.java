/*
 * A bottom tab bar that switches between five fragments through a FragmentTab. The two-argument
 * constructor registers the tabs under the keys homepage, data, insurance, record and mine, and it
 * stores the five row views in the same order. showSubMenu maps an index to a key, selects that
 * fragment, and shows only the row at that index. The other constructors set up neither the tabs
 * nor the rows, so showSubMenu needs an instance built with a FragmentManager.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.fragment.FragmentData;
import cn.velnorex.mobile.owner.fragment.FragmentHomePage;
import cn.velnorex.mobile.owner.fragment.FragmentInsurance;
import cn.velnorex.mobile.owner.fragment.FragmentMore;
import cn.velnorex.mobile.owner.fragment.FragmentRecord;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;

public class ViewSubMenu extends LinearLayout 
implements View.OnClickListener{
	
	private RelativeLayout selectTab;
	/**
	 * Indexes 0 to 4 match the tab keys in showSubMenu's switch.
	 */
	private View[] subMenu = new View[5];
	private Context mContext;
	private FragmentTab mFragmentTab;

	public ViewSubMenu(Context context) {
		super(context);
	}

	public ViewSubMenu(Context context, FragmentManager mFragmentManager) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_sub_menu, null);
		addView(view);
		mFragmentTab = new FragmentTab(mFragmentManager);
		// This order must match showSubMenu's switch, and each id must resolve to a RelativeLayout
		// in the inflated layout.
		subMenu[0] = findRelativeLayoutById(view, R.id.rl_homepage);
		subMenu[1] = findRelativeLayoutById(view, R.id.rl_data);
		subMenu[2] = findRelativeLayoutById(view, R.id.rl_insurance);
		subMenu[3] = findRelativeLayoutById(view, R.id.rl_record);
		subMenu[4] = findRelativeLayoutById(view, R.id.rl_mine);
		initView(view);
	}
	
	private void initView(View v){
		// The keys here must equal the strings passed to selectTab in showSubMenu.
		mFragmentTab.addTabItem(new TabItemImpl<FragmentHomePage>(mContext, "homepage", FragmentHomePage.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentData>(mContext, "data", FragmentData.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentInsurance>(mContext, "insurance", FragmentInsurance.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentRecord>(mContext, "record", FragmentRecord.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentMore>(mContext, "mine", FragmentMore.class));
	}
	
	public ViewSubMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * For example, tabIndex 2 selects "insurance" and leaves only subMenu[2] visible; an index
	 * outside 0 to 4 selects no fragment and hides all five rows.
	 */
	public void showSubMenu(int tabIndex) {
		switch (tabIndex) {
		case 0:
			mFragmentTab.selectTab("homepage");
			break;
		case 1:
			mFragmentTab.selectTab("data");
			break;
		case 2:
			mFragmentTab.selectTab("insurance");
			break;
		case 3:
			mFragmentTab.selectTab("record");
			break;
		case 4:
			mFragmentTab.selectTab("mine");
			break;
		}
		for(int i=0; i<subMenu.length; i++){
			if(i != tabIndex){
				subMenu[i].setVisibility(View.GONE);
			}else{
				subMenu[i].setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * Shows the child tagged sub_menu_selected in v and hides it in the previously selected tab
	 * when that tab differs, then remembers v. v must be a RelativeLayout that contains such a
	 * child.
	 */
	private void resetSelect(View v){
		 v.findViewWithTag("sub_menu_selected").setVisibility(View.VISIBLE);
		 if(selectTab != null && !selectTab.equals(v)){
			 selectTab.findViewWithTag("sub_menu_selected").setVisibility(View.INVISIBLE);
		 }
		 selectTab = (RelativeLayout) v;
	}
	
	/**
	 * Each helper casts the result of findViewById; an id that is missing gives null, and a view
	 * of another type throws ClassCastException.
	 */
	private TextView findTextViewById(View view,int id){
		return (TextView)view.findViewById(id);
	}
	
	private ImageView findImageViewById(View view,int id){
		return (ImageView)view.findViewById(id);
	}
	
	private LinearLayout findLayoutById(View view,int id){
		return (LinearLayout)view.findViewById(id);
	}
	
	private RelativeLayout findRelativeLayoutById(View view,int id){
		return (RelativeLayout)view.findViewById(id);
	}
}
