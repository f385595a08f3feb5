/*
 * Shows one published order passed as a PublishOrderVO intent extra: it fills the consignee, order
 * number, a status text, buyer name and detail rows, then totals the quantities and amounts. For
 * orders still to be shipped it offers a button that opens ActivityMailPost with the same order.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterOrderShop2;
import cn.velnorex.mobile.owner.model.PublishOrderDetail;
import cn.velnorex.mobile.owner.model.PublishOrderVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyListView;

import java.util.List;

/***
 * 已发布的订单 详情 Activity
 */
public class ActivityPublishOrderDetail extends Container implements
		OnClickListener {
	private PublishOrderVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_order_detail);
		MyActivityManager.getInstance().addActivity(this);
		initTitle();
		vo = (PublishOrderVO) getIntent().getSerializableExtra("PublishOrderVO");
		// Without the extra the screen shows an error and backs out instead of filling views.
		if (vo == null) {
			showErrorMsg("数据有误");
			onBackPressed();
		} else {
			initData(vo);
		}
	}

	private void initData(PublishOrderVO vo) {
		// The ship button starts hidden and appears only for status 2 when the category type is
		// not 2.
		button(R.id.btn_save).setVisibility(View.GONE);
		textView(R.id.tv_address_name).setText(vo.getConsignee());
		textView(R.id.tv_address_phone).setText(vo.getPhone());
		textView(R.id.tv_address).setText(vo.getAddress());
		textView(R.id.tv_order_num).setText("订单编号："+vo.getOrderId());
		TextView tv_order_type = textView(R.id.tv_order_type);
		// Category type 2 switches statuses 2 and 3 to the service wording; any status other than
		// 1, 2, 3, 4, 8 or 9 shows 未知.
		int type = vo.getGoodsCategoryType();
		if (vo.getOrderStatus() == 1) {
			tv_order_type.setText("等待买家付款");
		} else if (vo.getOrderStatus() == 2) {
			if (type == 2) {
				tv_order_type.setText("待服务");
			}else{
				tv_order_type.setText("待发货");
				button(R.id.btn_save).setOnClickListener(this);
				button(R.id.btn_save).setVisibility(View.VISIBLE);
			}
		} else if (vo.getOrderStatus() == 3) {
			if (type == 2) {
				tv_order_type.setText("已服务");
			}else{
				tv_order_type.setText("已发货");
			}
			
		} else if (vo.getOrderStatus() == 8) {
			tv_order_type.setText("退款中");
		} else if (vo.getOrderStatus() == 4) {
			tv_order_type.setText("交易成功");
		} else if (vo.getOrderStatus() == 9) {
			tv_order_type.setText("退款成功");
		} else {
			tv_order_type.setText("未知");
		}
		// A blank member name leaves just 用户; otherwise the name is prefixed to it.
		if (StringUtil.isBlank(vo.getMember().getName())) {
			textView(R.id.tv_order_start1).setText("用户");
		} else {
			textView(R.id.tv_order_start1).setText(vo.getMember().getName() + "用户");
		}

		MyListView lv_order = (MyListView) findViewById(R.id.lv_order);
		List<PublishOrderDetail> goodslist = vo.getOrderDetailList();
		lv_order.setAdapter(new AdapterOrderShop2(goodslist, mContext));
		// Sums counts and line amounts over all detail rows; e.g. buyNum 2 and 1 with buyMoney
		// 10.5 and 3 give 共3件商品 and a total of 13.5.
		int i = 0;
		double count = 0;
		for (PublishOrderDetail v : goodslist) {
			i = i + v.getBuyNum();
			count = count + v.getBuyMoney();
		}
		Spanned memo = Html.fromHtml("共" + i + "件商品,合计");
		textView(R.id.tv_order_mid).setText(memo);
		String buyMoney = "¥" + ArithUtil.formatFractionDigits(count, 2);
		textView(R.id.tv_buy_money).setText(buyMoney);
		// The summed line amount is drawn struck through, while realPay below shows what was paid.
		textView(R.id.tv_buy_money)
				.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		String money = "¥" + ArithUtil.formatFractionDigits(vo.getRealPay(), 2);
		textView(R.id.tv_money).setText(money);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("订单详情");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Hands the order to ActivityMailPost, then calls onBackPressed on this screen.
			startActivity(new Intent(mContext,ActivityMailPost.class).putExtra("PublishOrderVO", vo));
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
