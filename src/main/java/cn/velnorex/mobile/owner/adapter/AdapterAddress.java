// Rows of the member's delivery addresses: receiver, phone, full address and the default mark.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.AddressVO;

import java.util.List;

public class AdapterAddress extends AdapterBase<AddressVO> {

	/** The list view is the screen's; clicks are handled there, so the adapter only binds rows. */
	public AdapterAddress(List<AddressVO> data, Context context, ListView listView) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_address, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_address_phone);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address_detail);
			holder.def = (TextView) convertView.findViewById(R.id.tv_address_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressVO vo = mData.get(position);
		holder.name.setText("收货人：" + vo.getName());
		holder.phone.setText(vo.getPhone());
		holder.address.setText(part(vo.getProvince()) + part(vo.getCity()) + part(vo.getRegion()) + part(vo.getAddress()));
		// isDef 1 marks the default address; set on every bind because rows are recycled.
		holder.def.setVisibility(vo.getIsDef() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static String part(String s) {
		return s == null ? "" : s;
	}

	private static final class ViewHolder {
		TextView name, phone, address, def;
	}
}
