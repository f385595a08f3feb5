/*
 * A waiting screen whose texts depend on the "Activity" extra. The value "ActivityPayDetail"
 * selects the underwriting message and a view-order button. Any other value, or no extras at all,
 * selects the price-comparison message and a back-to-home button. inindata must run before
 * initTitle, because it sets the title that initTitle reads. onClick checks the same value again,
 * so the button's action matches its label.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 报价中，等待报价页面
 */
public class ActivityPriceWaiting extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityPriceWaiting";

	private String title, content, hint, btn;
	/**
	 * Starts as an empty string, so when there are no extras it falls to the home-page branch
	 * instead of being null.
	 */
	private String mark = "";
	private boolean b = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_insurance_price_waiting);

		MyActivityManager.getInstance().addActivity(this);

		// Extras present but without an "Activity" key give null, which also fails the equals test
		// and selects the home-page texts.
		if (getIntent().getExtras() != null)
			mark = getIntent().getExtras().getString("Activity");


		inindata();
		
		// Reads title, which inindata has already set.
		initTitle();

		initView();
	}

	/** 赋值 */
	private void inindata() {
		if ("ActivityPayDetail".equals(mark)) {
			title = "核保中";
			content = "您好，您的车险订单已提交成功\n请等待核保\n稍后将有人工致电进行险种和金额核对\n感谢您的耐心等待";
			hint = "核保通过后，请在APP中继续支付";
			btn = "查看订单";
			
			textView(R.id.tv_hint).setVisibility(View.VISIBLE);
		} else {// 首页进来
			title = "比价中";
			content = "您好，您选择的保险正在比价中，请耐心等待。\n比价成功后请在记录中查看。";
			hint = "比价处理时段：9:00~17:00，若非此时段报价，则顺延至次日。";
			btn = "返回首页";
			
			textView(R.id.tv_hint).setVisibility(View.VISIBLE);
		}

		textView(R.id.tv_content).setText(content);
		button(R.id.btn_ok).setText(btn);
		textView(R.id.tv_hint).setText(hint);
	}

	/** 初始化Title */
	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText(title);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		button(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				// Uses the same test on mark as inindata: the underwriting variant only shows an
				// alert, and the other variant returns to the main screen through the activity
				// manager.
				if ("ActivityPayDetail".equals(mark)) {
					AlertUtils.alert("正在建设中",mContext);
				} else {
					// ---------------返回首页------------
					MyActivityManager.getInstance().backToMain();
				}
				break;
		}
	}

}
