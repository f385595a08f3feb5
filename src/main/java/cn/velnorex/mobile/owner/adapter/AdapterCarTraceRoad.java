/*
 * Shows a row of bitmaps, each with a delete icon, where the last entry works as the add-photo
 * tile. Tapping that last entry opens the camera while capture is allowed; tapping any other
 * picture shows it full screen. Each capture is inserted just before the last entry. When that
 * insert makes six photos, the last entry is dropped and capture is turned off. The capture flag
 * is static, so every instance shares it and each constructor overwrites it.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.chat.widget.AZUtil;
import cn.velnorex.mobile.owner.util.Camera;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;

import java.util.List;

public class AdapterCarTraceRoad extends BaseAdapter  implements View.OnClickListener{

	private Context mContext;
	private List<Bitmap> pictures;
	private static boolean allowCamera=true;
	public AdapterCarTraceRoad(Context context, List<Bitmap> pictures,boolean allowCamera) {
		mContext = context;
		this.pictures = pictures;
		AdapterCarTraceRoad.allowCamera = allowCamera;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures == null ? null : pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return pictures == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.view_imageviewplusdelete, null);
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			holder.delete = (ImageView)convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions are stored in the view tags so that one shared onClick can tell which picture
		// was tapped.
		if (pictures!=null && pictures.get(position) != null) {
			holder.imageview.setImageBitmap(pictures.get(position));
			holder.imageview.setTag(position);
			holder.imageview.setOnClickListener(this);
			holder.delete.setTag(position);
			holder.delete.setOnClickListener(this);
		}
		return convertView;
	}
	private static final class ViewHolder {
		ImageView imageview;
		ImageView delete;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.imageview){
			clickPoto(v);
		}else if(v.getId() == R.id.delete){
			// Unboxing to int makes this call remove(int), which removes by index, not
			// remove(Object).
			pictures.remove((int)(Integer)v.getTag());
			notifyDataSetChanged();
		}
	}
	/**
	 * 点击图片时触发：点击最后一项且允许拍照时打开相机，
	 * 否则将图片全屏弹出。
	 */
	private void clickPoto(View v) {
		// Only the last entry gives position + 1 equal to size: with three entries, tapping index
		// 2 gives 3 == 3 and opens the camera.
		int position = (Integer)v.getTag();
		position++;
		int len = pictures.size();
		if (len==position && allowCamera) {
			AZUtil.vibrator(mContext);
			Camera camera = new Camera(mContext, callback);
			camera.performCamera();
		}else{
			position--;
			ImageView iv = new ImageView(mContext);
			iv.setImageBitmap(pictures.get(position));
			DialogUtil.showViewFullScreen(mContext, iv);
		}
	}
	private Camera.CarmeraCallback callback = new Camera.CarmeraCallback() {
		@Override
		public void carmeraCallback(Bitmap bitmap) {
			int len = pictures.size() - 1;
			pictures.add(len, bitmap);
			// Trace: with six entries (five photos and the tile), len is 5. The capture goes in at
			// index 5, index 6 (the tile) is removed, and capture is disabled.
			if (len==5) {
				ToastUtil.showS(mContext, "最多只能拍6张喔～");
				allowCamera = false;
				pictures.remove(6);
			}
			notifyDataSetChanged();
		}
	};
}
