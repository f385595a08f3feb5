// The member's store orders, shown in a ViewOrder (AdapterOrder calls updatalist() after it changes an order).
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewOrder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads every page of the member's orders before showing them. updatalist starts a fresh load,
 * loadData chains the page requests, and only the last page hands the whole list to viewOrder.
 */
public class ActivityMyOrderList extends Container {
	private static final String TAG = "ActivityMyOrderList";
	private static final int PAGE_SIZE = 10;
	private ViewOrder viewOrder;
	private List<OrderVO> data = new ArrayList<OrderVO>();
	/**
	 * Each request carries the loadId it started with. Answers whose id no longer matches are
	 * dropped, so a reload started mid-chain ends the older chain.
	 */
	private int loadId = 0;// 每次重新加载加一，丢弃旧请求的应答

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		MyActivityManager.getInstance().addActivity(this);
		textView(R.id.tv_header).setText("我的订单");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		viewOrder = new ViewOrder(mContext);
		linearLayout(R.id.ll_order).addView(viewOrder, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the list after the user returns from another screen.
		updatalist();
	}

	/**
	 * 重新加载订单列表
	 */
	public void updatalist() {
		// Bumping the id before clearing makes any answer still in flight from the previous load
		// be ignored, so it cannot append to the cleared list.
		loadId++;
		data.clear();
		showProgress("加载中...");
		loadData(1, loadId);
	}

	/**
	 * 加载第page页，未取完时接着取下一页，全部取完后显示
	 */
	private void loadData(final int page, final int id) {
		RequestParams params = new RequestParams();
		params.add("memberId", UtilPreference.getStringValue(mContext, "memberId"));
		params.add("page", page + "");
		params.add("pageSize", PAGE_SIZE + "");
		HttpUtil.get(ConfigApp.HC_APPORDERLIST, params, new RequestListener() {
			@Override
			public void success(String response) {
				if (id != loadId) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					if (!"success".equalsIgnoreCase(json.getString("status"))) {
						showMsgAndDisProgress(json.optString("message", "数据解析失败"));
						return;
					}
					JSONObject obj = json.getJSONObject("obj");
					List<OrderVO> list = new Gson().fromJson(obj.getString("rows"),
							new TypeToken<List<OrderVO>>() {
							}.getType());
					if (list != null) {
						data.addAll(list);
					}
					int total = obj.optInt("total", 0);
					// Chaining stops on an empty page or once the rows reach total. With total 23
					// and pages of 10, pages 1 to 3 give 10, 20 and 23 rows, and the third shows
					// the list. A missing total counts as 0, so the first page then ends the
					// chain.
					if (list != null && list.size() > 0 && data.size() < total) {
						loadData(page + 1, id);
						return;
					}
					// The progress started in updatalist stays up through the whole chain and is
					// dismissed only here or on a status or parse error.
					disShowProgress();
					viewOrder.loadDatas(data);
					textView(R.id.tv_nodata).setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					showMsgAndDisProgress("数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				// Failures of an outdated load are ignored, just like its answers.
				if (id == loadId) {
					showE404();
				}
			}
		});
	}
}
