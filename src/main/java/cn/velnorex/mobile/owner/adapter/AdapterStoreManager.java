// Rows of the organisation's dealer stores: name, address and phone; a tap opens the store for editing.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityAddOrUpdateStore;
import cn.velnorex.mobile.owner.model.DoorVO;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class AdapterStoreManager extends AdapterBase<DoorVO> {

	/** The pull list is the screen's (it pages and refreshes it); rows handle their own tap. */
	public AdapterStoreManager(List<DoorVO> data, Context context, PullToRefreshListView listView) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_store_manager, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_store_address);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_store_phone);
			// The screen sets no item listener; the row's tag tells which store was tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DoorVO vo = mData.get(((ViewHolder) v.getTag()).position);
					mContext.startActivity(new Intent(mContext, ActivityAddOrUpdateStore.class).putExtra("DoorVO", vo));
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		DoorVO vo = mData.get(position);
		holder.name.setText(vo.getName());
		holder.address.setText("地址：" + (vo.getAddress() == null ? "" : vo.getAddress()));
		holder.phone.setText("电话：" + (vo.getPhone() == null ? "" : vo.getPhone()));
		return convertView;
	}

	private static final class ViewHolder {
		int position;
		TextView name, address, phone;
	}
}
