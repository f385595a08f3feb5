/*
 * Renders coupons, styling each row by coupon type: 1 is green and shows the amount with the end
 * field, 2 is yellow with no amount and neither field, and any other type is red and shows the
 * amount with the start field. The checkbox mirrors the coupon's status, and the date line shows
 * only the date part of the start and end times. With the overdue flag set, every row turns gray
 * and shows a used or overdue badge. The two constructors differ only in that flag, which defaults
 * to false.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.CouponsModelVO;
import cn.velnorex.mobile.owner.model.CouponsVO;

import java.util.List;

/**
 * 【优惠券Adapter】
 */
public class AdapterCoupons extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CouponsVO> list;
	private boolean isSelect;//是否显示复选框;true显示；false不显示
	private Context context;
	private Resources res;//资源文件
	private boolean isOverdue=false;//是否为过期优惠券
	public AdapterCoupons(Context context, List<CouponsVO> list,boolean isSelect) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.isSelect = isSelect;
		this.context = context;
		res = context.getResources();
	}	
	public AdapterCoupons(Context context, List<CouponsVO> list,boolean isSelect,boolean isOverdue) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.isSelect = isSelect;
		this.isOverdue=isOverdue;
		this.context = context;
		res = context.getResources();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	/**
	 * setBackground, used for the middle background below, needs API 16; the annotation silences
	 * lint's warning about it.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupons2, null);
			holder.select = (CheckBox) convertView.findViewById(R.id.iv_select);
			holder.iv_coupons_type = (ImageView) convertView.findViewById(R.id.iv_coupons_type);
			holder.iv_overdue = (ImageView) convertView.findViewById(R.id.iv_overdue);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.money = (TextView) convertView.findViewById(R.id.tv_moneys);
			holder.start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.end = (TextView) convertView.findViewById(R.id.tv_end);		
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);	
			holder.type = (TextView) convertView.findViewById(R.id.tv_coupons_type);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_item);	
			holder.ll_coupons_rect = (LinearLayout) convertView.findViewById(R.id.ll_coupons_rect);		
			
			//是否显示复选框
			if(isSelect){
				// Checkbox visibility is set only at inflation; that is enough because isSelect is
				// fixed for the adapter, so a recycled row already has the right visibility.
				holder.select.setVisibility(View.VISIBLE);
			}else{
				holder.select.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		CouponsVO vo = list.get(position);
		// Status 0 leaves the box unticked and any other value ticks it; this is set on every bind
		// because rows are recycled.
		if (vo.getStatus() == 0) {
			//复选框选中与否 ：选中->使用，不选->不使用
			holder.select.setChecked(false);
		} else {
			holder.select.setChecked(true);
		}
		//1.判断优惠券类型
		int couponType=vo.getCouponModel().getCouponType();
		// The coupon model must be non-null, because its type, price and name are all read from
		// it.
		if(couponType==1){//代金券
			//背景
			holder.iv_coupons_type.setImageDrawable(res.getDrawable(R.drawable.coupons_green));
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.rect_coupons_green));
			
			// Appending "" turns the price into a String, so setText shows it as text whatever its
			// type.
			holder.money.setText(vo.getCouponModel().getPriceExpression()+"");
			holder.money.setTextColor(Color.parseColor("#7ed049"));
			
			holder.type.setText(CouponsModelVO.TYPES.get(couponType));
			
			// Cash coupons show only the end field.
			holder.start.setVisibility(View.GONE);
			holder.end.setVisibility(View.VISIBLE);
		}else if(couponType==2){//折扣券
			
			//背景
			holder.iv_coupons_type.setImageDrawable(res.getDrawable(R.drawable.coupons_yellow));
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.rect_coupons_yellow));
			
			// A discount coupon clears the amount text and hides both the start and end fields,
			// since a recycled row may still hold a cash or red coupon's values.
			holder.money.setText("");
			
			holder.type.setText(CouponsModelVO.TYPES.get(couponType));
		
			holder.start.setVisibility(View.GONE);
			holder.end.setVisibility(View.GONE);
		}else{//满减券
			
			//背景
			holder.iv_coupons_type.setImageDrawable(res.getDrawable(R.drawable.coupons_red));
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.rect_coupons_red));
						
			holder.money.setText(vo.getCouponModel().getPriceExpression()+"");
			
			holder.type.setText(CouponsModelVO.TYPES.get(couponType));
			
			holder.money.setTextColor(Color.parseColor("#fd6138"));
			
			holder.start.setVisibility(View.VISIBLE);
			holder.end.setVisibility(View.GONE);
		}
	
		//名称
		holder.title.setText(vo.getCouponModel().getName());	
		
		//2.截取日期时间
		String[] start =  vo.getStartTime().split(" ");
		// Splitting on a space keeps the part before it as the date; a time with no space yields
		// the whole string, and a null time throws.
		String[] end =  vo.getEndTime().split(" ");
		
		holder.time.setText(start[0] + " 至 "+end[0]);
		
		//3.优惠券是否是使用 0-未使用,1-已使用 
		if(vo.getIsUsed()==1)
			holder.iv_overdue.setImageDrawable(res.getDrawable(R.drawable.used));
		else
			holder.iv_overdue.setImageDrawable(res.getDrawable(R.drawable.overdue));
		
		//4.是否是过期优惠卷
		if(isOverdue){
			// The gray style runs after the type styling and overwrites its images and text
			// colors; the used or overdue badge chosen above is visible only on this branch.
			holder.iv_overdue.setVisibility(View.VISIBLE);
			
			//背景
			holder.iv_coupons_type.setImageDrawable(res.getDrawable(R.drawable.coupons_gray));
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.rect_coupons_gray));
			holder.money.setTextColor(Color.parseColor("#ebebeb"));
			holder.start.setTextColor(Color.parseColor("#ebebeb"));
			holder.end.setTextColor(Color.parseColor("#ebebeb"));
		}else{
			holder.iv_overdue.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static final class ViewHolder {
		CheckBox select;
		LinearLayout ll;//item
		ImageView status;//是否过期
		TextView time;
		TextView money;
		TextView start;
		TextView end;
		TextView title;//名称
		TextView type;//类型
		ImageView iv_coupons_type;//背景，小图标
		LinearLayout ll_coupons_rect;//中间背景
		ImageView iv_overdue;//是否过期的图标
	}
}
