/*
 * Binds order detail items into list rows that show a product image, name, unit price, category
 * and quantity. getView reuses a recycled row through its ViewHolder tag, or inflates a new one.
 * It then writes every field from the item at that position, so nothing from a previous item stays
 * on a reused row.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.OrderDetailsVO;
import cn.velnorex.mobile.owner.util.ArithUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterOrderShop extends AdapterBase<OrderDetailsVO> {
	private static final String TAG = AdapterOrderShop.class.getSimpleName();
	/**
	 * The constructor replaces this empty list with the same list reference passed to the base
	 * class, so getView reads the caller's list directly.
	 */
	private List<OrderDetailsVO> data = new ArrayList<>();

	public AdapterOrderShop(List<OrderDetailsVO> data, Context context) {
		super(data, context);
		this.data = data;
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
		OrderDetailsVO vo = data.get(position);
		// The goods image path is appended to a fixed server prefix, so a path "/img/a.jpg" yields
		// the prefix followed by "/img/a.jpg".
		String url = "http://app.example:6868/web" + vo.getGoodsSell().getImage();
		ImageLoader.getInstance().displayImage(url, holder.img);
		holder.top1.setText(vo.getGoodsSell().getName());
		holder.top2.setText("\u00a5" + ArithUtil.formatFractionDigits(vo.getPrice(), 2));
		if (vo.getGoodsSell().getCategory() != null) {
			holder.bom1.setText(vo.getGoodsSell().getCategory().getCatName());
		} else {
			holder.bom1.setText("");
		}
		holder.bom2.setText("x" + vo.getBuyNum());
		return convertView;
	}

	private static final class ViewHolder {
		ImageView img;
		TextView top1, top2, bom1, bom2;
	}
}
