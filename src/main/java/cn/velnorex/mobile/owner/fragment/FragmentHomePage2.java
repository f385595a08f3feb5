package cn.velnorex.mobile.owner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityCarSearch;
import cn.velnorex.mobile.owner.activity.ActivityDrivingLicenceInfo;
import cn.velnorex.mobile.owner.activity.ActivityInvoice;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.DrivingLicenceVO;
import cn.velnorex.mobile.owner.model.InsurancePersonInfoVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ADBannerView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomePage2 extends AbstractFragment implements View.OnClickListener {
	
	private final static String TAG = "FragmentHomePage";
	
	private TextView tv_insurance, tv_violation, tv_data_imput, tv_grab_one;
	
	private static final int requestCode_scanPlate = 100;
	
	private static final int requestCode_SearchCar = 101;
	
	private static final int requestCode_DrivingLicenceInfo = 102;
	
	private String carId;
	
	private List<InsurancePersonInfoVO> list = new ArrayList<InsurancePersonInfoVO>();
	
	private CarDrivingLicenceVO cdlvo ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_homepage2, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initViews();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		LinearLayout ll_advertis = (LinearLayout) fragment.findViewById(R.id.advertis);
		ADBannerView adView = new ADBannerView(mContext);
		ll_advertis.addView(adView);
        
        tv_insurance = findTextViewById(R.id.tv_insurance);
        tv_insurance.setOnClickListener(this);
        tv_violation = findTextViewById(R.id.tv_violation);
        tv_violation.setOnClickListener(this);
        tv_data_imput = findTextViewById(R.id.tv_data_imput);
        tv_data_imput.setOnClickListener(this);
        tv_grab_one = findTextViewById(R.id.tv_grab_one);
        tv_grab_one.setOnClickListener(this);

        /** 搜索输入框 */
        findRelativeLayoutById(R.id.rl_search_home).setOnClickListener(this);
        findImageButtonById(R.id.scan_home).setOnClickListener(this);
        findLayoutById(R.id.ll_add_car).setOnClickListener(this);
        
        /** 默认不显示车辆信息和操作按钮 */
        findLayoutById(R.id.ll_home_nodata).setVisibility(View.VISIBLE);
        findLayoutById(R.id.ll_home_content).setVisibility(View.GONE);
        findLayoutById(R.id.ll_home_btns).setVisibility(View.GONE);
	}
	
	/**
	 * 设置车辆信息
	 * 
	 */
	private void initCarDatas(CharSequence carPlate) {
		findLayoutById(R.id.ll_home_nodata).setVisibility(View.VISIBLE);
        findLayoutById(R.id.ll_home_content).setVisibility(View.GONE);
        findLayoutById(R.id.ll_home_btns).setVisibility(View.GONE);
        
		String json = UtilPreference.getStringValue(mContext, "insurance_person_datas");
		if(!StringUtil.isBlank(json)){
			list = GsonUtil.getInstance().convertJsonStringToList(json, new TypeToken<List<InsurancePersonInfoVO>>() {}.getType());
			if(list == null || list.size() <= 0){
				return;
			}
			if(carPlate == null || StringUtil.isBlank(carPlate.toString())){
				return;
			}
			boolean notFound = true;
			for(InsurancePersonInfoVO vo : list){
				DrivingLicenceVO dvo = vo.getCar();
				if(dvo.getPlate_no().contains(carPlate)){
					notFound = false;
					break;
				}
			}
			
			if(notFound){
				findLayoutById(R.id.ll_home_nodata).setVisibility(View.VISIBLE);
		        findLayoutById(R.id.ll_home_content).setVisibility(View.GONE);
		        findLayoutById(R.id.ll_home_btns).setVisibility(View.VISIBLE);
		        tv_insurance.setBackgroundColor(getResources().getColor(R.color.gray));
		        tv_violation.setBackgroundColor(getResources().getColor(R.color.gray));
		        tv_grab_one.setBackgroundColor(getResources().getColor(R.color.gray));
		        tv_insurance.setEnabled(false);
		        tv_violation.setEnabled(false);
		        tv_grab_one.setEnabled(false);
			}
		}
	}
	
	/**
	 * 设置车的信息
	 */
	private void setCarData(CarDrivingLicenceVO vo){
		findTextViewById(R.id.tv_home_carnum).setText(vo.getCarNumber());
		findTextViewById(R.id.tv_home_carname).setText(vo.getOwner());
		findLayoutById(R.id.ll_home_nodata).setVisibility(View.GONE);
        findLayoutById(R.id.ll_home_content).setVisibility(View.VISIBLE);
        findLayoutById(R.id.ll_home_btns).setVisibility(View.VISIBLE);
        tv_insurance.setEnabled(true);
        tv_violation.setEnabled(true);
        tv_grab_one.setEnabled(true);
	}
	
	private void initTitle() {
		TextView view = (TextView) getActivity().findViewById(R.id.tv_homepage_title);
		view.setText("首页");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
        if(cdlvo != null){
        	doSetCar(cdlvo);
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View view) {
		
		final int id = view.getId();
		switch (id) {
		//搜索栏添加按钮
		case R.id.scan_home:
			startActivityForResult(new Intent(mContext, ActivityCarSearch.class).putExtra("OPERATION", 1), requestCode_SearchCar);
			break;
		//保险
		case R.id.tv_insurance:
			startActivityForResult(new Intent(mContext, ActivityDrivingLicenceInfo.class)
				.putExtra("CarDrivingLicenceVO", cdlvo)
				.putExtra("show_button", 1), requestCode_DrivingLicenceInfo);
			break;
		//违章
		case R.id.tv_violation:
			startActivityForResult(new Intent(mContext, ActivityDrivingLicenceInfo.class)
				.putExtra("CarDrivingLicenceVO", cdlvo)
				.putExtra("show_button", 2), requestCode_DrivingLicenceInfo);
			break;
		//抢单
		case R.id.tv_grab_one:
			startActivity(new Intent(mContext, ActivityInvoice.class).putExtra("data", cdlvo));
			break;
		// 搜索输入框
		case R.id.rl_search_home:
			startActivityForResult(new Intent(mContext, ActivityCarSearch.class), requestCode_SearchCar);
			break;
		//添加车辆
		case R.id.ll_add_car:
			startActivityForResult(new Intent(mContext, ActivityDrivingLicenceInfo.class)
			.putExtra("CarDrivingLicenceVO", cdlvo)
			.putExtra("show_button", 0), requestCode_DrivingLicenceInfo);
			break;
		case R.id.tv_data_imput:
			TextView tv_data = (TextView) getActivity().findViewById(R.id.tv_data);
			tv_data.performClick();
			break;
		default:;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_scanPlate && resultCode == Activity.RESULT_OK) {
			try {
				String recognizedResult = data.getStringExtra("recognizedResult");
				// 识别结果格式：名称:值;名称:值
				Log.d(TAG, recognizedResult);
				
				if(!StringUtil.isBlank(recognizedResult)){
					String[] datas = recognizedResult.split(";");
					for(int i = 0; i < datas.length; i++){
						String[] result = datas[i].split(":");
						if(getString(R.string.plate_number).equals(result[0])){
							findTextViewById(R.id.et_home_query).setText(result[1]);
							break ;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == requestCode_SearchCar && resultCode == Activity.RESULT_OK){ //查询车辆后，保存返回的车辆信息
			try {
				cdlvo = (CarDrivingLicenceVO) data.getExtras().getSerializable("CarSearchResult");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == requestCode_DrivingLicenceInfo && resultCode == Activity.RESULT_OK){
			try {
				cdlvo = (CarDrivingLicenceVO) data.getExtras().getSerializable("CarDrivingLicenceVO");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void doSetCar(CarDrivingLicenceVO vo){
        if(vo != null){
            showProgress("");
            Log.d(TAG, "添加车辆返回" + vo.getCarNumber());
            setCarData(vo);
        
            if (StringUtil.isBlank(vo.getCarNumber())) {
                Log.d(TAG, "车牌号为空！");
                disShowProgress();
            } else {
                loadService(vo);
            }
        }   
	}
	
	/**
	 * 查询车辆服务记录
	 **/
	private void loadService(CarDrivingLicenceVO vo) {
        String url = "http://api.example:6868/web/insureapp/service/CarSerlist";
        RequestParams params = new RequestParams();
        params.add("CAR_ID", vo.getId());
        params.add("USER_ID", UtilPreference.getStringValue(mContext, "userId"));
        HttpUtil.get(url, params, res);
    }
	
	private HttpUtil.RequestListener res = new HttpUtil.RequestListener() {
        
        @Override
        public void success(String response) {
        	Log.d(TAG, response);
            disShowProgress();
            JSONArray array;
			try {
				array = new JSONArray(response);
				if (array.length() > 0) {
	                JSONObject json = array.getJSONObject(0);
	                String project = json.getString("NAME");
	                if (json.has("REMARK") && !StringUtil.isBlank(json.getString("REMARK"))) {
	                    project = project + "(" + json.getString("REMARK") + ")";
	                }
	                findTextViewById(R.id.tv_home_service_project).setText(project);
	                findTextViewById(R.id.tv_home_service_time).setText(json.getString("UPDATE_TIME"));
	                findTextViewById(R.id.tv_home_service_person).setText(json.getString("USERNAME"));
	                findTextViewById(R.id.tv_home_service_km).setText(json.getDouble("MILEAGE")+"");
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg("数据解析失败");
			}
        }

        @Override
        public void failed(Throwable error) {
            disShowProgress();
            Log.d(TAG, "" + error.getMessage());
            showErrorMsg(mContext.getResources().getString(R.string.network_unavailable));
        }
    };
	
}
