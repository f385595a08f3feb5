/*
 * Lists the car entries returned for the user's stored phone number, for violation lookup. The
 * layout's regulation container receives an inflated car-list view, which supplies the ListView
 * and the add-car button. Every onResume reloads the list from ConfigApp.HC_VIOLATION without a
 * progress dialog, so returning from ActivityCarDetail shows fresh data. One list object is shared
 * with the adapter and is refilled in place on each load.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarInfo;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CarViolationVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityRegulation extends Container {
	private final String TAG = "ActivityRegulation";
	
	private ListView listview;
	private View view_regulation;
	private AdapterCarInfo adapter;
	/**
	 * Backing list owned by the adapter as well. loadData clears and refills this same object
	 * instead of replacing it, so the adapter keeps seeing the current data.
	 */
	private List<CarViolationVO> carViolationVOS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.fragment_regulation);
		
		initTitle();
		LinearLayout ll = linearLayout(R.id.regulation);
		// The listview and add-car button live inside this inflated view, so initView must run
		// after it is created and added.
		view_regulation = View.inflate(mContext, R.layout.view_car_list, null);
		
		ll.addView(view_regulation);
		
		initView();
	}
	
	// 初始化标题控件
	private void initTitle() {
		// 返回按钮
        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 标题文本
        TextView tv_title = (TextView) findViewById(R.id.tv_header);
        tv_title.setText("违章查询");

    }
	
	private void initView() {
		listview = (ListView) view_regulation.findViewById(R.id.listview);
		carViolationVOS = new ArrayList<CarViolationVO>();
		adapter = new AdapterCarInfo(mContext, carViolationVOS);
		listview.setAdapter(adapter);
		
		Button btn_add_car = (Button)view_regulation.findViewById(R.id.btn_add_car2);
		btn_add_car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityCarDetail.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * isProgress only controls the progress dialog; the loading view is switched either way.
	 */
	private void loadData(boolean isProgress) {
		String url = ConfigApp.HC_VIOLATION;
		RequestParams params = new RequestParams();
		// "userName" holds the phone number saved at registration.
		params.add("phone", UtilPreference.getStringValue(mContext, "userName"));
		
		if(isProgress){
			showProgress("加载中");
		}
		
		final View loading = linearLayout(R.id.view_loading);
		// viewSwitch is called with 1 before the request, 2 after a reply and 3 after a failure.
		viewSwitch(loading, listview, 1);
		
		HttpUtil.get(url, params, new RequestListener() {
			@SuppressWarnings("serial")
			@Override
			public void success(String response) {
				try {
					disShowProgress();
					
					viewSwitch(loading, listview, 2);
					// The list is cleared before parsing, so a reply that fails to parse leaves it
					// empty; the catch then notifies the adapter so the cleared list is shown.
					carViolationVOS.clear();
					
					JSONObject data = new JSONObject(response);
					
					// List中有泛型，这样写
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the List<CarViolationVO> element type
					// for Gson, which a plain List.class would lose.
					List<CarViolationVO> temlist = gson.fromJson(data.getString("body"), 
							new TypeToken<List<CarViolationVO>>(){}.getType());
					Log.d(TAG, "size=" + temlist.size());
					carViolationVOS.addAll(temlist);
					
					View rl_not_data = findViewById(R.id.rl_not_data);
					// With zero entries the rl_not_data placeholder replaces the list; otherwise
					// the list is shown and the placeholder hidden.
					if(carViolationVOS.size() == 0){
						rl_not_data.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}else{
						rl_not_data.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					showErrorMsg("数据解析失败");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				viewSwitch(loading, listview, 3);
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		// Reloads on each return to the screen, including after adding a car.
		loadData(false);
	}
}
