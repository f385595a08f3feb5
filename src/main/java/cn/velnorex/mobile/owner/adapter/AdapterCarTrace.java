/*
 * Lists a car's trips, each row showing distance, duration and start and end times, plus a
 * checkbox and a trash button for deleting the trip when the permission flag is set. A trash click
 * on a ticked row stores the clicked view and its position in adapter fields. It then sends a GET
 * request with the stored car and user ids and the trip's start and end times. When the response
 * body holds "result", the handler hides the trash button last stored by getView and plays a
 * slide-out animation on the stored view. The trip is removed from the list when that animation
 * ends. The context must be an ActivityCarTrace, because progress and messages are shown through
 * it.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 类说明：汽车轨迹adapter
 */
public class AdapterCarTrace extends BaseAdapter {

	/**
	 * The delete request shares these fields, so only the most recent trash click is tracked at any
	 * time.
	 */
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TraceVO> traceVOs;
	private boolean permission = false;//删除权限
	private Button trash;
	private View view;
	private int mPosition;
	/**
	 * The last checkbox change. A trash click sends a delete request only while its own row's box
	 * is checked.
	 */
	private boolean mWhetherDelete;
	private Animation mAnimation;

	/**
	 * Loads the slide-out animation once; deleteItem reuses this single instance for every removal
	 * and replaces its listener each time.
	 */
	public AdapterCarTrace(Context context, List<TraceVO> traceVOs,boolean permission) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.traceVOs = traceVOs;
		this.permission = permission;
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return traceVOs == null ? 0 : traceVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return traceVOs == null ? null : traceVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return traceVOs == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their views looked up once, with the holder kept in the tag;
		// recycled rows take the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_trace, null);
			holder.car_mileage = (TextView) convertView.findViewById(R.id.car_mileage);
			holder.car_stime = (TextView) convertView.findViewById(R.id.car_stime);
			holder.car_etime = (TextView) convertView.findViewById(R.id.car_etime);
			holder.whetherDelete = (CheckBox) convertView.findViewById(R.id.whetherDelete);
			holder.trash = (Button) convertView.findViewById(R.id.trash);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are attached again on every bind, because a recycled row may now show another
		// position; the click listener captures this bind's position and this row's checkbox.
		if(permission){
			holder.trash.setVisibility(View.VISIBLE);
			trash = holder.trash;
			final CheckBox whetherDelete = holder.whetherDelete;
			holder.trash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tests this row's own checkbox rather than the shared mWhetherDelete, so
					// ticking one row never lets a different row's trash button delete.
					if(!whetherDelete.isChecked()){
						((ActivityCarTrace)mContext).showErrorMsg("请打勾后在删除！");
					}else{
						if (trash != null) {
							// The clicked view and the position are saved for the response
							// handler, which passes them to deleteItem.
							view = v;
							TraceVO trace = traceVOs.get(position);
							doDeletePath(trace.getStartTime(), trace.getEndTime());
							mPosition = position;
						}
					}
				}
			});

			// Every bind starts the box unticked, so a recycled row never carries another trip's
			// tick, and the user must tick again after scrolling.
			holder.whetherDelete.setChecked(false);
			holder.whetherDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mWhetherDelete = isChecked;
				}
			});
		}
		if (traceVOs!=null && traceVOs.get(position) != null) {
			TraceVO traceVO = traceVOs.get(position);

			// The mileage string is parsed to a float: "2.5" shows as "行驶2.5公里", while "0.6" shows
			// the fixed "less than 1 km" text; the duration is appended in both cases.
			if(StringUtil.getFloat(traceVO.getDriverMile())>=1){
				holder.car_mileage.setText("行驶" + traceVO.getDriverMile() + "公里 \n耗时" + traceVO.getFeeTime() + "分钟");
			}else{
				holder.car_mileage.setText("行驶小于1公里 \n耗时" + traceVO.getFeeTime() + "分钟");
			}
			holder.car_stime.setText(traceVO.getStartTime());
			holder.car_etime.setText(traceVO.getEndTime());
			// Both controls are made visible only for a non-null item and only with delete
			// permission.
			if(permission) holder.trash.setVisibility(View.VISIBLE);
			if(permission) holder.whetherDelete.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	private static final class ViewHolder {
		TextView car_mileage;
		TextView car_stime;
		TextView car_etime;
		Button trash;
		CheckBox whetherDelete;
	}
	/**
	 * The item is removed in onAnimationEnd, so the list and notifyDataSetChanged change only
	 * after the slide-out finishes; by then the index must still point at the same trip.
	 */
	private void deleteItem(final View view,final int position){
		view.startAnimation(mAnimation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				traceVOs.remove(position);
				AdapterCarTrace.this.notifyDataSetChanged();
			}
		});
	}
	/**
	 * The car and user ids come from preferences, and with the trip's start and end times they
	 * name the trip to clear on the server.
	 */
	private void doDeletePath(String start,String end){
		RequestParams params = new RequestParams();
		String carId = UtilPreference.getStringValue(mContext,"carId");
		String userId = UtilPreference.getStringValue(mContext, "userId");

		params.add("carId", carId);
		params.add("userId",userId);
		params.add("startTime",start);
		params.add("endTime",end);

		doRequest("http://api.example/appClearWay.do",params,null,null);
	}
	/**
	 * Shows a progress message before the GET; both the success and the failure paths dismiss it
	 * first.
	 */
	private void doRequest(String requestUrl, RequestParams params, String settingName, String settingValue) {
		((ActivityCarTrace)mContext).showProgress("正在删除路径，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void success(String response) {
				((ActivityCarTrace)mContext).disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject body = jsonObject.getJSONObject("body");
					// Only a body containing "result" counts as done, and its text is shown as the
					// message; a response without "body" throws, is caught and printed, and leaves
					// the row in place.
					if (body.has("result")) {
						if (trash != null) {
							trash.setVisibility(View.GONE);
							deleteItem(view, mPosition);
							mWhetherDelete = false;
						}
						((ActivityCarTrace)mContext).showErrorMsg(body.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable e) {
				((ActivityCarTrace)mContext).disShowProgress();
				((ActivityCarTrace)mContext).showErrorMsg(e.getMessage());
			}
		});
	}
}
