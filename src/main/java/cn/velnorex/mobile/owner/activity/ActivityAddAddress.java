// Adds a delivery address, or edits the "AddressVo" extra; the region comes from ActivityAddressSelect.
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Form for one delivery address. onCreate fills the fields from the "AddressVo" extra when
 * editing, and the region row opens ActivityAddressSelect. save posts the form only after
 * verifyForm passes, and it finishes with RESULT_OK on a "success" status.
 */
public class ActivityAddAddress extends Container implements OnClickListener {
	private static final String TAG = "ActivityAddAddress";
	/**
	 * Request code of the region picker; onActivityResult accepts only results that carry it.
	 */
	private static final int requestCode_region = 1;
	private AddressVO addressVo;// 修改时的地址
	private EditText et_name, et_phone, et_address;
	private CheckBox cb_default;
	/**
	 * Region parts, either chosen in the picker or copied from the edited address; verifyForm
	 * treats a non-blank province as "region chosen".
	 */
	private String province, city, region;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		MyActivityManager.getInstance().addActivity(this);
		// A null extra means add mode, which picks the header text here and the save URL rather
		// than the update URL in save.
		addressVo = (AddressVO) getIntent().getSerializableExtra("AddressVo");
		textView(R.id.tv_header).setText(addressVo == null ? "新增收货地址" : "修改收货地址");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		et_name = editText(R.id.et_name);
		et_phone = editText(R.id.et_phone);
		et_address = editText(R.id.et_address);
		cb_default = (CheckBox) findViewById(R.id.cb_default);
		findViewById(R.id.tv_region).setOnClickListener(this);
		button(R.id.btn_save).setOnClickListener(this);
		if (addressVo != null) {
			et_name.setText(addressVo.getName());
			et_phone.setText(addressVo.getPhone());
			et_address.setText(addressVo.getAddress());
			// The checkbox is ticked only for isDef 1; save sends it back as "1" or "0".
			cb_default.setChecked(addressVo.getIsDef() == 1);
			setRegion(addressVo.getProvince(), addressVo.getCity(), addressVo.getRegion());
		}
	}

	private void setRegion(String p, String c, String r) {
		province = p;
		city = c;
		region = r;
		// A blank province shows an empty row; otherwise the parts are joined by spaces, so
		// province A, city B and region C show "A B C".
		textView(R.id.tv_region).setText(StringUtil.isBlank(p) ? "" : p + " " + c + " " + r);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_region:
			startActivityForResult(new Intent(mContext, ActivityAddressSelect.class), requestCode_region);
			break;
		case R.id.btn_save:
			if (verifyForm()) {
				save();
			}
			break;
		}
	}

	/**
	 * Checks run in form order and stop at the first gap, so only one message shows at a time.
	 * Name, phone and address are trimmed first, so input of spaces alone counts as empty, and the
	 * region is checked by its province only.
	 */
	private boolean verifyForm() {
		if (StringUtil.isBlank(et_name.getText().toString().trim())) {
			showErrorMsg("请输入收货人姓名");
			return false;
		}
		if (StringUtil.isBlank(et_phone.getText().toString().trim())) {
			showErrorMsg("请输入联系电话");
			return false;
		}
		if (StringUtil.isBlank(province)) {
			showErrorMsg("请选择所在地区");
			return false;
		}
		if (StringUtil.isBlank(et_address.getText().toString().trim())) {
			showErrorMsg("请输入详细地址");
			return false;
		}
		return true;
	}

	private void save() {
		showProgress("正在保存...");
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("name", et_name.getText().toString().trim());
		params.add("phone", et_phone.getText().toString().trim());
		params.add("province", province);
		params.add("city", city);
		params.add("region", region);
		params.add("address", et_address.getText().toString().trim());
		params.add("isDef", cb_default.isChecked() ? "1" : "0");
		String url = ConfigApp.HC_SAVE_ADDRESS;
		// Edit mode switches to the update URL and adds the address id, so the server changes that
		// address instead of adding a new one.
		if (addressVo != null) {
			url = ConfigApp.HC_UPDATE_ADDRESS;
			params.add("id", addressVo.getId());
		}
		HttpUtil.post(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					if ("success".equalsIgnoreCase(result.getString("status"))) {
						showErrorMsg("保存成功");
						// RESULT_OK tells the calling screen that an address was saved.
						setResult(RESULT_OK);
						finish();
					} else {
						// Any other status shows the server's "message", or the generic text when
						// it sends none.
						showErrorMsg(result.optString("message", "保存失败"));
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker, another request code or a null intent leaves the current region
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == requestCode_region && intent != null) {
			setRegion(intent.getStringExtra("PAddress"), intent.getStringExtra("SAddress"),
					intent.getStringExtra("XAddress"));
		}
	}
}
