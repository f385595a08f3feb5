/*
 * Shows a paged, searchable list of stores (DoorVO) for the organization id kept in preferences,
 * and opens the add-store screen. Each page is fetched over HTTP and appended to the shared data
 * list, which the adapter displays. The page and total fields hold the paging state that the
 * search box, the pull-up listener and the response handlers all share. A full reload (page 1,
 * list cleared) runs on every resume and on each search. Pulling from the list's end requests the
 * next page until the loaded count reaches total.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterStoreManager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.DoorVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStoreManager extends Container implements 
		OnClickListener {
	private static final String TAG="ActivityStoreManager";
	private PullToRefreshListView listview;
	/**
	 * The adapter reads this list directly, so it is cleared and appended in place and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<DoorVO> data = new ArrayList<DoorVO>();
	private AdapterStoreManager adapter;
	/**
	 * Holds the last page requested. A response that reports a page overwrites it, and a failed
	 * request decrements it.
	 */
	private int page = 1;
	/**
	 * Total row count reported by the server. The pull listener stops requesting pages once data
	 * holds at least this many rows.
	 */
	private int total = 0;
	private EditText et_query;
	private String ORG_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_store_manager);
		 MyActivityManager.getInstance().addActivity(this);
		 // Read once here, then sent as orgId with every list request.
		 ORG_ID=UtilPreference.getStringValue(mContext, "ORG_ID");
		 initTitle();
		 initView();
		 initPullView();
	}

	 
	private void initView() {
		et_query=editText(R.id.query);
		et_query.setTextSize(14);
		findViewById(R.id.search_clear).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						et_query.getEditableText().clear();
					}
				});
		 this.button(R.id.btn_search).setOnClickListener(this);
		et_query.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					findViewById(R.id.search_clear).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.search_clear).setVisibility(
							View.INVISIBLE);
				}

				// Any edit drops the loaded rows without refetching. Page 0 means a following
				// pull-up increments to page 1; the search button reloads instead through
				// reLoadData.
				page = 0;
				data.clear();
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	 
	private void initTitle() {
		 TextView title=(TextView)findViewById(R.id.tv_header);
		 title.setText("经销商管理");
		 TextView right = (TextView) findViewById(R.id.tv_right);
		 right.setText("添加");
		 right.setOnClickListener(this);
		 findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	 
	private void initPullView() {
		  listview= (PullToRefreshListView) findViewById(R.id.lv_store);
		  adapter=new AdapterStoreManager(data, mContext, listview);
		  listview.setAdapter(adapter);
		  // Only a pull at the end of the list triggers a refresh, so the pull acts as "load more"
		  // rather than as a reload from the top.
		  listview.setMode(Mode.PULL_FROM_END);
		  listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// With total 25 and 25 rows loaded, the listener shows the no-more label and
				// closes the spinner after 1000 ms. With 20 rows loaded, it requests page + 1
				// instead.
				if (data.size() >= total) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("没有更多了");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					page++;
					loadData();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Log.d(TAG, "添加门店");
			// The new screen returns no result here. onResume reloads the list when the user comes
			// back.
			startActivity(new Intent(mContext,ActivityAddOrUpdateStore.class));
			break;

		case R.id.btn_search:
			Log.d(TAG, "搜索门店");
			// Hides the soft keyboard before the search reload runs.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_query.getWindowToken(),0);
			
		    reLoadData(); 
			
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first display after onCreate, so changes made while
		// another screen was on top show up.
		reLoadData();
	}
	
	private void reLoadData(){
		// 重新加载数据
		page = 1;
		data.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		showProgress("加载中...");
		String url = "http://iapp.service.example:6868/web/insureapp/org/appGetOrgList.json";
		RequestParams params = new RequestParams();
		params.add("page", page + "");
		params.add("orgId", ORG_ID);
		// A blank keyword sends no orgName filter, so every store of the organization is
		// requested.
		String keyWords=et_query.getText().toString();
		if (!StringUtil.isBlank(keyWords)) {
			params.add("orgName", keyWords);
		}
		HttpUtil.get(url, params, new RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				JSONObject json;
				try {
					json = new JSONObject(response);
					if ("success".equalsIgnoreCase(json.getString("status"))) {
						JSONObject obj = json.getJSONObject("obj");
						String rows = obj.getString("rows");
						// The server's page value replaces the local counter when both page and
						// total are present. Otherwise the requested page stays.
						if (obj.has("page") && obj.has("total")) {
							page = obj.getInt("page");
							total = obj.getInt("total");
						}
						Gson gson = new Gson();
						List<DoorVO> list = gson.fromJson(rows,
								new TypeToken<List<DoorVO>>() {
								}.getType());

						// New rows are appended, so each page extends the list. An empty or null
						// result leaves data as it was.
						if (list != null && list.size() > 0) {
							data.addAll(list);
						}

						// The empty-state label shows only when no rows at all are loaded.
						if (data.size() > 0) {
							textView(R.id.tv_nodata).setVisibility(View.GONE);
						} else {
							textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					} else {
						showErrorMsg(json.getString("message"));
						listview.onRefreshComplete();
						// A non-success status rolls the page back, so the next pull requests the
						// same page again.
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("数据有误");
					listview.onRefreshComplete();
				}
			}

		
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络连接失败。");
				listview.onRefreshComplete();
				page--;// this page did not come: the next pull asks for it again
			}
		});

	}
}
