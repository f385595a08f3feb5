// Coupons of the member usable for the goods "gsId"; with mark "select" a tap returns the "CouponsVO".
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterCoupons;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CouponsVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists coupons of the stored member. In select mode (mark "select") a tap returns the coupon;
 * otherwise taps do nothing.
 */
public class ActivityCouponsList extends Container {
	private static final String TAG = "ActivityCouponsList";
	private List<CouponsVO> data = new ArrayList<CouponsVO>();
	private AdapterCoupons adapter;
	private boolean isSelect;// 选择优惠券后返回
	private String gsId;// 商品id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_list);
		MyActivityManager.getInstance().addActivity(this);
		// Comparing from the literal turns a missing "mark" extra into browse mode rather than a
		// failure.
		isSelect = "select".equals(getIntent().getStringExtra("mark"));
		gsId = getIntent().getStringExtra("gsId");
		textView(R.id.tv_header).setText(isSelect ? "选择优惠券" : "我的优惠券");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView listview = (ListView) findViewById(R.id.lv_coupons);
		// The adapter receives isSelect and shares the data list, which loadData refills in place.
		adapter = new AdapterCoupons(mContext, data, isSelect);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isSelect) {
					// The plain ListView has no header rows, so position indexes data directly;
					// the coupon goes back under "CouponsVO" with RESULT_OK.
					setResult(RESULT_OK, new Intent().putExtra("CouponsVO", data.get(position)));
					finish();
				}
			}
		});
		loadData();
	}

	private void loadData() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("memberId", UtilPreference.getStringValue(mContext, "memberId"));
		// A blank or missing gsId is left out, so the request then carries only memberId.
		if (!StringUtil.isBlank(gsId)) {
			params.add("gsId", gsId);
		}
		HttpUtil.get(ConfigApp.HC_GET_COUPONS_LIST, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					if ("success".equalsIgnoreCase(json.getString("status"))) {
						List<CouponsVO> list = new Gson().fromJson(json.getString("obj"),
								new TypeToken<List<CouponsVO>>() {
								}.getType());
						// The list is cleared only on a "success" status, so any other status
						// keeps the previous list on screen.
						data.clear();
						if (list != null) {
							data.addAll(list);
						}
						// The no-data label follows the refilled list; for example, an empty "obj"
						// array shows it.
						textView(R.id.tv_nodata).setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
						adapter.notifyDataSetChanged();
					} else {
						// Shows the server's message, or "暂无数据" when it sends none.
						showErrorMsg(json.optString("message", "暂无数据"));
					}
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
