// Rows of the organisation's dealer stores: name, address and phone.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.DoorVO;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * Binds DoorVO rows to item_store_manager views, using the mData list and mInflater it inherits
 * from AdapterBase.
 */
public class AdapterStoreManager extends AdapterBase<DoorVO> {

	/** The pull list is the screen's (it pages and refreshes it); the adapter only binds rows. */
	public AdapterStoreManager(List<DoorVO> data, Context context, PullToRefreshListView listView) {
		// The listView argument is not kept; only the data and context go to the base class.
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the view lookups run only
		// once for each inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_store_manager, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_store_address);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_store_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoorVO vo = mData.get(position);
		holder.name.setText(vo.getName());
		// A null address would print as "地址：null" through string concatenation, so it becomes ""
		// and the row shows just the label; the phone line below works the same way.
		holder.address.setText("地址：" + (vo.getAddress() == null ? "" : vo.getAddress()));
		holder.phone.setText("电话：" + (vo.getPhone() == null ? "" : vo.getPhone()));
		return convertView;
	}

	private static final class ViewHolder {
		TextView name, address, phone;
	}
}
