// Rows of a car's traffic violations: time, place, offence, points and fine.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.ViolationRegulationVO;

import java.util.List;

/**
 * Binds a car's ViolationRegulationVO records into item_regulation rows through a view holder kept
 * in each row's tag. All five text fields are set on every bind, so a recycled row never keeps
 * text from an earlier violation.
 */
public class AdapterRegulation extends AdapterBase<ViolationRegulationVO> {

	public AdapterRegulation(Context context, List<ViolationRegulationVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_regulation, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_regulation_time);
			holder.address = (TextView) convertView.findViewById(R.id.tv_regulation_address);
			holder.content = (TextView) convertView.findViewById(R.id.tv_regulation_content);
			holder.degree = (TextView) convertView.findViewById(R.id.tv_regulation_degree);
			// The holder field named count is bound to the fine view, matching the VO's count
			// field, which holds the fine.
			holder.count = (TextView) convertView.findViewById(R.id.tv_regulation_fine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViolationRegulationVO vo = mData.get(position);
		holder.time.setText(vo.getTime());
		holder.address.setText(vo.getAddress());
		holder.content.setText(vo.getContent());
		// degree holds the points, count the fine in yuan (as the screen's totals read them).
		holder.degree.setText("扣" + vo.getDegree() + "分");
		// For example, degree 3 and count 200 show "扣3分" and "罚款200元". The values are concatenated
		// as they are, with no formatting.
		holder.count.setText("罚款" + vo.getCount() + "元");
		return convertView;
	}

	private static final class ViewHolder {
		TextView time, address, content, degree, count;
	}
}
