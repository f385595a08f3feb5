// Offline-map cities grouped by province (a top-level city is a group of its own), filterable by city name; "下载" reaches the listener.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.velnorex.escan_b.R;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.List;

public class AdapterProvinceCity extends BaseExpandableListAdapter implements Filterable {
	private LayoutInflater mInflater;
	/** All records; the owning view refills this same list and then calls notifyDataSetChanged. */
	private List<MKOLSearchRecord> mData;
	private MyDownloadOnClickListener listener;
	private String keyword = "";
	/** What is shown: the groups and, per group, its cities (both narrowed by keyword). */
	private List<MKOLSearchRecord> groups = new ArrayList<MKOLSearchRecord>();
	private List<List<MKOLSearchRecord>> children = new ArrayList<List<MKOLSearchRecord>>();
	private Filter filter;

	public AdapterProvinceCity(Context context, List<MKOLSearchRecord> list, MyDownloadOnClickListener listener) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = list;
		this.listener = listener;
		rebuild();
	}

	/**
	 * With a keyword, a province whose name holds it keeps all its cities, any other province keeps only the
	 * cities whose names hold it, and a top-level city stays when its name holds it; e.g. "州" keeps 广东 with 广州.
	 */
	private void rebuild() {
		groups.clear();
		children.clear();
		if (mData == null) {
			return;
		}
		for (MKOLSearchRecord r : mData) {
			List<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
			boolean groupMatch = matches(r.cityName);
			if (r.childCities != null) {
				for (MKOLSearchRecord c : r.childCities) {
					if (groupMatch || matches(c.cityName)) {
						cities.add(c);
					}
				}
			}
			if (groupMatch || !cities.isEmpty()) {
				groups.add(r);
				children.add(cities);
			}
		}
	}

	private boolean matches(String name) {
		return keyword.length() == 0 || (name != null && name.contains(keyword));
	}

	@Override
	public void notifyDataSetChanged() {
		rebuild();
		super.notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Only the keyword travels; the (small) lists are narrowed on the main thread in rebuild().
					FilterResults results = new FilterResults();
					results.values = constraint == null ? "" : constraint.toString().trim();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					keyword = (String) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public MKOLSearchRecord getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public MKOLSearchRecord getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		MKOLSearchRecord r = groups.get(groupPosition);
		// A province shows its city count; a top-level city (no children) can be downloaded itself.
		boolean province = r.childCities != null && !r.childCities.isEmpty();
		return bind(convertView, r, province ? "(" + r.childCities.size() + "个城市)" : null, !province);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return bind(convertView, getChild(groupPosition, childPosition), null, true);
	}

	private View bind(View convertView, MKOLSearchRecord r, String info, boolean downloadable) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_province_city, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_city_name);
			holder.info = (TextView) convertView.findViewById(R.id.tv_city_info);
			holder.download = (Button) convertView.findViewById(R.id.btn_download);
			holder.download.setOnClickListener(new View.OnClickListener() {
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
		holder.name.setText(r.cityName);
		holder.info.setText(info == null ? "" : info);
		holder.download.setTag(Integer.valueOf(r.cityID));
		holder.download.setVisibility(downloadable ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static final class ViewHolder {
		TextView name, info;
		Button download;
	}
}
