/*
 * Fetches insurance quotes for one order and lists them. The car ID and order number come from the
 * intent extras. Each onResume starts a request, and viewSwitch puts the loading view and the list
 * into state 1 before the request, 2 on success or 3 on failure. The shared listener parses obj
 * with Gson into list, and initData then shows either the empty-state text or a new AdapterPrice.
 * initView must run in onCreate first, because loadData and the listener use the bound views.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterPrice;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPrice extends Container {
	private static final String TAG = "ActivityPrice";
	private LinearLayout ll_loading;// 加载页面
	private TextView tv_nodata;// 无数据的文字

	private ListView listview;
	private List<InsurancePriceVO> list = new ArrayList<InsurancePriceVO>();

	private String car_inf_id, order_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_insurance_price);
		MyActivityManager.getInstance().addActivity(this);

		// =========title
		((TextView) findViewById(R.id.tv_header)).setText("报价");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// ========intent
		car_inf_id = getIntent().getStringExtra("CAR_INF_ID");
		order_num = getIntent().getStringExtra("ORDER_NUM");
		// When either extra is blank, an error is shown and back is pressed, but onCreate still
		// goes on to initView, so the views are bound whatever happens next.
		if (StringUtil.isBlank(car_inf_id) || StringUtil.isBlank(order_num)) {
			showErrorMsg("数据有误：缺少订单号或车辆ID");
			onBackPressed();
		}

		initView();
	}

	@Override
	protected void onResume() {
		// The request is started before super.onResume, on every resume, so returning to this
		// screen always fetches the quotes again.
		loadData();
		super.onResume();
	}

	/** 从网络获取报价数据 */
	private void loadData() {
		// 更新视图
		viewSwitch(ll_loading, listview, 1);

		// 访问网络，显示数据
		String url = "http://api.example:6868/web/insureapp/order/getByOfordInco";
		RequestParams params = new RequestParams();
		params.add("CAR_INF_ID", car_inf_id);
		params.add("ORDER_NUM", order_num);
		HttpUtil.get(url, params, listener);
	}

	/**
	 * One listener held in a field serves every request made by loadData.
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void failed(Throwable error) {
			viewSwitch(ll_loading, listview, 3);
			showErrorMsg("网络连接失败");
		}

		@Override
		public void success(String responseString) {
			viewSwitch(ll_loading, listview, 2);// 更新视图,隐藏加载loading

			try {
				JSONObject jsonObj = new JSONObject(responseString);
				Gson gson = new Gson();
				// Each response replaces list with a new instance from Gson, so initData builds a
				// new adapter for it instead of notifying an existing one.
				list = gson.fromJson(jsonObj.getString("obj"), new TypeToken<List<InsurancePriceVO>>() {
				}.getType());

				// 访问成功，显示数据
				initData();
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("数据异常");
			}
		}
	};

	/** 访问成功,显示数据 */
	private void initData() {
		if (list != null && list.size() > 0) {
			tv_nodata.setVisibility(View.GONE);
			// The ListView itself is passed to the adapter, along with the car ID.
			listview.setAdapter(new AdapterPrice(mContext, list, listview, car_inf_id));
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	// ============控件初始化============
	private void initView() {
		ll_loading = (LinearLayout) findViewById(R.id.view_loading);
		tv_nodata = (TextView) findViewById(R.id.tv_not_data);
		listview = (ListView) findViewById(R.id.lv_new);
	}
}
