/*
 * Lists downloaded offline map packages from the Baidu map SDK and lets the user delete one after
 * a confirm dialog. The adapter is bound once over the internal list. loadDatas refills that same
 * list and notifies the adapter, and the row click handler indexes the same list, so both stay in
 * step. Deletion is passed to the caller's listener by city id.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterProvinceCityDownload;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;
import cn.velnorex.mobile.owner.util.AlertUtils;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.List;

public class ViewProvinceCityDownloadList extends LinearLayout{

	private static final String TAG = "ViewProvinceCityDownloadList";
	private Context mContext;
	
	/**
	 * Handed to the adapter and read by the click handler; loadDatas refills it in place instead
	 * of replacing it.
	 */
	private List<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
	private AdapterProvinceCityDownload adapter;
	private TextView tv_not_data;
	private ListView listview;
	
	public ViewProvinceCityDownloadList(Context context, final MyDownloadOnClickListener downloadOnClickListener) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_listview, null);
		// The shared list layout includes a loading indicator, which this view hides.
		view.findViewById(R.id.view_loading).setVisibility(View.GONE);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		listview = (ListView) view.findViewById(R.id.lv_new);
		adapter = new AdapterProvinceCityDownload(mContext, list, downloadOnClickListener);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the internal list directly, which lines up with the adapter
				// because no header rows are added.
				final MKOLUpdateElement vo = list.get(position);
				// Only the confirm button has a handler, and it calls onDelete with the package's
				// city id; the other button just closes the dialog.
				AlertUtils.alert("提示","确定删除（"+vo.cityName+"）地图包？", mContext,   
				           new DialogInterface.OnClickListener() {  
				             public void onClick(DialogInterface dialog, int which) { 
				            	 downloadOnClickListener.onDelete(vo.cityID);
				             }  
				         }, null);
			}
		});  
		addView(view);
	}

	public void loadDatas(List<MKOLUpdateElement> records) {
		list.clear();
		// The list is cleared first in every case, so old packages never linger; null or empty
		// input shows the no-data text instead of the list.
		if(records!=null&&records.size()>0){
			list.addAll(records);
			tv_not_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			tv_not_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
}
