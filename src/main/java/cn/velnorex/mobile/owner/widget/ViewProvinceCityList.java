/*
 * Shows provinces and cities from the Baidu offline map search as an expandable list, with a
 * search bar as its header. The adapter is built once over the internal list. loadDatas refills
 * that list, and typing in the header runs the adapter's filter and expands every group so matches
 * are visible. Download actions go through the listener handed to the adapter.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterProvinceCity;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.List;

public class ViewProvinceCityList extends LinearLayout{

	private static final String TAG = "ViewProvinceCityList";
	private Context mContext;
	
	/**
	 * Passed to the adapter at construction; loadDatas clears and refills it in place.
	 */
	private List<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
	private AdapterProvinceCity adapter;// 城市的adapter
	private ExpandableListView listview;//城市的ListView
	
	public ViewProvinceCityList(Context context, MyDownloadOnClickListener downloadOnClickListener) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_provincecity_list, null);
		listview = (ExpandableListView) view.findViewById(R.id.listview);
		// The header is added before setAdapter, because on older platform versions a list view
		// rejects headers added after its adapter is set.
		listview.addHeaderView(getSearchView());
		adapter = new AdapterProvinceCity(mContext, list, downloadOnClickListener);
		listview.setAdapter(adapter);
		addView(view);
	}
	
	/**
	 * Builds the search header: text changes filter the adapter and toggle the clear button, and
	 * the clear button hides the keyboard and empties the field.
	 */
	private View getSearchView(){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_owner_search_bar, null);
		final EditText query =(EditText)convertView.findViewById(R.id.query);
		final ImageButton clearSearch = (ImageButton) convertView.findViewById(R.id.search_clear);
		query.setHint("请输入城市名称");
		
		//根据输入框输入值的改变来过滤搜索
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each group is expanded after filtering, so matching cities under a province show
				// without an extra tap.
				adapter.getFilter().filter(s.toString());
				int groupSize = adapter.getGroupCount();
				for(int i=0; i<groupSize; i++){
					listview.expandGroup(i);
				}
				// The clear button is visible only while the field has text.
				if (s.length() > 0) {
					clearSearch.setVisibility(VISIBLE);
				} else {
					clearSearch.setVisibility(INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		clearSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when the window's soft input mode is not set to
				// hidden; the casts require the view to be built with an Activity context that has
				// a focused view.
				if (((Activity) mContext).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					im.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter and hides the clear button.
				query.getText().clear();
			}
		});
		return convertView;
	}
	
	public void loadDatas(List<MKOLSearchRecord> records) {
		list.clear();
		if(records!=null){
			for (MKOLSearchRecord mkolSearchRecord : records) {  
				// Records with cityType 0 are skipped; all others are kept in their given order.
				if(mkolSearchRecord.cityType!=0){  
					list.add(mkolSearchRecord);
				}  
			}
		}
		adapter.notifyDataSetChanged();
	}
}
