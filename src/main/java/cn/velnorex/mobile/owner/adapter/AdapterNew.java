// Rows of a news list: title and time; type 0 lists NewMarketVO, type 1 NewSaleVO (ViewNew reads both from the row's tags).
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.GsonUtil;

import java.util.List;

public class AdapterNew extends AdapterBase<NewVO> {
	private int newType;

	/** The list view belongs to ViewNew, which handles the clicks; the adapter binds rows and their tags. */
	public AdapterNew(Context context, List<NewVO> list, ListView listView, int newType) {
		super(list, context);
		this.newType = newType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_new, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewVO vo = mData.get(position);
		holder.title.setText(vo.getTitle());
		holder.time.setText(vo.getCreateTime());
		// ViewNew's click reads the type from tv_time's tag and casts tv_title's tag to that type's class.
		holder.time.setTag(Integer.valueOf(newType));
		holder.title.setTag(typed(vo));
		return convertView;
	}

	/** The item as the class of its type; a plain NewVO (e.g. parsed as List<NewVO>) is copied over its JSON keys. */
	private NewVO typed(NewVO vo) {
		Class<? extends NewVO> cls;
		if (newType == 0) {
			cls = NewMarketVO.class;
		} else if (newType == 1) {
			cls = NewSaleVO.class;
		} else {
			return vo;
		}
		if (cls.isInstance(vo)) {
			return vo;
		}
		GsonUtil gson = GsonUtil.getInstance();
		return gson.convertJsonStringToObject(gson.convertObjectToJsonString(vo), cls);
	}

	private static final class ViewHolder {
		TextView title, time;
	}
}
