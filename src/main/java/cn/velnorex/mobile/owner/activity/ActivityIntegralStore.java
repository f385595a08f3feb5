/*
 * Shows a paged, sortable and searchable list of goods, fetched from a remote endpoint into a
 * pull-to-refresh list. onCreate wires the views and then calls loadData for the first page.
 * Pull-down, a sort choice, the search button and a category result each reset page to 1, empty
 * the list and load again, while pull-up raises page and appends the result. The fields page,
 * total, sortName, sortOrder, iSSearch and cId hold the query state that every request reads, and
 * the response handler rewrites page and total from the server.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterIntegralStore;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.SystemServiceManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.GoodsCategoryView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIntegralStore extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityIntegralStore";
	/**
	 * Sent three times in every request: as the prefix of the account value, as orgId and as type.
	 */
	private final String TYPE = "eswy";
	
	/**
	 * Backing list shared with the adapter; loadData appends each page to it and the reset paths
	 * clear it, and every change is followed by notifyDataSetChanged.
	 */
	private List<Goods>  list = new ArrayList<Goods>();
	private PullToRefreshListView listview;
	private AdapterIntegralStore adapter;
	private String userName;
	
	/**
	 * Page number sent as the page parameter, starting at 1; pull-up increments it, resets set it
	 * back to 1, and a successful response overwrites it with the server's page.
	 */
	private int page = 1;
	/**
	 * Total item count reported by the server; pull-up compares list.size() against it, so while
	 * it is still 0 a pull-up on an empty list reports that nothing more exists.
	 */
	private int total = 0;
	/**
	 * Both stay null until a sort item is chosen, and until then refreshUi shows no arrow.
	 */
	private String sortName;
	private String sortOrder;
	/**
	 * When true, loadData adds the query field's text as name; only the search button sets it, and
	 * pull-down, a sort choice or a category reload clear it, so paging after a search keeps the
	 * keyword filter.
	 */
	private boolean iSSearch = false;
	
	private static final String SORTNAME_SCORE = "SCORE"; // 好评：score
	private static final String SORTNAME_PRICE = "price"; // 按价格排序
	private static final String SORTNAME_HITS = "hits"; // 按人气排序
	
	private static final String ASC = "asc";
	private static final String DESC = "desc";
	
	/**
	 * Category filter; when blank no cId parameter is sent. Only reloadData(GoodsCategoryVO) sets
	 * it and nothing here clears it.
	 */
	public String cId = "";
	
	private PopupWindow popup_Sort;
	/**
	 * Id of the sort bar entry whose popup is open; selectSortItem maps it to a sort field.
	 */
	private int tempClickViewId;//当前点击菜单
	private String [] orderTypeArrays;//菜单项数据
	
	/**
	 * Matched in onActivityResult to read a chosen GoodsCategoryVO from the result.
	 */
	public static final int requestCode_JFSC = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_integral_store);
		MyActivityManager.getInstance().addActivity(this);
		
		/******************************初始化标题Bar(start)***********************************/
		TextView tv_header = (TextView)findViewById(R.id.tv_header);
		tv_header.setText("积分商城");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		/******************************初始化标题Bar(end)***********************************/
		
		userName = UtilPreference.getStringValue(mContext, "userName");
		initView();
		initPullView();
		// The first load passes false, so no progress dialog is shown; the list starts empty with
		// page 1.
		loadData(false);
	}

	private void initView() {
		findViewById(R.id.orderby1).setOnClickListener(selectSort);//人气
		findViewById(R.id.orderby2).setOnClickListener(selectSort);//好评
		findViewById(R.id.orderby3).setOnClickListener(selectSort);//价格
		textView(R.id.tv_orderby1).setText("人气");
		textView(R.id.tv_orderby2).setText("好评");
		textView(R.id.tv_orderby3).setText("价格");
		findViewById(R.id.ll_bar).setVisibility(View.VISIBLE);//显示排序条
		
		/// 查询
		final EditText et_keywords = editText(R.id.query);
		Button search = (Button)findViewById(R.id.btn_search);
		search.setOnClickListener(this);
		final ImageButton clear= (ImageButton)findViewById(R.id.search_clear);
		// Only onTextChanged acts: it shows the clear button while the field has text and hides it
		// when empty; the other two callbacks only log.
		et_keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d(TAG, "onTextChanged："+s);
				if (s.length() > 0) {
					clear.setVisibility(View.VISIBLE);
		        } else {
		        	clear.setVisibility(View.INVISIBLE);
		        }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.d(TAG, "beforeTextChanged："+s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged："+s);
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_keywords.getEditableText().clear();
			}
		});

		
		listview = (PullToRefreshListView)findViewById(R.id.listview);
		adapter = new AdapterIntegralStore(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "onItemClick");
				// 列表带有刷新头部，位置需减一
				Goods itemClickVO = list.get(position-1);
				mContext.startActivity(new Intent(mContext, ActivityProductDetails.class).putExtra("goodsId", itemClickVO.getId()));
			}
		});
		
		LinearLayout categorys = (LinearLayout)findViewById(R.id.categorys);
		categorys.setVisibility(View.VISIBLE);
		GoodsCategoryView categoryView = new GoodsCategoryView(mContext, true);
		categorys.addView(categoryView);
	}

	private void initPullView() {
		/**设置支持方向*/
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		
		// 下拉刷新
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("释放立即刷新...");
		// 上拉加载
        ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("释放立即加载...");
        
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**下拉刷新*/
				// 更新时间描述信息
		    	String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
			              DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("更新于：" + label);
				// 请求最新的数据
				iSSearch = false;
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**上拉加载*/
				// 更新时间描述信息
		    	String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				          DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("更新于：" + label);
				// When the list already holds total items no request is sent; the message and the
				// end of the refresh indicator follow after a one-second delay.
				if (list.size() >= total) {// 加载完成
					handler.postDelayed(new Runnable() {
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Example: with page 2 and 20 of 35 items loaded, page becomes 3 and that page
					// is appended.
					page += 1;
					loadData(false);
				}
			}
		});
	}
	
	
	/**
	 * Page and list are reset and the adapter told before loadData, so the new first page is not
	 * appended to old rows. Callers set iSSearch beforehand; this method leaves it, the sort and
	 * cId unchanged.
	 */
	private void reloadData() {
		Log.d(TAG, "reloadData()");
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}
	
	/**
	 * Same reset as reloadData(), but it also stores the category id and clears the keyword flag;
	 * vo must not be null because getId is called on it.
	 */
	public void reloadData(GoodsCategoryVO vo) {
		Log.d(TAG, "reloadData()");
		this.cId = vo.getId();
		iSSearch = false;
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}

	/**
	 * progress only decides whether a loading dialog is shown. The arrows are refreshed first so
	 * the sort bar matches the sort that is about to be sent.
	 */
	private void loadData(boolean progress) {
		refreshUi();
		
		String url = "http://api.shop.example:6868/web/shopapp/login/index";
		RequestParams params = new RequestParams();
		params.add("account", this.TYPE + userName);
		params.add("orgId", this.TYPE);
		params.add("sortName", sortName);
		params.add("sortOrder", sortOrder);
		// Fixed page size of 10; together with total it decides when pull-up stops asking for
		// more.
		params.add("pageSize", "10");
		params.add("page", ""+page);
		params.add("type", TYPE);// eswy 积分兑换
		// The keyword is read from the field at request time, so text edited after pressing search
		// is used by later pages.
		if (iSSearch) {
			
			EditText et_keywords = (EditText)findViewById(R.id.query);
			String keywords = et_keywords.getText().toString();
			params.add("name", keywords);
		}
		if (!StringUtil.isBlank(cId)) {
			params.add("cId", cId);
		}
		if (progress) {
			showProgress("加载中...");
		}
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The payload sits under obj; a body that is not JSON or lacks obj raises
					// JSONException and lands in the catch below.
					JSONObject obj = jsonObject.getJSONObject("obj");
					
					// page and total are taken from the server only when both are present;
					// otherwise the local values stay.
					if (obj.has("page") && obj.has("total")) {
						page = obj.getInt("page");
						total = obj.getInt("total");
					}
					
					// Rows are appended, not replaced: the resets have already emptied list, so a
					// first page starts clean and later pages add to it. A response without rows
					// leaves the list as it was.
					if(obj.has("rows")){
						String json = obj.getString("rows");
						// 使用Gson解析Json字符串
						Gson gson = new Gson();
						List<Goods> datas = gson.fromJson(json,
								new TypeToken<List<Goods>>() {
								}.getType());
						
						list.addAll(datas);
						adapter.notifyDataSetChanged();
					}
					// Both the success path and the JSON error path end the refresh indicator, so
					// the list accepts the next pull.
					listview.onRefreshComplete();// 停止刷新
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("数据有误");
					listview.onRefreshComplete();
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络连接失败，请稍候再试！");
				listview.onRefreshComplete();
				page--;// this page did not come: the next pull asks for it again
			}
		});
	}
	
	/**
	 * 更新界面显示，如排序选项的箭头图标
	 */
	private void refreshUi(){
		// All three icons return to the neutral image first, so at most one entry shows a
		// direction.
		ImageView iv_orderby1 = imageView(R.id.iv_orderby1);
		ImageView iv_orderby2 = imageView(R.id.iv_orderby2);
		ImageView iv_orderby3 = imageView(R.id.iv_orderby3);
		iv_orderby1.setImageResource(R.drawable.select_icon);
		iv_orderby2.setImageResource(R.drawable.select_icon);
		iv_orderby3.setImageResource(R.drawable.select_icon);
		
		// No sort chosen yet: leave all icons neutral.
		if (StringUtil.isBlank(sortName) || StringUtil.isBlank(sortOrder))
			return;
		
		// Entry 1 is hits, entry 2 SCORE and entry 3 price; asc shows the red up arrow and desc
		// the green down arrow.
		if (SORTNAME_HITS.equals(sortName)) {
			iv_orderby1.setImageResource(ASC.equals(sortOrder) ? R.drawable.arrow_red_up : R.drawable.arrow_green_down);
		} else if (SORTNAME_SCORE.equals(sortName)) {
			iv_orderby2.setImageResource(ASC.equals(sortOrder) ? R.drawable.arrow_red_up : R.drawable.arrow_green_down);
		}else if(SORTNAME_PRICE.equals(sortName)){
			iv_orderby3.setImageResource(ASC.equals(sortOrder) ? R.drawable.arrow_red_up : R.drawable.arrow_green_down);
		}
	}
	
	/**
	 * 选择排序方式
	 */
	public View.OnClickListener selectSort = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			tempClickViewId = v.getId();//记录当前点击的菜单项
			// A new popup and adapter are built on each click; the options come from the
			// orderByType array, and the popup is as wide as the tapped entry.
			View view = View.inflate(mContext, R.layout.view_selectrank, null);
	    	ListView listview = (ListView) view.findViewById(R.id.listview);
	    	orderTypeArrays  = getResources().getStringArray(R.array.orderByType);  
	      	ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_service_type,R.id.tv_name,orderTypeArrays);
	      	listview.setAdapter(arrayAdapter);
	      	listview.setOnItemClickListener(selectSortItem);
	      	popup_Sort = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	      	popup_Sort.setFocusable(true);
	      	popup_Sort.setOutsideTouchable(true);
	      	// With setOutsideTouchable, a background drawable lets a touch outside the popup
	      	// dismiss it.
	      	popup_Sort.setBackgroundDrawable(new BitmapDrawable());
	      	popup_Sort.setWidth(v.getWidth());
			popup_Sort.showAsDropDown(v);
		}
	};
	
	/**
	 * 选择排序方式条目
	 */
	public AdapterView.OnItemClickListener selectSortItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			popup_Sort.dismiss();
			// The sort field comes from the entry that opened the popup and the direction from the
			// row: row 0 is asc, row 1 desc; any other id or position keeps the previous value.
			switch (tempClickViewId) {
			case R.id.orderby1:
				sortName = SORTNAME_HITS;
				break;
			case R.id.orderby2:
				sortName = SORTNAME_SCORE;
				break;
			case R.id.orderby3:
				sortName = SORTNAME_PRICE;
				break;
			default:
				break;
			}
			switch (position) {
			case 0:
				sortOrder = ASC;
				break;
			case 1:
				sortOrder = DESC;
				break;
			default:
				break;
			}
			Log.d(TAG, "您选择的排序类型为："+sortName+" "+orderTypeArrays[position]);
			// Changing the sort drops the keyword filter and restarts from page 1.
			iSSearch = false;
			reloadData();// 重新加载数据
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Set before reloadData so the first page already carries the keyword.
			iSSearch = true;
			SystemServiceManager.hideSoftInputFromWindow(mContext, editText(R.id.query));
			reloadData();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with requestCode_JFSC is handled; it reads a GoodsCategoryVO
		// extra and restarts the list filtered by that category's id.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_JFSC://积分商城请求
				GoodsCategoryVO vo = (GoodsCategoryVO)data.getSerializableExtra("GoodsCategoryVO");
				reloadData(vo);
				break;
			}
		}
	}
	
}
