/*
 * Shows a list of orders and opens the order detail screen for a tapped row. loadDatas sets the
 * adapter, and the click listener takes the order from the adapter by position, so the adapter's
 * items must be OrderVO.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityOrderDetail;
import cn.velnorex.mobile.owner.adapter.AdapterOrder;
import cn.velnorex.mobile.owner.model.OrderVO;

import java.util.List;

public class ViewOrder extends LinearLayout{

	private Context mContext;
	
	private ListView lv_order;
	
	public ViewOrder(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_order, null);
		lv_order = (ListView) view.findViewById(R.id.lv_order);
		lv_order.setOnItemClickListener(myOnItemClickListener);
		addView(view);
	}

	/**
	 * Every call builds a new adapter over the given list, replacing whatever was shown before.
	 */
	public void loadDatas(List<OrderVO> list) {
		lv_order.setAdapter(new AdapterOrder(mContext, list));
	}
	
	/**
	 * Opens order detail with the id of the row's order.
	 */
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(mContext, ActivityOrderDetail.class);
			// The id goes to the detail screen under "orderId"; an item that is not an OrderVO
			// throws ClassCastException.
			String orderId = ((OrderVO) parent.getItemAtPosition(position)).getOrderId();
			intent.putExtra("orderId", orderId);
			mContext.startActivity(intent);
		}
		
	};
}
