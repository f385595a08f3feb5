/*
 * Checks the insurance company adapter's rows for two buyType values: each row's name, the logo
 * URI the image loader was given, and whether the selection mark is visible. The helper renders a
 * fresh ListView with three companies and sums each row up as "name(logo file):mark", with the
 * mark 选中 when it is visible.
 */
package cn.velnorex.mobile.owner.adapter;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.activity.ActivityMain;
import cn.velnorex.mobile.owner.model.InsuranceCompanyVO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdapterCompanyTest extends AppTestBase {

	/**
	 * The three companies have pitchUp 1, 2 and 0. With buyType 0 the rows with 1 and 2 are
	 * marked, and with buyType 2 only the row with 1.
	 */
	private static final String COMPANIES = "[{\"id\":\"1\",\"name\":\"平安保险\",\"imgPath\":\"/upload/pa.png\",\"pitchUp\":1},"
			+ "{\"id\":\"2\",\"name\":\"人保财险\",\"imgPath\":\"/upload/rb.png\",\"pitchUp\":2},"
			+ "{\"id\":\"3\",\"name\":\"太平洋保险\",\"imgPath\":\"/upload/tpy.png\",\"pitchUp\":0}]";

	/** Shows the companies for buyType; each row as "name(logo file):mark" (mark 选中 when visible). */
	private String rows(ActivityMain main, int buyType) {
		// Each call builds a new ListView and adapter, so the two buyType cases share no rows.
		ListView lv = new ListView(main);
		lv.setAdapter(new AdapterCompany(new ArrayList<InsuranceCompanyVO>(Arrays.asList(
				new Gson().fromJson(COMPANIES, InsuranceCompanyVO[].class))), main, buyType));
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// The old list is removed first, so only this adapter's rows are children of the content
		// view.
		content.removeAllViews();
		content.addView(lv);
		// Idling the main looper lets the ListView lay out its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// The image loader's key for a view ends in a size suffix after the last underscore;
			// cutting it there and putting "(" in place of the upload base address leaves, for
			// example, "(pa.png".
			String logo = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.iv_item_company_pic));
			sb.append(((TextView) row.findViewById(R.id.tv_item_company_name)).getText())
					.append(logo.substring(0, logo.lastIndexOf('_')).replace("http://app.api.example:6868/web/upload/", "("))
					.append(row.findViewById(R.id.iv_item_company_select).getVisibility() == View.VISIBLE ? "):选中 " : "): ");
		}
		return sb.toString();
	}

	@Test
	public void showsEachInsurerWithItsLogoNameAndMark() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertEquals("平安保险(pa.png):选中 人保财险(rb.png):选中 太平洋保险(tpy.png): ", rows(main, 0));
		assertEquals("平安保险(pa.png):选中 人保财险(rb.png): 太平洋保险(tpy.png): ", rows(main, 2));
	}
}
