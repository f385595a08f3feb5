// Rows of the cars in the violation query: plate, model and violation totals; a tap opens the car's violations.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityRegulationList;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.CarViolationVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;

import java.util.List;

public class AdapterCarInfo extends AdapterBase<CarViolationVO> {
	private static final String TAG = "AdapterCarInfo";

	public AdapterCarInfo(Context context, List<CarViolationVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_info, null);
			holder.plate = (TextView) convertView.findViewById(R.id.tv_car_plate);
			holder.model = (TextView) convertView.findViewById(R.id.tv_car_model);
			holder.count = (TextView) convertView.findViewById(R.id.tv_car_count);
			holder.degree = (TextView) convertView.findViewById(R.id.tv_car_degree);
			holder.money = (TextView) convertView.findViewById(R.id.tv_car_money);
			// The screen sets no item listener; the row opens the list itself, reading its row from the tag.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openViolations(mData.get(((ViewHolder) v.getTag()).position));
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		CarViolationVO vo = mData.get(position);
		holder.plate.setText(vo.getCarNumber());
		holder.model.setText(vo.getModel());
		holder.count.setText("违章" + vo.getCount() + "条");
		holder.degree.setText("扣" + vo.getDegree() + "分");
		holder.money.setText("罚款" + ArithUtil.formatFractionDigits(vo.getMoney(), 2) + "元");
		return convertView;
	}

	/** ActivityRegulationList takes the car as a CarDrivingLicenceVO; both share the keys carNumber, model, vin, engineNo. */
	private void openViolations(CarViolationVO vo) {
		Log.d(TAG, "违章列表：" + vo.getCarNumber());
		GsonUtil gson = GsonUtil.getInstance();
		CarDrivingLicenceVO car = gson.convertJsonStringToObject(gson.convertObjectToJsonString(vo), CarDrivingLicenceVO.class);
		mContext.startActivity(new Intent(mContext, ActivityRegulationList.class).putExtra("CarDrivingLicenceVO", car));
	}

	private static final class ViewHolder {
		int position;
		TextView plate, model, count, degree, money;
	}
}
