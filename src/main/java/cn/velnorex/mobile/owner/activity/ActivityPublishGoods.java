/*
 * Lists a shop's goods in one of three modes chosen by the "mark" intent extra. The two batch
 * modes load goods from an up-list or a down-list endpoint and let the user tick items, then
 * change their status or delete them; the category mode loads the goods of the GoodsCategoryVO
 * passed in and only browses. onCreate reads the extras and builds the views, onResume starts
 * loading through reloadData, and pulls call reloadData or loadData. These steps share list,
 * list_batch, page and total, and each successful batch request ends in reloadData.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterGoods;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.GoodsVo;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPublishGoods extends Container implements
		OnClickListener {
	private static final String TAG = "ActivityPublishGoods";

	public static final int MARK_ONLINE = 1;// 标志为上架的
	public static final int MARK_OFFLINE = 2;// 标志为下架的
	public static final int MARK_CATEGORY = 3;// 标志为从分类过来的

	private static final String SORTNAME_TIME = "create_time";
	private static final String SORTNAME_PRICE = "price";
	private static final String SORTNAME_SALES = "sales";

	private static final String DESC = "desc";
	private static final String ASC = "asc";

	private String sortName;// 排序字段
	private String sortOrder;

	/**
	 * Mode taken from the "mark" intent extra, -1 when absent; it picks the endpoint, whether the
	 * batch bar shows, and whether taps tick items.
	 */
	private int mark;
	/**
	 * Filter read from the "type" extra in batch modes only; loadData sends it just when it is not
	 * 0.
	 */
	private int type = 0;
	private TextView tv_sales, tv_price, tv_time;// 排序
	private TextView tv_delete, tv_down_or_up;
	private GoodsCategoryVO goodscate;// 分类，标志为3时才有

	private PullToRefreshListView listview;
	private AdapterGoods adapter;
	/**
	 * Rows fetched so far, appended page by page; the adapter shows this same list object, so it
	 * is cleared and filled in place.
	 */
	private List<GoodsVo> list = new ArrayList<GoodsVo>();
	/**
	 * Ticked goods: their count labels both batch buttons and their IDs form the changeStatus and
	 * delete requests.
	 */
	private List<GoodsVo> list_batch = new ArrayList<GoodsVo>();

	/**
	 * Next page to request; the server reply may overwrite it and a failed request steps it back.
	 * total is compared with list.size() to stop paging.
	 */
	private int page = 1;
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_publish_goods);
		MyActivityManager.getInstance().addActivity(this);
		Button btnBack = (Button) findViewById(R.id.backBtn);
		TextView title = textView(R.id.tv_header);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mark = getIntent().getIntExtra("mark", -1);
		// Batch modes read type; the category mode closes if its GoodsCategoryVO is missing, and
		// any other mark shows an error and finishes.
		if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
			title.setText("批量处理");
			type = getIntent().getIntExtra("type", 0);
		} else if (mark == MARK_CATEGORY) {
			goodscate = (GoodsCategoryVO) getIntent()
					.getSerializableExtra("GoodsCategoryVO");
			if (goodscate == null) {
				showErrorMsg("缺少必要参数");
				finish();
				return;
			}
			title.setText(goodscate.getCatName());
		} else {
			showErrorMsg("缺少必要参数");
			finish();
		}

		// No data is requested here; onResume runs after onCreate and calls reloadData.
		initView();
		initPullView();
	}

	private void initPullView() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
			adapter = new AdapterGoods(mContext, list, true);
		} else {
			adapter = new AdapterGoods(mContext, list, false);
		}
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its loading header as row 0, so position 1 maps
				// to list index 0.
				GoodsVo vo = list.get(position - 1);
				if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
					// STATUS doubles as the tick flag: 0 ticks the item and adds it to list_batch,
					// any other value resets it to 0 and removes it. Outside batch modes a tap
					// does nothing.
					if (vo.getSTATUS() == 0) {
						vo.setSTATUS(1);
						list_batch.add(vo);
					} else {
						vo.setSTATUS(0);
						list_batch.remove(vo);
					}

					adapter.notifyDataSetChanged();
					// E.g. three ticked items in the up-list mode give 下架(3) and 删除(3); the
					// down-list mode shows 上架 instead.
					String s = (mark == MARK_ONLINE ? "下架" : "上架");
					tv_down_or_up.setText(s + "(" + list_batch.size() + ")");
					tv_delete.setText("删除(" + list_batch.size() + ")");
				}

			}
		});
		listview.setMode(Mode.BOTH);
		ILoadingLayout startLabels = listview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("释放立即刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("释放立即加载...");// 上拉达到一定距离时，显示的提示
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("更新于：" + label);// 最后更新时间
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("更新于：" + label);// 最后更新时间
				// Once everything counted by total is loaded, no request is made and the message
				// and end of the refresh are posted a second later. E.g. total 25 with 25 rows
				// stops here; with 20 rows page goes up by one.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					page++;
					loadData(false);
				}

			}

		});

	}

	private void initView() {
		if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
			findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_batch).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}
		tv_down_or_up = textView(R.id.tv_down_or_up);
		tv_down_or_up.setOnClickListener(this);
		tv_delete = textView(R.id.tv_delete);
		tv_delete.setOnClickListener(this);

	}

	/**
	 * Starts over: page back to 1, both lists emptied, the adapter refreshed so stale rows vanish,
	 * the counters reset to (0), then a load with a progress dialog.
	 */
	private void reloadData() {
		Log.d(TAG, "reloadData()");
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		list_batch.clear();
		if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
			String s = (mark == MARK_ONLINE ? "下架" : "上架");
			tv_down_or_up.setText(s + "(" + list_batch.size() + ")");
			tv_delete.setText("删除(" + list_batch.size() + ")");
		}
		loadData(true);
	}

	/**
	 * Builds the query from the stored ORG_ID, page and optional type, picks the endpoint by mark,
	 * and appends the returned rows to list. Only reloadData passes true, so pull-up paging shows
	 * no dialog.
	 */
	private void loadData(boolean isProgress) {
		String url;
		RequestParams params = new RequestParams();
		params.add("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
		params.add("page", page + "");
		if(type!=0){
			params.add("type", type + "");
		}
		if (isProgress) {
			showProgress("加载中...");
		}
		if (mark == MARK_ONLINE) {
			url = "http://shop.example:6868/web/shopapp/goGoodSell/upGoodSellList";
		} else if (mark == MARK_OFFLINE) {
			url = "http://shop.example:6868/web/shopapp/goGoodSell/downGoodSellList";
		} else {
			url = "http://shop.example:6868/web/shopapp/goGoodSell/goodSellByCateList";
			params.add("catId", goodscate.getId());
		}
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					if ("success".equalsIgnoreCase(status)) {
						// When the reply carries page and total they replace the local values, so
						// the next pull-up counts on from the server's page.
						if (json.has("page") && json.has("total")) {
							page = json.getInt("page");
							total = json.getInt("total");
						}
						Log.d(TAG, "page=" + page + "total=" + total);
						Gson gson = new Gson();
						// Rows come from obj.rows, a JSON array string parsed into GoodsVo objects
						// with Gson.
						List<GoodsVo> beans = gson.fromJson(
								json.getJSONObject("obj").getString("rows"),
								new TypeToken<List<GoodsVo>>() {
								}.getType());
						list.addAll(beans);
						// The empty-state text replaces the list only when nothing at all is
						// loaded, not when a later page comes back empty.
						if (list.size() > 0) {
							textView(R.id.tv_nodata).setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							listview.setVisibility(View.GONE);
							textView(R.id.tv_nodata).setVisibility(
									View.VISIBLE);
						}

						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					} else {
						showErrorMsg(json.getString("message"));
						listview.onRefreshComplete();
						// A non-success status counts as a failure: page steps back so the next
						// pull asks for the same page again.
						page--;
					}
				} catch (Exception e) {
					showErrorMsg("数据有误");
					Log.e(TAG, e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				disShowProgress();
				showErrorMsg("请求失败，请稍候再试");
				listview.onRefreshComplete();
				page--;// this page did not come: the next pull asks for it again
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the screen, which also clears the selection.
		reloadData();
	}

	/**
	 * Sends the ticked IDs joined by "@", e.g. IDs 5, 7 and 9 become "5@7@9", with status 2 in the
	 * up-list mode or 1 in the down-list mode. An empty selection or other mark returns before any
	 * request; success calls reloadData.
	 */
	private void changeStatus() {
		String url = "http://shop.example:6868/web/shopapp/goGoodSell/setGoodSellStatus";
		RequestParams params = new RequestParams();
		String ids = "";
		if (list_batch.size() > 0) {
			for (int i = 0; i < list_batch.size(); i++) {
				ids += list_batch.get(i).getID();
				if (i != list_batch.size() - 1) {
					ids += "@";
				}
			}
			params.put("ids", ids);
			if (mark == MARK_ONLINE) {
				params.put("status", 2);
			} else if (mark == MARK_OFFLINE){
				params.put("status", 1);
			}else{
				return;
			}

		} else {
			return;
		}
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					if ("success".equalsIgnoreCase(status)) {
						reloadData();
					} else {
						showErrorMsg(json.getString("message"));
					}
				} catch (Exception e) {
					showErrorMsg("数据有误");
					Log.e(TAG, e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				disShowProgress();
				showErrorMsg("请求失败，请稍候再试");
			}
		});
	}

	/**
	 * Same request as changeStatus without a status: the "@"-joined IDs, nothing sent on an empty
	 * selection, and reloadData on success.
	 */
	private void delete() {
		String url = "http://shop.example:6868/web/shopapp/goGoodSell/delete";
		RequestParams params = new RequestParams();
		String ids = "";
		if (list_batch.size() > 0) {
			for (int i = 0; i < list_batch.size(); i++) {
				ids += list_batch.get(i).getID();
				if (i != list_batch.size() - 1) {
					ids += "@";
				}
			}
			params.put("ids", ids);
		} else {
			return;
		}
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					if ("success".equalsIgnoreCase(status)) {
						reloadData();
					} else {
						showErrorMsg(json.getString("message"));
					}
				} catch (Exception e) {
					showErrorMsg("数据有误");
					Log.e(TAG, e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				disShowProgress();
				showErrorMsg("请求失败，请稍候再试");
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Both batch buttons route here; the back button has its own listener.
		switch (v.getId()) {
		case R.id.tv_down_or_up:
			changeStatus();
			break;
		case R.id.tv_delete:
			delete();
			break;
		default:
			break;
		}

	}

}
