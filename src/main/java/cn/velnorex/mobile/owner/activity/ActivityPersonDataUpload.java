// Certificate images of one insurance quote (the InsurancePriceVO extra "data") in AdapterCertificate.
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterCertificate;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.model.OrderCertificateVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the certificate image list of the quote passed as "data" and shows it in a grid.
 */
public class ActivityPersonDataUpload extends Container {
	private static final String TAG = "ActivityPersonDataUpload";
	private List<OrderCertificateVO> data = new ArrayList<OrderCertificateVO>();
	private AdapterCertificate adapter;
	/**
	 * Set from the extra in onCreate; loadData sends its OFORD_ID as the only request parameter.
	 */
	private InsurancePriceVO vo;// 报价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_data_upload);
		MyActivityManager.getInstance().addActivity(this);
		textView(R.id.tv_header).setText("核保资料");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		vo = (InsurancePriceVO) getIntent().getSerializableExtra("data");
		// Without the quote there is nothing to query. The screen finishes and returns before the
		// grid and adapter are set up, so loadData never runs.
		if (vo == null) {
			showErrorMsg("缺少必要参数");
			finish();
			return;
		}
		GridView gridview = (GridView) findViewById(R.id.gv_certificate);
		// The adapter shares the data list, which loadData refills in place before calling
		// notifyDataSetChanged.
		adapter = new AdapterCertificate(mContext, data);
		gridview.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("OFORD_ID", vo.getOFORD_ID());
		HttpUtil.get(ConfigApp.HC_GET_CAR_IMGLIST, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					if ("success".equalsIgnoreCase(json.getString("status"))) {
						List<OrderCertificateVO> list = new Gson().fromJson(json.getString("obj"),
								new TypeToken<List<OrderCertificateVO>>() {
								}.getType());
						// The list is cleared only on a "success" status, so any other status
						// keeps the current grid.
						data.clear();
						if (list != null) {
							data.addAll(list);
						}
						adapter.notifyDataSetChanged();
						// The no-data label shows when the "obj" array is empty.
						textView(R.id.tv_nodata).setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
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
