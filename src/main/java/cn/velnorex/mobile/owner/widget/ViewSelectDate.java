/*
 * A date bar with previous and next buttons around a text showing either a full day or a
 * year-month. Each step or picker choice rewrites the text and passes the new string to the
 * OnSelectDate callback, so the shown text is the state that the next step is computed from. Which
 * layout is inflated depends on whether the bar is a header, or a footer with or without the
 * common variant.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class ViewSelectDate extends LinearLayout
implements View.OnClickListener{

	/**
	 * Called with the newly shown date text after every change.
	 */
	public interface OnSelectDate {
		public void reloadDatas(String selectDate);
	}
	
	ImageButton ib_pre_date;
	ImageButton ib_next_date;
	static final int DATE_DIALOG_ID = 0;
	private TextView tv_current_date;
	
	private Context mContext;
	private boolean isDayFormat = true;
	private boolean isHeader = true;
	private OnSelectDate onSelectDate;
	
	/**
	 * Used for XML inflation; it inflates no layout and sets no callback, so the bar only works
	 * when built with the other constructors.
	 */
	public ViewSelectDate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Defaults isCommon to false, so a footer gets the plain footer layout.
	 */
	public ViewSelectDate(Context context, OnSelectDate onSelectDate, boolean isDayFormat, boolean isHeader) {
		this(context, onSelectDate, isDayFormat, isHeader, false);
	}
	
	public ViewSelectDate(Context context, OnSelectDate onSelectDate, boolean isDayFormat, boolean isHeader, boolean isCommon) {
		super(context);
		mContext = context;
		this.isHeader = isHeader;
		View view =null;
		// isCommon matters only for footers; a header always uses the same layout.
		if(isHeader){
			 view = LayoutInflater.from(mContext).inflate(R.layout.layout_date_select, null);
		}else{
			if(isCommon){
				view = LayoutInflater.from(mContext).inflate(R.layout.layout_date_select_footer_with_common, null);
			}else{
				view = LayoutInflater.from(mContext).inflate(R.layout.layout_date_select_footer, null);
			}
		}
		this.isDayFormat = isDayFormat;
		this.onSelectDate = onSelectDate;
		ib_pre_date = (ImageButton) view.findViewById(R.id.ib_pre_date);
		ib_pre_date.setOnClickListener(this);
		ib_next_date = (ImageButton) view.findViewById(R.id.ib_next_date);
		ib_next_date.setOnClickListener(this);
		tv_current_date = (TextView) view.findViewById(R.id.tv_current_date);
		tv_current_date.setOnClickListener(this);
		// Day mode starts from StringUtil.getCurrentDate; month mode formats the current time with
		// the pattern yyyy-MM.
		if(this.isDayFormat){
			//显示当前日期
			tv_current_date.setText(StringUtil.getCurrentDate());
		}else{
			Date curDate = new Date(System.currentTimeMillis());  
			tv_current_date.setText(StringUtil.getDate(curDate, "yyyy-MM"));
		}
		addView(view);
	}
	
	/**
	 * 日期按钮点击事件
	 */
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ib_pre_date:
			// The new date is derived from the shown text, so that text must stay in the format
			// the chosen StringUtil helper parses.
			String pre_date = tv_current_date.getText().toString();
			String date = "";
			if(isDayFormat){
				date = StringUtil.dayCalculate(pre_date, -1);
			}else{
				date = StringUtil.monthCalculate(pre_date, -1);
			}
			tv_current_date.setText(date);
			onSelectDate.reloadDatas(date);
			break;
		case R.id.tv_current_date:
			// The picker opens only in day mode, and it starts at today's date rather than at the
			// shown one.
			if(isDayFormat){
				final Calendar c = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(mContext, mDateSetListener, 
						c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
			break;
		case R.id.ib_next_date:
			String next_date = tv_current_date.getText().toString();
			if(isDayFormat){
				// This reuses the date variable declared in the previous case, which is in scope
				// for the whole switch.
				date = StringUtil.dayCalculate(next_date, 1);
			}else{
				date = StringUtil.monthCalculate(next_date, 1);
			}
			tv_current_date.setText(date);
			onSelectDate.reloadDatas(date);
			break;
		}
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so one is added, and month and day are
			// zero-padded: month index 0 becomes 01 and day 7 becomes 07.
			int month = monthOfYear + 1;
			String selectMonth = month<10?("0"+month):StringUtil.valueOf(month);
			String selectDay = dayOfMonth<10?("0"+dayOfMonth):StringUtil.valueOf(dayOfMonth);
			String selectDate = new StringBuilder().append(year)
					.append("-").append(selectMonth)
					.append("-").append(selectDay).toString();
			tv_current_date.setText(selectDate);
			onSelectDate.reloadDatas(selectDate);
		}
	};

}
