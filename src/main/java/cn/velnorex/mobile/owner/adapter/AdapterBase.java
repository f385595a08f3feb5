// Base of the list adapters: holds the rows, the context and an inflater; subclasses write getView.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AdapterBase<T> extends BaseAdapter {
	protected List<T> mData;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public AdapterBase(List<T> data, Context context) {
		this.mData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
