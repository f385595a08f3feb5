/*
 * Displays one order passed in the launching intent under the "OrderVO" extra: its status labels,
 * line items, totals, recipient and shipping details. onCreate finishes at once when the extra is
 * missing. Any exception thrown while filling the views shows an error and goes back. initData
 * maps the numeric order status and the goods category type to two labels. It also sums quantities
 * and amounts over the detail list and shows that sum struck through next to the amount actually
 * paid.
 */
package cn.velnorex.mobile.owner.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterOrderShop;
import cn.velnorex.mobile.owner.model.OrderDetailsVO;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyListView;

import java.util.List;

public class ActivityStoreOrderDetail extends Container {
	private OrderVO vo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_order_detail);
		MyActivityManager.getInstance().addActivity(this);
		vo=(OrderVO)getIntent().getSerializableExtra("OrderVO");
		initTitle();
		if (vo==null) {
			showErrorMsg("数据有误");
			// The return keeps initData from running with a null order.
			finish();
			return;
		}
		try {
			initData(vo);
		} catch (Exception e) {
			showErrorMsg("数据有误，请联系后台管理员");
			onBackPressed();
			e.printStackTrace();
		}
	}

	private void initData(OrderVO vo) throws Exception {
		textView(R.id.tv_order_num).setText("订单编号："+vo.getOrderId());
		TextView tv_order_start2=textView(R.id.tv_order_start2);
		TextView tv_order_type=textView(R.id.tv_order_type);
		textView(R.id.tv_order_start1).setText(vo.getOrg().getName()); //销售商名称
		// Only the value 2 changes the labels, and only for statuses 2 and 3, where it selects the
		// service wording. Any other value gets the goods wording.
		int type=vo.getGoodsCategoryType();  //订单类型 1:商品 2：服务
		
		if (vo.getOrderStatus()==1) {        						//未付款
			tv_order_start2.setText("未交易");
			tv_order_type.setText("待付款");
		} else if (vo.getOrderStatus()==2) {				//待发货
			tv_order_start2.setText("交易成功");
			tv_order_type.setText(type==2 ? "待服务":"待发货");
		} else if (vo.getOrderStatus()==3) {		//配送中
			tv_order_start2.setText("交易成功");
			tv_order_type.setText(type==2 ? "待确认服务":"待确认收货");
		} else if (vo.getOrderStatus()==4) {				//待评价
			tv_order_start2.setText("交易成功");
			tv_order_type.setText("待评价");
		} else if (vo.getOrderStatus()==5) {				//已评价
			tv_order_start2.setText("交易成功");
			tv_order_type.setText("已评价");
		}else if (vo.getOrderStatus()==8) {						 // 退款审核中
			tv_order_start2.setText("退款审核中");
			tv_order_type.setText("退款审核中");
		}else if (vo.getOrderStatus()==9) {						 // 退款成功
			tv_order_start2.setText("退款成功");
			tv_order_type.setText("退款成功");
		}else if (vo.getOrderStatus()==11) {						 // 拒绝退款
			tv_order_start2.setText("拒绝退款");
			tv_order_type.setText("拒绝退款");
		}else if (vo.getOrderStatus()==10) {						 // 退款完成
			tv_order_start2.setText("退款完成");
			tv_order_type.setText("退款完成");
		} else {
			tv_order_start2.setText("未知状态");
			tv_order_type.setText("未知状态");
		}
		
		MyListView lv=(MyListView)findViewById(R.id.lv_order);
		List<OrderDetailsVO> goodslist=vo.getOrderDetailList();
		lv.setAdapter(new AdapterOrderShop(goodslist, mContext));
		// i sums buyNum and count sums buyMoney over every line. For example, lines (2, 10.0) and
		// (3, 5.5) give 5 items and 15.5.
		int i=0; double count=0;
		for (OrderDetailsVO v : goodslist) {
			i+=v.getBuyNum();
			count+=v.getBuyMoney();
		}
		CharSequence memo=Html.fromHtml("共"+i+"件商品,合计");
		this.textView(R.id.tv_order_mid).setText(memo);
		memo="¥"+ArithUtil.formatFractionDigits(count, 2);
		this.textView(R.id.tv_buy_money).setText(memo);
		// The summed line amounts are drawn struck through, while realPay is shown separately in
		// tv_money.
		this.textView(R.id.tv_buy_money).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
		memo="¥"+ArithUtil.formatFractionDigits(vo.getRealPay(), 2);
		this.textView(R.id.tv_money).setText(memo);
		this.textView(R.id.tv_address_name).setText(vo.getConsignee());
		this.textView(R.id.tv_address_phone).setText(vo.getPhone());
		this.textView(R.id.tv_address).setText(vo.getAddress());
		// The shipping block shows only when both the express company and the express number are
		// non-blank; otherwise it is removed from the layout.
		if (!StringUtil.isBlank(vo.getExpressCompany()) && !StringUtil.isBlank(vo.getExpressNo())) {
			findViewById(R.id.ll_post).setVisibility(View.VISIBLE);
			textView(R.id.tv_post_num).setText("快递单号:"+vo.getExpressNo());
			textView(R.id.tv_post_company).setText("快递公司:"+vo.getExpressCompany());
		} else {
			findViewById(R.id.ll_post).setVisibility(View.GONE);
		}
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_header);
		title.setText("订单详情");
		findViewById(R.id.backBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}
}
