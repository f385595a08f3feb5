/*
 * Shows traffic violations for one car passed in the intent as CarDrivingLicenceVO. It first asks
 * the server for the query condition for the plate's two-character prefix and trims the engine
 * number and VIN to the lengths that reply gives. Only then does it post the violation query, show
 * the records in the list and fill the count, fine and points totals. loadData is only called from
 * that condition reply, so the trimmed fields are always set before the query reads them.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterRegulation;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.ViolationRegulationVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegulationList extends Container {
	private final String TAG = "ActivityRegulationList";
	
	private ListView listview;
	
	private List<ViolationRegulationVO> list;
	private String chepai;
	private String vin;
	private String engine_no;
	/**
	 * First two characters of the plate, e.g. "XY" for "XY12345", used to look up the query
	 * condition.
	 */
	private String prefixStr;

	private AdapterRegulation adapter;

	private ImageView iv_list_img;
	private TextView tv_plate, tv_brand,tv_not_data;
	private View loading;
	/**
	 * Totals written by calculate: record count, summed degree as points, and summed count as
	 * money.
	 */
	private int sumcout;
	private int sumintegral;
	private int summoney;
	private CarDrivingLicenceVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regulation_list);

		MyActivityManager.getInstance().addActivity(this);
		// Without the car object the screen shows an error and goes back, and the return skips all
		// setup.
		vo = (CarDrivingLicenceVO) getIntent().getSerializableExtra("CarDrivingLicenceVO");
		if(vo == null){
			showErrorMsg("参数有误");
			onBackPressed();
			return;
		}
		
		chepai = vo.getCarNumber();
		vin = vo.getVin();
		engine_no = vo.getEngineNo();
		// substring(0, 2) needs a plate of at least two characters; a shorter one throws.
		prefixStr = chepai.substring(0, 2);

		initTitle();
		initView();
		tv_plate.setText(vo.getCarNumber());
		tv_brand.setText(vo.getModel());
		
		loadQueryCondition();
	}

	// 初始化标题控件
	private void initTitle() {
		// 标题文本
		TextView tv_title = (TextView) findViewById(R.id.tv_header);
		tv_title.setText("违章查询");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData(boolean isProgress) {
		String url = "http://service.example/vilationQuery.do";
		RequestParams params = params();
		
		if(params == null){
			showMsgAndDisProgress("参数有误");
		}
		if (isProgress) {
			showProgress("加载中");
		}
		viewSwitch(loading, listview, 1);
		// params() reads chepai, engine_no and vin as they stand after loadQueryCondition has
		// trimmed them.
		HttpUtil.post(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				viewSwitch(loading, listview, 2);
				parses(response);
			}
			@Override
			public void failed(Throwable error) {
				Log.d(TAG, "failed");
				error.printStackTrace();
				viewSwitch(loading, listview, 3);
				showMsgAndDisProgress("连接失败，请稍候再试");
			}
		});
	}
	
	private void parses(String response){
		try {
			JSONObject data = new JSONObject(response);
			JSONObject body = data.getJSONObject("body");
			String tResult = body.getString("result");
			if("1".equals(tResult)){
				// The record count comes from violationrecordnum, defaulting to 0. Below 1, the
				// empty view is shown and violationrecord is not read.
				int size = body.optInt("violationrecordnum", 0);
				if(size < 1){
					listview.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
				}else{
					listview.setVisibility(View.VISIBLE);
					tv_not_data.setVisibility(View.GONE);
					
					String rows = body.getString("violationrecord");
					Gson gson = new Gson();
					List<ViolationRegulationVO> temlist = gson.fromJson(rows, 
							new TypeToken<List<ViolationRegulationVO>>(){}.getType());
					
					// Totals and labels are computed from the new records before the shown list is
					// replaced.
					initData(temlist);
					
					list.clear();
					list.addAll(temlist);
					adapter.notifyDataSetChanged();
				}
			}else{
				// On any result other than "1", the server's tips text is shown as an error and
				// also placed in the empty view.
				showErrorMsg(body.getString("tips"));
				listview.setVisibility(View.GONE);
				tv_not_data.setVisibility(View.VISIBLE);
				tv_not_data.setText(body.getString("tips"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showErrorMsg("系统繁忙,请稍候再试");
		}
	}

	private void initView() {
		loading = findViewById(R.id.view_loading);
		tv_not_data = textView(R.id.tv_not_data);
		tv_plate = (TextView) findViewById(R.id.tv_plate);
		tv_brand = (TextView) findViewById(R.id.tv_brand);

		iv_list_img = imageView(R.id.iv_list_img);

		listview = (ListView) findViewById(R.id.listview);
		list = new ArrayList<ViolationRegulationVO>();
		adapter = new AdapterRegulation(mContext, list);
		listview.setAdapter(adapter);
	}

	private void initData(List<ViolationRegulationVO> violations) {
		String carImgUrl = "";
		if (!StringUtil.isBlank(carImgUrl)) {
			ImageLoader.getInstance().displayImage(carImgUrl, iv_list_img);
		}

		calculate(violations);
	}
	
	/**
	 * Built from the stored "userId" and "userName". The stored user name is sent as both
	 * user_name and phone, and brand_id is always "1".
	 */
	private RequestParams params(){
		RequestParams params = new RequestParams();
		
		params.add("user_id", UtilPreference.getStringValue(mContext, "userId"));
		params.add("chepai", chepai);
		params.add("engine_no", engine_no);
		params.add("vin", vin);
		params.add("user_name", UtilPreference.getStringValue(mContext, "userName"));
		params.add("brand_id", "1");
		params.add("phone", UtilPreference.getStringValue(mContext, "userName"));
		
		return params;
	}

	/** 统计 */
	private void calculate(List<ViolationRegulationVO> violations) {
		// sumcout is set to the number of records, while each record's degree and count are parsed
		// with StringUtil.getInt and added to the points and money totals. Starting from zero
		// totals, records with degree "3" and "6" and count "200" and "100" give 2条, 300元 and 9分.
		if (violations != null) {
			sumcout = violations.size();
			for (ViolationRegulationVO v : violations) {
				sumintegral += StringUtil.getInt(v.getDegree());
				summoney += StringUtil.getInt(v.getCount());
			}

		}
		// Each label shows its number followed by its unit: 条 for records, 元 for money and 分 for
		// points.
		textView(R.id.tv_regulation_count).setText(sumcout + "条");
		textView(R.id.tv_regulation_money).setText(summoney + "元");
		textView(R.id.tv_regulation_integral).setText(sumintegral + "分");
	}
	/**
	 * 加载违章查询条件（发动机号、车架号位数）
	 */
	private void loadQueryCondition(){
		String url = "http://service.example/getViolationQueryCondition.do";
		RequestParams params = new RequestParams();
		params.add("carnumberprefix", prefixStr);
		
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject data = new JSONObject(response);
					JSONObject body = data.getJSONObject("body");
					String result = body.getString("result");
					if ("1".equals(result)) {
						int carenginelen = StringUtil.getInt(body.getString("carenginelen"));
						// A length of 99 keeps the engine number unchanged and 0 blanks it. Any
						// other n keeps the last n characters, e.g. "AB123456" with 6 becomes
						// "123456". A number shorter than n shows an error, is left as is, and the
						// query still runs.
						switch (carenginelen) {
						case 99:
							
							break;
						case 0:
							engine_no = "";
							break;
						default:
							if(engine_no.length() >= carenginelen){
								engine_no = engine_no.substring(engine_no.length() - carenginelen, engine_no.length());
							}else{
								showErrorMsg("发动机号有误");
							}
							break;
						}

						//车架号
						int carcodelen = StringUtil.getInt(body.getString("carcodelen"));
						// Same rule for the VIN, driven by carcodelen.
						switch (carcodelen) {
						case 99:
							
							break;
						case 0:
							vin = "";
							break;
						default:
							if(vin.length() >= carcodelen){
								vin = vin.substring(vin.length() - carcodelen, vin.length());
							}else{
								showErrorMsg("车架号有误");
							}
							break;
						}
						// The violation query starts only after both fields are trimmed.
						loadData(false);
					} else {
						// If result is not "1", the tips are shown and no violation query is made.
						showErrorMsg(body.getString("tips"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("系统繁忙,请稍候再试");
				}
			}

			@Override
			public void failed(Throwable error) {
				// A failed condition request only shows a message; the violation query is never
				// started.
				showErrorMsg("系统繁忙,请稍候再试");
			}
		});
	}
}
