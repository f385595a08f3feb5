// Trips of the current car (the stored carId) in AdapterCarTrace, which also deletes them.
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarTrace;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the trips of one car in a single request and shows them in a list backed by the data
 * field.
 */
public class ActivityCarTrace extends Container {
	private static final String TAG = "ActivityCarTrace";
	private List<TraceVO> data = new ArrayList<TraceVO>();
	private AdapterCarTrace adapter;
	/**
	 * Read once in onCreate, so a different stored car is picked up only when this screen is
	 * created again.
	 */
	private String carId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trace);
		MyActivityManager.getInstance().addActivity(this);
		// the current car, which AdapterCarTrace also deletes the trips of
		carId = UtilPreference.getStringValue(mContext, "carId");
		textView(R.id.tv_header).setText("行车回放");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView listview = (ListView) findViewById(R.id.lv_trace);
		// The adapter keeps this same data list, so loadData fills the list in place and then
		// calls notifyDataSetChanged.
		adapter = new AdapterCarTrace(mContext, data, true);
		listview.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(ConfigApp.HC_CARRETRACE, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject body = new JSONObject(response).getJSONObject("body");
					// Clearing before parsing makes each load replace the list rather than append
					// to it.
					data.clear();
					// The body carries either a "results" array of trips or a "result" text; the
					// text is shown as a message and leaves the list empty.
					if (body.has("results")) {
						List<TraceVO> list = new Gson().fromJson(body.getString("results"),
								new TypeToken<List<TraceVO>>() {
								}.getType());
						if (list != null) {
							data.addAll(list);
						}
					} else if (body.has("result")) {
						showErrorMsg(body.getString("result"));
					}
					adapter.notifyDataSetChanged();
					// The no-data label shows whenever the list ends empty, including in the
					// "result" case.
					textView(R.id.tv_nodata).setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					showErrorMsg("数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				showE404();
			}
		});
	}
}
