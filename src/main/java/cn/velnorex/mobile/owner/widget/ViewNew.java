/*
 * Wraps a news list inflated from a layout and, when a row is tapped, opens a detail screen with
 * that row's item serialized to JSON. loadDatas installs an adapter and swaps between the list and
 * an empty-state text. The click listener reads the item type and the item object from tags on
 * each row's time and title views, which the adapter is expected to set.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.adapter.AdapterNew;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.GsonUtil;

import java.util.List;

public class ViewNew extends LinearLayout{

	private Context mContext;
	private TextView tv_not_data;
	
	private ListView lv_new;
	
	public ViewNew(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_new, null);
		lv_new = (ListView) view.findViewById(R.id.lv_new);
		lv_new.setOnItemClickListener(myOnItemClickListener);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		addView(view);
	}

	/**
	 * Each call installs a fresh adapter rather than updating the old one; a null list throws at
	 * size(). An empty list hides the list and shows the no-data text.
	 */
	public void loadDatas(List<NewVO> list, int newType) {
		lv_new.setAdapter(new AdapterNew(mContext, list, lv_new, newType));
		if(list.size()>0){
			tv_not_data.setVisibility(View.GONE);
			lv_new.setVisibility(View.VISIBLE);
		}else{
			tv_not_data.setVisibility(View.VISIBLE);
			lv_new.setVisibility(View.GONE);
		}
	}
	
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's item object is read from the title view's tag and its type integer from
			// the time view's tag; a missing type tag throws when unboxed.
			TextView tv_data = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_time);
			int new_type = (Integer) tv_type.getTag();
			Log.i("ViewNew", "选择资讯类型:"+new_type);
			String data = "";
			// Type 0 casts the tag to NewMarketVO and type 1 to NewSaleVO; any other value leaves
			// dataStr as an empty string.
			if(new_type == 0){
				NewMarketVO vo = (NewMarketVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			if(new_type == 1){
				NewSaleVO vo = (NewSaleVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			Log.i("ViewNew", "进入资讯详情页面:"+data);
			// The detail screen gets the JSON under "dataStr" and the type under "new_type".
			Intent intent = new Intent(mContext, ActivityNewDetail.class);
			intent.putExtra("dataStr", data);
			intent.putExtra("new_type", new_type);
			mContext.startActivity(intent);
		}
	};
}
