package cn.velnorex.mobile.owner.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.activity.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ViewSelectDateTest extends AppTestBase {

	private final List<String> reloaded = new ArrayList<String>();
	private ViewSelectDate view;

	private void show(boolean isDayFormat) {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		view = new ViewSelectDate(main, new ViewSelectDate.OnSelectDate() {
			@Override
			public void reloadDatas(String selectDate) {
				reloaded.add(selectDate);
			}
		}, isDayFormat, isDayFormat);
		((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
	}

	/** Clicks the view (a picked date first for the picker) and returns the date shown, checking it went to reloadDatas. */
	private String click(int id, int... picked) {
		view.findViewById(id).performClick();
		if (picked.length > 0) {
			DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
			dialog.updateDate(picked[0], picked[1], picked[2]);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		String shown = ((TextView) view.findViewById(R.id.tv_current_date)).getText().toString();
		assertEquals(shown, reloaded.get(reloaded.size() - 1));
		return shown;
	}

	@Test
	public void dayModeStartsTodayStepsDaysAndPicksDates() {
		show(true);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
		assertEquals(today, ((TextView) view.findViewById(R.id.tv_current_date)).getText().toString());
		assertEquals("2024-12-31", click(R.id.tv_current_date, 2024, 11, 31));
		assertEquals("2025-01-01", click(R.id.ib_next_date));
		assertEquals("2024-12-31", click(R.id.ib_pre_date));
		assertEquals("2024-03-01", click(R.id.tv_current_date, 2024, 2, 1));
		assertEquals("2024-02-29", click(R.id.ib_pre_date));
	}

	@Test
	public void monthModeStepsMonthsAcrossTheYear() {
		show(false);
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		assertEquals(month.format(c.getTime()), ((TextView) view.findViewById(R.id.tv_current_date)).getText().toString());
		for (int i = 0; i < 12; i++) {
			c.add(Calendar.MONTH, 1);
			assertEquals(month.format(c.getTime()), click(R.id.ib_next_date));
		}
		c.add(Calendar.MONTH, -1);
		assertEquals(month.format(c.getTime()), click(R.id.ib_pre_date));
		Dialog before = ShadowDialog.getLatestDialog();
		view.findViewById(R.id.tv_current_date).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
