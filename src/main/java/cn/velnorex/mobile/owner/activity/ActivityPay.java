/*
 * Shows a payment page for one order and carries out the payment with the method the user picks.
 * onCreate takes the order either from the intent's OrderVO or by fetching it by orderId, then
 * fetches the payment account settings into the static Keys fields. Pressing btn_ok first asks the
 * server to check the order, then dispatches on payType: either a server-side payment (doMyPay) or
 * MyAlipayClient, whose result comes back through mHandler with what = 1. Every path that succeeds
 * ends in a dialog that leaves the page, and every step reads its amounts and ids from the shared
 * vo field.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.alipay.myapp.client.Keys;
import com.alipay.myapp.client.MyAlipayClient;
import com.alipay.myapp.client.PayResult;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weixin.MyWXPayClient;
import com.weixin.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three payment rows and the confirm button registered in
 * initView.
 */
public class ActivityPay extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityPay";
	
	/**
	 * Used only when no OrderVO came with the intent, to fetch the order in loadData.
	 */
	private String orderId;
	private String userId;
	
	/**
	 * Set in onCreate from the intent or later in the loadData callback; initData, the payment
	 * calls and the zhifubao row check all read it.
	 */
	private OrderVO vo;

	private ImageView iv_icon;
	private TextView tv_name, tv_price, tv_original_price;
	
	/**
	 * Check-mark icons; onClick switches the helibi and zhifubao rows so that only the chosen one
	 * shows checked_green.
	 */
	private ImageView iv_helibi, iv_zhifubao, iv_weixin;
	/**
	 * 0:合力币支付；1:支付宝支付；2:微信支付
	 */
	private int payType=1;
	
	/**
	 * 支付异步回调
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {

			// The result is parsed from msg.obj for every message, before what is examined.
			PayResult result = new PayResult((String) msg.obj);
			// What 1 is the code doAliPay passes to MyAlipayClient.pay together with this handler.
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "请求支付失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Status "9000" opens the success dialog, "8000" only shows a toast and leaves the
				// page open, and any other status shows a failure toast.
				if (TextUtils.equals(result.getResultStatus(), "9000")) {
					Log.i(TAG, "======= 支付成功 ========");
					
					paySuccessAndBack();
				} else if (TextUtils.equals(result.getResultStatus(), "8000")) {
					Toast.makeText(mContext,
							"支付结果确认中，稍后可在(查保记录)处查看支付结果", Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before UtilPreference, the dialogs and the toasts use mContext.
		mContext = this;
		setContentView(R.layout.activity_pay);
		// 添加Activity到堆栈
		MyActivityManager.getInstance().addActivity(this);
		
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("支付");
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Sent with the order check in verifyPayOrder.
		userId = UtilPreference.getStringValue(mContext, "userId");
		
		// Runs before initData so that the text and image views exist when they are filled.
		initView();
		
		orderId = getIntent().getStringExtra("orderId");
		vo = (OrderVO) getIntent().getSerializableExtra("OrderVO");
		
		// An OrderVO from the intent takes priority; orderId is required and fetched only when
		// none was passed.
		if (vo != null) {
			initData();
		} else {
			if(StringUtil.isBlank(orderId))
			{
				showErrorMsg("缺少必要参数");
				// The return also skips loadRSAKeys when parameters are missing.
				onBackPressed();
				return;
			}
			loadData();
		}
		
		//检测环境
		loadRSAKeys();
	}
	
	private void initView() {
		tv_name = textView(R.id.tv_name);
		tv_price = textView(R.id.tv_price);
		tv_original_price = textView(R.id.tv_original_price);
		iv_icon = imageView(R.id.iv_icon);
		
		iv_helibi = imageView(R.id.iv_helibi);
		iv_zhifubao = imageView(R.id.iv_zhifubao);
		iv_weixin = imageView(R.id.iv_weixin);
		
		findViewById(R.id.ll_pop_helibi).setOnClickListener(this);
		findViewById(R.id.ll_pop_zhifubao).setOnClickListener(this);
		findViewById(R.id.ll_pop_weixin).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}
	
	private void initData() {
		// Only the first detail's image is shown, with its path appended to the server's web base.
		if (vo.getOrderDetailList() != null && vo.getOrderDetailList().size() > 0) {
			String url = "http://iapp.myapp.example:6868/web" + vo.getOrderDetailList().get(0).getGoodsSell().getImage();
			ImageLoader.getInstance().displayImage(url, iv_icon);
		}
		// Builds the display name, for example items A (buyNum 2) and B (buyNum 1) give "A x
		// 2,B等2个商品。"; this text is later used as the payment subject.
		String name = "";
		for (int i = 0; i < vo.getOrderDetailList().size(); i++) {
			if (i != 0) {
				name += ",";
			}
			name += vo.getOrderDetailList().get(i).getGoodsSell().getName();
			//多个 * 份
			if (vo.getOrderDetailList().get(i).getBuyNum()>1) {
				name +=" x "+vo.getOrderDetailList().get(i).getBuyNum();
			}
		}
		if (vo.getOrderDetailList().size() > 1) {
			name += "等" + vo.getOrderDetailList().size() + "个商品。";
		}
		tv_name.setText(name);
		// Both amounts are formatted to two fraction digits, and the original price is struck
		// through.
		tv_price.setText("￥" + ArithUtil.formatFractionDigits(vo.getRealPay(), 2));
		tv_original_price.setText(("(原价￥" + ArithUtil.formatFractionDigits(vo.getOrderMoney(), 2) + ")"));
		// setPaintFlags replaces all paint flags, so ANTI_ALIAS_FLAG is included to keep the text
		// smoothed.
		tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * 加载订单详情数据
	 */
	private void loadData() {
		String url = "http://iapp.myapp.example:6868/web/shopapp/appOrder/getOrder";
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The order JSON is expected under "obj" and is converted with Gson; a missing
					// field sends the user back.
					String data = json.getString("obj");
					vo = GsonUtil.getInstance().convertJsonStringToObject(data, OrderVO.class);
					
					initData();
				} catch (JSONException e) {
					showErrorMsg("抱歉，数据加载失败！");
					onBackPressed();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("抱歉，网络异常，数据加载失败！");
				onBackPressed();
			}
		});
	}
	/**
	 * 检测支付环境
	 */
	private void loadRSAKeys() {
		// Both callbacks dismiss this progress before doing anything else.
		showProgress("检测支付环境...");
		
		String url = "http://iapp.myapp.example:6868/web/shopapp/alipay/getPayAccount";
		RequestParams params = new RequestParams();
		params.put("memberId", UtilPreference.getStringValue(mContext, "memberId"));
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject rsa = new JSONObject(response);
					String status = rsa.optString("status");
					// Only status "success" is accepted; any other status closes the page, so
					// payment cannot start without these settings.
					if ("success".equals(status)) {
						JSONObject obj = rsa.getJSONObject("obj");
						String privateKey = obj.getString("private_key");
						// private_key arrives Base64-encoded and is decoded into a String with the
						// platform default charset; pid and account are stored as given in the
						// static Keys fields.
						Keys.RSA_PRIVATE = new String(Base64.decode(privateKey, Base64.DEFAULT));
						Keys.PARTNER = obj.getString("pid");
						Keys.SELLER = obj.getString("account");
						Log.d(TAG, "PARTNER：" + Keys.PARTNER + "，SELLER：" + Keys.SELLER);
					} else {
						showErrorMsg("支付环境检测失败！");
						onBackPressed();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("抱歉，支付环境检测失败！");
					onBackPressed();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("抱歉，网络异常，支付环境检测失败！");
				onBackPressed();
			}
		});
	}
	/**
	 * 验证订单是否可以支付
	 */
	private void verifyPayOrder() {
		// Runs before every payment attempt; on any failure the page stays open so the user can
		// press again.
		showProgress("校验订单中...");
		String url = "http://iapp.myapp.example:6868/web/shopapp/alipay/valdatePayE";
		RequestParams params = new RequestParams();
		// Reads the id from vo rather than the orderId field, so it also works when the order came
		// from the intent.
		params.put("orderId", vo.getOrderId());
		params.put("userId", userId);
		
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject creditData = new JSONObject(response);
					String status = creditData.optString("status");
					if ("success".equals(status)) {
						// Dispatches on the row last selected in onClick.
						if(payType==0)
						{
							doMyPay();
						}else if(payType==1){
							doAliPay();
						}else if(payType==2){
							showErrorMsg("暂不支持微信支付");
						}
					} else {
						showErrorMsg("订单校验失败，请联系管理员");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgAndDisProgress("订单数据有误，请联系管理员");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				// Uses showMsgAndDisProgress because this path has not yet dismissed the progress.
				showMsgAndDisProgress("无法连接服务器，请稍候再试！");
			}
		});
	}
	/**
	 * 合力币支付
	 */
	private void doMyPay() {
		// The server performs the whole payment; the client sends only the real pay amount and the
		// order id under the key "ofordId".
		showProgress("支付确认中...");
		String url;
		RequestParams params = new RequestParams();
		params.put("payPrice", vo.getRealPay());
		url = "http://iapp.myapp.example:6868/web/shopapp/alipay/hlipayE";
		params.put("ofordId", vo.getOrderId());
		
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					String status = result.optString("status");
					if ("success".equals(status)) {
						Log.i(TAG, "======= 支付成功 ========");
						paySuccessAndBack();
					} else {
						// Shows the server's "message" text when present, otherwise a default
						// message.
						String msg = result.optString("message", "订单支付失败，请联系管理员");
						showErrorMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgAndDisProgress("支付返回数据有误，请联系管理员");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("无法连接服务器，请稍候再试！");
			}
		});
	}
	
	/**
	 * 支付宝支付
	 */
	private void doAliPay() {
		Log.d(TAG, "======= 进入支付宝快捷支付 ========");
		// Passes the order id as order info, the displayed name as subject, a body holding both
		// prices, and the amount as String.valueOf(realPay), e.g. 12.5 gives "12.5".
		String orderInfo = vo.getOrderId();
		String subject = tv_name.getText().toString();
		// 调用支付宝支付接口
		MyAlipayClient.pay(this, orderInfo, subject, "原价："+vo.getOrderMoney()+"实付："+vo.getRealPay(), String.valueOf(vo.getRealPay()), this.mHandler, 1);
	}
	
	/**
	 * 支付成功并返回上级页面
	 */
	private void paySuccessAndBack() {
		// The dialog's only button dismisses it and calls onBackPressed, leaving the page after a
		// payment succeeds.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(R.string.pay_success);
		builder.setMessage(R.string.buy_goods_success_and_view_myorder);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onBackPressed();
					}
				});

		builder.create().show();
	}
	
	private void doWeiXinPay() {
		showProgress("准备支付数据...");
		RequestParams params = new RequestParams();
		String url = "http://iapp.myapp.example:6868/web/shopapp/wechat/unifiedorder";
		
		params.put("orderNo", vo.getOrderId());//收费编号
		params.put("detail", tv_name.getText().toString());//商品描述
		params.put("money", (int) (vo.getRealPay() * 100));
		params.put("spbillCreateIp", "192.168.0.1");//用户终端ip

		HttpUtil.get(url, params,new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject (response);
					result = result.getJSONObject("obj");
					
					if (result.has("err_code_des")) {
						showErrorMsg(result.getString("err_code_des"));
					} else {
						String prepay_id = result.getString("prepay_id");
						String nonce_str = result.getString("nonce_str");
						//修改微信支付参数
						com.weixin.Keys.APP_ID = result.getString("appid");
						com.weixin.Keys.PARTNER_ID = result.getString("mch_id");
						
						Log.d(TAG, "======= 进入微信支付 ========");
						WXPayEntryActivity.transaction_type=WXPayEntryActivity.TRANSACTION_TYPE.STORE;
						MyWXPayClient.pay(mContext, prepay_id, nonce_str, mHandler);
					}
				} catch (Exception e) {
					showMsgAndDisProgress("微信支付订单有误，请联系管理员。");
				}
			}
			@Override
			public void failed(Throwable error) {
				Log.i(TAG, "======= 获取失败 ========");
				showMsgAndDisProgress("网络连接失败，请稍候再试。");

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirmation always goes through the server check in verifyPayOrder before any payment.
		case R.id.btn_ok:
			verifyPayOrder();
			break;

		// Helibi can be selected whatever the amount.
		case R.id.ll_pop_helibi:
			payType=0;
			iv_helibi.setImageResource(R.drawable.checked_green);
			iv_zhifubao.setImageResource(R.drawable.checked_not_green);
			iv_weixin.setImageResource(R.drawable.checked_not_green);
			break;
		case R.id.ll_pop_zhifubao:
			// Zhifubao is selectable only when realPay is above zero; with realPay 0.0 the
			// previous selection stays and a message is shown.
			if(vo.getRealPay()>0){
				payType=1;
				iv_helibi.setImageResource(R.drawable.checked_not_green);
				iv_zhifubao.setImageResource(R.drawable.checked_green);
				iv_weixin.setImageResource(R.drawable.checked_not_green);
			}else{
				showErrorMsg("订单折扣后价格为￥0.00，请使用合力币支付！");
			}
			
			break;
		// This row never changes payType.
		case R.id.ll_pop_weixin:
			//暂不支持微信支付
			showErrorMsg("暂不支持微信支付");
			break;

		default:
			break;
		}
		
	}
}
