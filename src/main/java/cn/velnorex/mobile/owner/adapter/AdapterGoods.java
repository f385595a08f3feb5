// Rows of the organisation's published goods; in the batch modes each row shows whether it is selected.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.model.GoodsVo;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterGoods extends AdapterBase<GoodsVo> {
	/** True in the on-shelf/off-shelf batch modes: the check box shows the row's selection. */
	private boolean isBatch;

	public AdapterGoods(Context context, List<GoodsVo> list, boolean isBatch) {
		super(list, context);
		this.isBatch = isBatch;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods, null);
			holder.select = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.stock = (TextView) convertView.findViewById(R.id.tv_goods_stock);
			holder.sales = (TextView) convertView.findViewById(R.id.tv_goods_sales);
			holder.select.setVisibility(isBatch ? View.VISIBLE : View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsVo vo = mData.get(position);
		// In batch modes the screen keeps STATUS as the selection flag (1 selected) in step with its batch list.
		holder.select.setChecked(isBatch && vo.getSTATUS() == 1);
		holder.img.setImageDrawable(null);
		if (!StringUtil.isBlank(vo.getIMAGE())) {
			ImageLoader.getInstance().displayImage(ConfigApp.SERVER_API_STORE + vo.getIMAGE(), holder.img);
		}
		holder.name.setText(vo.getNAME());
		holder.price.setText("\u00a5" + ArithUtil.formatFractionDigits(vo.getPRICE(), 2));
		holder.stock.setText("库存：" + vo.getSTOCK());
		holder.sales.setText("销量：" + vo.getSALES());
		return convertView;
	}

	private static final class ViewHolder {
		CheckBox select;
		ImageView img;
		TextView name, price, stock, sales;
	}
}
