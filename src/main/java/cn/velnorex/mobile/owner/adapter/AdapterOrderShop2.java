/*
 * Uses the same row layout and binding as the order-detail adapter, but for PublishOrderDetail
 * items read from the inherited mData field. Rows are recycled through a ViewHolder tag, and each
 * call rewrites all five views for the current position.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.PublishOrderDetail;
import cn.velnorex.mobile.owner.util.ArithUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterOrderShop2 extends AdapterBase<PublishOrderDetail> {
	private static final String TAG = AdapterOrderShop.class.getSimpleName();

	public AdapterOrderShop2(List<PublishOrderDetail> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_item_shop, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
			holder.top1 = (TextView) convertView.findViewById(R.id.tv_shop_top1);
			holder.top2 = (TextView) convertView.findViewById(R.id.tv_shop_top2);
			holder.bom1 = (TextView) convertView.findViewById(R.id.tv_shop_bom1);
			holder.bom2 = (TextView) convertView.findViewById(R.id.tv_shop_bom2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// No list of its own is kept here; the item comes from the inherited mData field.
		PublishOrderDetail vo = mData.get(position);
		String url = "http://app.example:6868/web" + vo.getGoodsSell().getImage();
		ImageLoader.getInstance().displayImage(url, holder.img);
		holder.top1.setText(vo.getGoodsSell().getName());
		// The price goes through ArithUtil.formatFractionDigits with 2 as the digit count, and a
		// yen sign is put in front.
		holder.top2.setText("\u00a5" + ArithUtil.formatFractionDigits(vo.getPrice(), 2));
		if (vo.getGoodsSell().getCategory() != null) {
			holder.bom1.setText(vo.getGoodsSell().getCategory().getCatName());
		} else {
			holder.bom1.setText("");
		}
		// Quantity gets an "x" prefix, so a buy count of 3 reads "x3".
		holder.bom2.setText("x" + vo.getBuyNum());
		return convertView;
	}

	private static final class ViewHolder {
		ImageView img;
		TextView top1, top2, bom1, bom2;
	}
}
