// Goods categories of the "columnType" extra; with "isonActivityResult" a tap returns the "GoodsCategoryVO",
// otherwise it opens that category's goods in ActivityPublishGoods.
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Paged list of goods categories. loadData fetches one page per request and appends it. Pulling
 * from the list end asks for the next page until the loaded rows reach the server's total.
 */
public class ActivityGoodsCategoryList extends Container {
	private static final String TAG = "ActivityGoodsCategoryList";
	private static final int PAGE_SIZE = 10;
	private PullToRefreshListView listview;
	private List<GoodsCategoryVO> data = new ArrayList<GoodsCategoryVO>();
	private ArrayAdapter<GoodsCategoryVO> adapter;
	/**
	 * Read from "columnType" with 1 as the default, and sent with every page request.
	 */
	private int columnType;// 1 商城，2 积分商城
	/**
	 * Defaults to false, so without the extra a tap opens ActivityPublishGoods instead of
	 * returning.
	 */
	private boolean isonActivityResult;// 选择后返回分类
	/**
	 * Page number of the next request; a successful answer overwrites it with the page the server
	 * reports.
	 */
	private int page = 1;
	/**
	 * Row count reported by the server; it stays 0 until the first answer arrives.
	 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_category_list);
		MyActivityManager.getInstance().addActivity(this);
		columnType = getIntent().getIntExtra("columnType", 1);
		isonActivityResult = getIntent().getBooleanExtra("isonActivityResult", false);
		textView(R.id.tv_header).setText("商品分类");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initListView();
		loadData();
	}

	private void initListView() {
		listview = (PullToRefreshListView) findViewById(R.id.lv_category);
		// The stock row layout is a TextView, so getView replaces its default text with the
		// category name.
		adapter = new ArrayAdapter<GoodsCategoryVO>(mContext, android.R.layout.simple_list_item_1, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).getCatName());
				return tv;
			}
		};
		listview.setAdapter(adapter);
		// Only pull-from-end is enabled, so the list can load more but never reloads from the top.
		listview.setMode(Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With total 25 and 10 rows a page, pages 1 to 3 load 10, 20 and then 25 rows; the
				// next pull finds 25 >= 25 and only shows the label. Because total starts at 0, a
				// pull before the first answer also ends here.
				if (data.size() >= total) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("没有更多了");
					// The pull is ended one second later through the handler, and the label stays
					// visible until then.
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
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有刷新头部，按位置从列表取数据
				GoodsCategoryVO vo = (GoodsCategoryVO) parent.getItemAtPosition(position);
				// Positions that hold no category item return early.
				if (vo == null) {
					return;
				}
				if (isonActivityResult) {
					setResult(RESULT_OK, new Intent().putExtra("GoodsCategoryVO", vo));
					finish();
				} else {
					startActivity(new Intent(mContext, ActivityPublishGoods.class)
							.putExtra("mark", ActivityPublishGoods.MARK_CATEGORY).putExtra("GoodsCategoryVO", vo));
				}
			}
		});
	}

	private void loadData() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		params.put("pageSize", PAGE_SIZE + "");
		params.put("columnType", columnType + "");
		HttpUtil.get(ConfigApp.HC_GET_GOODS_CATEGORY_LIST, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				// Success and failure both end the pull indicator, so the list can be pulled
				// again.
				listview.onRefreshComplete();
				try {
					JSONObject result = new JSONObject(response);
					if (result.has("obj")) {
						JSONObject obj = result.getJSONObject("obj");
						// Page and total are updated only when both fields are present; otherwise
						// the local counters stay as they were.
						if (obj.has("page") && obj.has("total")) {
							page = obj.getInt("page");
							total = obj.getInt("total");
						}
						List<GoodsCategoryVO> list = new Gson().fromJson(obj.getString("rows"),
								new TypeToken<List<GoodsCategoryVO>>() {
								}.getType());
						if (list != null) {
							// Rows are appended and never cleared, so pages build up in the order
							// they load.
							data.addAll(list);
						}
						adapter.notifyDataSetChanged();
					}
					// The no-data label is set even when "obj" is missing, so it shows if nothing
					// has loaded yet.
					textView(R.id.tv_nodata).setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					showErrorMsg("数据异常，请联系管理员");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				listview.onRefreshComplete();
				showErrorMsg("无法连接服务器，请稍候再试");
			}
		});
	}
}
