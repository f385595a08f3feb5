// PagerAdapter of the image banner (NoticeServiceImageView): one page per view, one view per image path.
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NoticePagerAdpater extends PagerAdapter {
	/** The banner's own list: it refills it and then calls notifyDataSetChanged. */
	private List<View> views;

	/** context is not needed: the pages come ready-made. */
	public NoticePagerAdpater(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		// The banner may clear the pager's children itself; a page is attached only once.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The pages are replaced when new images arrive, so every old page is dropped and rebuilt.
		return POSITION_NONE;
	}
}
