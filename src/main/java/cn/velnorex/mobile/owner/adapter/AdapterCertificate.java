/*
 * Shows certificate images, each loaded by URL through Universal Image Loader from the stored path
 * with a fixed server prefix. Tapping an image opens ActivityPhotoview with that full URL. The
 * remove icon asks for confirmation and then sends a delete request with the item's carimg_id. The
 * item is removed locally only when the response status is "success". The data list, inflater and
 * context come from AdapterBase.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityPhotoview;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderCertificateVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class AdapterCertificate extends AdapterBase<OrderCertificateVO> implements View.OnClickListener{
	public AdapterCertificate(Context context, List<OrderCertificateVO> list) {
		super(list, context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_certificate, null);
			holder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
			// Listeners are attached only when a row is inflated, since the adapter itself handles
			// both views; the current position reaches onClick through the tags set on each bind.
			holder.iv_remove.setOnClickListener(this);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.image.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		OrderCertificateVO vo=mData.get(position);
		holder.iv_remove.setTag(position);
		holder.image.setTag(position);
		//获取图片地址
		String imgPath = "http://app.api.example:6868/web"+vo.getPath();
		if(!StringUtil.isBlank(imgPath)){
			ImageLoader.getInstance().displayImage(imgPath, holder.image);
			
		}
		return convertView;
	}
	 
	private static final class ViewHolder {
		ImageView iv_remove;//删除
		ImageView image;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {//图片点击事件
		case R.id.image:
			int p=(Integer) v.getTag();
			String imgPath = "http://app.api.example:6868/web"+mData.get(p).getPath();
			mContext.startActivity(new Intent(mContext,ActivityPhotoview.class).putExtra("url", imgPath));
			break;
		case R.id.iv_remove://删除事件
			// The position is read when the icon is tapped; the dialog callback looks up the item
			// only when the user confirms.
			final int position=(Integer)v.getTag();
			AlertUtils.alert("提示", "确认删除吗？", mContext,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delete(mData.get(position));
				}
			}, null);
			break;
		}
	}
	/**
	 * 删除照片
	 */
	private void delete(final OrderCertificateVO vo) {
		// The id goes as the "ids" parameter of a GET request; the list changes only in the
		// success callback.
		String url="http://app.api.example:6868/web/insureapp/carInfImg/delete";
		RequestParams params = new RequestParams();
		params.add("ids", vo.getCarimg_id());
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject jo=new JSONObject(response);
					// The status is compared ignoring case, so "SUCCESS" also counts; a reply
					// without "status" throws and shows the data-parse toast.
					if("success".equalsIgnoreCase(jo.getString("status"))){
						// Removes by object rather than by index, so the captured item is the one
						// removed even if positions have shifted.
						mData.remove(vo);
						notifyDataSetChanged();
					}else{
						ToastUtil.showL(mContext, "抱歉，删除失败了");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showL(mContext, "数据解析失败");
				}
			}
			@Override
			public void failed(Throwable e) {
				e.printStackTrace();
				ToastUtil.showL(mContext, "网络连接失败，请重试");
			}
		});
		
	}
}
