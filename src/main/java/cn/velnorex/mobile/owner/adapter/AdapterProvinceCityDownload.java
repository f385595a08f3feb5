// Rows of the downloaded offline-map packages: city, progress/state, and 继续/更新 that reaches the listener.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.escan_b.R;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.List;

/**
 * Lists offline-map packages from MKOLUpdateElement records. The state text comes from the status
 * and the download ratio. Each row's action button carries the row's cityID in its tag, and one
 * click listener per inflated row reads that tag. Through it, the owning screen's
 * MyDownloadOnClickListener gets the city whose package should download again.
 */
public class AdapterProvinceCityDownload extends AdapterBase<MKOLUpdateElement> {
	private MyDownloadOnClickListener listener;

	public AdapterProvinceCityDownload(Context context, List<MKOLUpdateElement> list, MyDownloadOnClickListener listener) {
		super(list, context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_province_city_download, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_city_name);
			holder.state = (TextView) convertView.findViewById(R.id.tv_city_state);
			holder.action = (Button) convertView.findViewById(R.id.btn_download);
			// The listener is attached once, when the row is inflated, and reads the cityID tag at
			// click time; a null listener makes the click do nothing.
			holder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDownload((Integer) v.getTag());
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MKOLUpdateElement e = mData.get(position);
		holder.name.setText(e.cityName);
		holder.state.setText(state(e));
		// The tag is reset on every bind, so a recycled row reports its current city and not the
		// one it showed before.
		holder.action.setTag(Integer.valueOf(e.cityID));
		// A paused package can be resumed and a finished one with a newer version updated; both download again.
		if (e.status == MKOLUpdateElement.SUSPENDED) {
			holder.action.setText("继续");
			holder.action.setVisibility(View.VISIBLE);
		} else if (e.status == MKOLUpdateElement.FINISHED && e.update) {
			holder.action.setText("更新");
			holder.action.setVisibility(View.VISIBLE);
		} else {
			// Any other status, or a finished package without an update, hides the button.
			holder.action.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static String state(MKOLUpdateElement e) {
		// For example, DOWNLOADING with ratio 45 gives "正在下载 45%", and FINISHED with update set
		// gives "有更新". A status not listed shows only the percentage.
		switch (e.status) {
		case MKOLUpdateElement.DOWNLOADING:
			return "正在下载 " + e.ratio + "%";
		case MKOLUpdateElement.WAITING:
			return "等待下载 " + e.ratio + "%";
		case MKOLUpdateElement.SUSPENDED:
			return "已暂停 " + e.ratio + "%";
		case MKOLUpdateElement.FINISHED:
			return e.update ? "有更新" : "已下载";
		default:
			return e.ratio + "%";
		}
	}

	private static final class ViewHolder {
		TextView name, state;
		Button action;
	}
}
