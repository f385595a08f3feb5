// Rows of the region picker (provinces, cities or counties) under their pinyin initial as section header.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.AddressInfo;

import java.util.List;

public class AdapterAddressSelect extends AdapterBase<AddressInfo> {

	/** The screen sets each region's header and sorts by it; the list view's clicks stay with the screen. */
	public AdapterAddressSelect(List<AddressInfo> data, Context context, ListView listView) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_address_select, null);
			holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressInfo vo = mData.get(position);
		holder.name.setText(vo.getName());
		// The first row of each initial shows the letter; e.g. 安徽, 澳门, 北京 give "A" above 安徽 and "B" above 北京.
		String header = vo.getHeader() == null ? "#" : vo.getHeader();
		String prev = position > 0 ? mData.get(position - 1).getHeader() : null;
		if (!header.equals(prev)) {
			holder.letter.setText(header);
			holder.letter.setVisibility(View.VISIBLE);
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView letter, name;
	}
}
