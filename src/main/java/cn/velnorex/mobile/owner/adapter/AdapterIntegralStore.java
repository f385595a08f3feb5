// Rows of the integral store's goods: picture, name, price (as the server shows it) and stock.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds integral-store Goods into item_integral_store rows through a view holder kept in each
 * row's tag. The picture is loaded by Universal Image Loader from ConfigApp.SERVER_API_STORE
 * joined with the item's image path. The price text is chosen per item between the server's
 * display text and the formatted price.
 */
public class AdapterIntegralStore extends AdapterBase<Goods> {

	public AdapterIntegralStore(Context context, List<Goods> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its views; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_integral_store, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.stock = (TextView) convertView.findViewById(R.id.tv_goods_stock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods vo = mData.get(position);
		// The old drawable is cleared before loading, so a recycled row never shows the previous
		// product's picture while the new one loads or when this item has no image.
		holder.img.setImageDrawable(null);
		if (!StringUtil.isBlank(vo.getImage())) {
			ImageLoader.getInstance().displayImage(ConfigApp.SERVER_API_STORE + vo.getImage(), holder.img);
		}
		holder.name.setText(vo.getName());
		// showMoney is the server's price text (e.g. "100积分"); without it the price in yuan is shown.
		if (!StringUtil.isBlank(vo.getShowMoney())) {
			holder.price.setText(vo.getShowMoney());
		} else {
			holder.price.setText("\u00a5" + ArithUtil.formatFractionDigits(vo.getPrice(), 2));
		}
		// For example, a stock of 8 shows "库存8件".
		holder.stock.setText("库存" + vo.getStock() + "件");
		return convertView;
	}

	private static final class ViewHolder {
		ImageView img;
		TextView name, price, stock;
	}
}
