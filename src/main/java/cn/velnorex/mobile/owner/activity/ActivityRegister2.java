/*
 * Registration screen for a phone-number account. Typing an 11-character number asks the server
 * whether it is taken, and the register button and code link stay disabled until the reply says
 * the number is free. Tapping the code link starts a three-minute countdown and requests an SMS
 * code; the reply is kept in validCode. Register runs validate, which compares the typed code with
 * that stored reply and checks the password rules, then builds the form and posts it. On a success
 * reply the phone and password are saved to preferences and the screen closes, so a code must be
 * fetched before registration can pass.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister2 extends Container implements OnClickListener{
	private static final String TAG = "ActivityRegister2";
	
	/**
	 * Code taken from the SMS request's reply. It stays null until getValidCode's reply arrives,
	 * and equals against null is false, so validate rejects every typed code before then.
	 */
	private String validCode;
	
	
	private EditText 
	et_telephone,
	et_invited_code,
	et_password,
	et_config_pwd;
	
	private TextView tv_validcode,tv_read_agreement; // 验证码
	
	private EditText et_valid_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is inherited and is set here so the later callbacks, dialogs and intents use
		// this activity.
		mContext = this;
		setContentView(R.layout.activity_register);
		//设置标题
		TextView tv_title = (TextView) findViewById(R.id.tv_center_title);
        tv_title.setText("用户注册");

        MyActivityManager.getInstance().addActivity(this);
		findViewById(R.id.iv_left_title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initView();
	}
	
	private void initView() {
		//验证码
		tv_validcode = (TextView) findViewById(R.id.tv_validcode);
		tv_validcode.setOnClickListener(this);
		
		tv_read_agreement = (TextView) findViewById(R.id.tv_read_agreement);
		tv_read_agreement.setOnClickListener(this);
		
		//邀请码
		et_invited_code = editText(R.id.et_invited_code);
		//注册按钮
		findViewById(R.id.btn_register).setOnClickListener(this);
		//手机号
		et_telephone = editText(R.id.et_telephone);
		// Every edit of the phone field goes through txtWatch, which checks the number remotely
		// once it is 11 characters long.
		et_telephone.addTextChangedListener(txtWatch);
		
		//验证码
		et_valid_code = editText(R.id.et_valid_code);
		
		// 密码文本框
		et_password = editText(R.id.et_password);
		// 确认密码文本框
		et_config_pwd = editText(R.id.et_config_pwd);
		// The confirmation is checked only when focus leaves the field. The message shows if the
		// confirmation is blank or differs from the password. validate checks again on submit.
		et_config_pwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String pwd = et_password.getText().toString();
					String cfg = et_config_pwd.getText().toString();
					if (StringUtil.isBlank(cfg) || !cfg.equals(pwd)) {
						showErrorMsg("确认密码与密码不一致！");
					}
				}
			}
		});
	}
	
	/**
	 * onTextChanged runs on every change. Only a length of exactly 11 sends a check: typing the
	 * 11th digit sends one, and replacing a digit while the length stays 11 sends another.
	 * Deleting down to 10 sends none, and the buttons stay as the last check left them.
	 */
	private TextWatcher txtWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String phone = s.toString();
			if(phone.length() == 11){
				validPhone(phone);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Register and the code link are disabled before the request, so neither can be used while the
	 * answer is pending. Only a reply whose header code is not "1" turns them back on. A "1", a
	 * parse error or a failed request leaves them off until another 11-character number passes.
	 */
	private void validPhone(String phone){
		String url = "http://service.example/checkUser.do";
		RequestParams params = new RequestParams();
		params.add("account", phone);
		
		findViewById(R.id.btn_register).setEnabled(false);
		tv_validcode.setEnabled(false);
		
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject data = new JSONObject(response);
					JSONObject header = data.getJSONObject("header");
					String code = header.getString("code");
					// A header code of "1" marks the account as already registered; the error is
					// set on the phone field.
					if(code.equals("1")){
						et_telephone.requestFocus();
						et_telephone.setError("该帐号已注册不能再注册！");
					}else{
						findViewById(R.id.btn_register).setEnabled(true);
						tv_validcode.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	private void getValidCode(String phone){
		// 3 * 60 * 1000 = 180000 ms in total, ticking every 1000 ms on tv_validcode. It starts
		// before the request is sent, so it runs even if the request fails.
		MyCountDownTimer  countDowntimer = new MyCountDownTimer(3 * 60 * 1000, 1000, tv_validcode);
		countDowntimer.start();
		
		RequestParams params = new RequestParams();
		params.add("tele", phone);
		String url = "http://service.example/smsValdate.do";
		
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject data = new JSONObject(response);
					JSONObject body = data.getJSONObject("body");
					// Each reply overwrites the stored code, so only the most recent reply is
					// accepted by validate.
					validCode = body.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	//设置请求参数
	private RequestParams getParams_2() {
		// Plate and car fields are sent as empty strings, and the phone number is sent twice, as
		// account and as tele.
		RequestParams params = new RequestParams();
		params.add("chePai", "");
		params.add("account", et_telephone.getText().toString());
		params.add("carBrandId", "");
		params.add("carModelId", "");
		params.add("carSeriesId", "");
		params.add("invite", et_invited_code.getText().toString());
		params.add("password", et_password.getText().toString());
		params.add("tele", et_telephone.getText().toString());
		params.add("validCode", et_valid_code.getText().toString());
		return params;
	}
	
	//提交注册表单数据
	private void doSubmit(RequestParams params) {
		String url = "http://service.example/registerUser.do";
		
		HttpUtil.post(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject data = new JSONObject(response);
					JSONObject body = data.getJSONObject("body");
					
					String result = body.getString("result");
					// Success is decided by whether result contains the Chinese word for success.
					// In that case the account from the body is appended on a new line of the
					// alert text.
					if(result.contains("成功")){
						result = body.getString("result") + "\n帐号:" + body.getString("account");
						DialogUtil.showAlert(mContext, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Pressing OK saves the phone under "userName" and the password
								// under "password", then leaves the screen. The violation screens
								// read "userName" back as the user's phone.
								dialog.dismiss();
								String phone = et_telephone.getText().toString();
								String pwd = et_password.getText().toString();
								UtilPreference.saveString(mContext, "userName", phone);
								UtilPreference.saveString(mContext, "password", pwd);
								onBackPressed();
							}
						}, "提示", result);
					}else{
						// With no listener, the alert only shows the server's message and the form
						// stays open for another try.
						DialogUtil.showAlert(mContext, null, "提示", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_validcode:
			String mobilePhone = et_telephone.getText().toString();
			// No code is requested unless isCellPhone accepts the number; otherwise the phone
			// field gets the error.
			if(!StringUtil.isCellPhone(mobilePhone)){
				et_telephone.requestFocus();
				et_telephone.setError("输入手机号格式不正确！");
				break;
			}
			// Focus moves to the code field before the request so the user can type the code as
			// soon as it arrives.
			et_valid_code.requestFocus();
			getValidCode(mobilePhone);
			break;
		case R.id.tv_read_agreement:
			Intent intent = new Intent(mContext, ActivityAgreement.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			if(validate()){
				RequestParams params = getParams_2();
				if(params != null){
					doSubmit(params);
				}
			}
			
			break;
		}
	}
	
	/**
	 * Checks run in order: phone, then code, then password. The first failure focuses and flags
	 * its field and returns false, so only one error shows at a time. The password must be
	 * non-blank and at least 6 characters ("12345" is rejected), and it must equal the
	 * confirmation.
	 */
	private boolean validate() {
		boolean valid = false;
		
		String phone = et_telephone.getText().toString();
		if(!StringUtil.isCellPhone(phone)){
			et_telephone.requestFocus();
			et_telephone.setError("输入手机号格式不正确！");
			return valid;
		}
		
		String code = et_valid_code.getText().toString();
		if(StringUtil.isBlank(code) || !code.equals(validCode)){
			et_valid_code.requestFocus();
			et_valid_code.setError("输入验证码错误！");
			return valid;
		}
		
		String password = et_password.getText().toString();
		String cfg_pwd = et_config_pwd.getText().toString();
		
		if (StringUtil.isBlank(password)) {
			et_password.requestFocus();
			et_password.setError("密码不能为空！");
		} else if (password.length() < 6) {
			et_password.requestFocus();
			et_password.setError("密码位数不能低于6！");
		} else if (!password.equals(cfg_pwd)) {
			et_config_pwd.requestFocus();
			et_config_pwd.setError("密码跟确认密码不匹配！");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}
	
	
}
