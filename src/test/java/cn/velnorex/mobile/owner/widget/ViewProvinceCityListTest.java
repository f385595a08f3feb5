package cn.velnorex.mobile.owner.widget;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.activity.ActivityMain;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ViewProvinceCityListTest extends AppTestBase {

	private final List<Integer> downloads = new ArrayList<Integer>();
	private ExpandableListView listview;

	private static MKOLSearchRecord record(int id, String name, int type, MKOLSearchRecord... cities) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = id;
		r.cityName = name;
		r.cityType = type;
		r.childCities = cities.length == 0 ? null : new ArrayList<MKOLSearchRecord>(Arrays.asList(cities));
		return r;
	}

	/** The names of the rows the list shows, below its search bar. */
	private String shown() {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < listview.getChildCount(); i++) {
			sb.append(((TextView) listview.getChildAt(i).findViewById(R.id.tv_city_name)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void listsProvincesWithTheirCitiesFiltersAndDownloads() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ViewProvinceCityList view = new ViewProvinceCityList(main, new MyDownloadOnClickListener() {
			@Override
			public void onDownload(int cityID) {
				downloads.add(cityID);
			}

			@Override
			public void onDelete(int cityID) {
			}
		});
		((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
		listview = (ExpandableListView) view.findViewById(R.id.listview);
		view.loadDatas(Arrays.asList(record(1, "全国基础包", 0),
				record(5, "广东省", 1, record(257, "广州市", 2), record(340, "深圳市", 2)),
				record(16, "江苏省", 1, record(315, "南京市", 2), record(224, "苏州市", 2)),
				record(131, "北京市", 2)));
		assertEquals("广东省 江苏省 北京市", shown());
		shadowOf(listview).performItemClick(1);
		assertEquals("广东省 广州市 深圳市 江苏省 北京市", shown());

		EditText query = (EditText) view.findViewById(R.id.query);
		shadowOf(main).setCurrentFocus(query); // typing focuses the field; Robolectric keeps no focus of its own
		query.setText("深");
		assertEquals("广东省 深圳市", shown());
		query.setText("州");
		assertEquals("广东省 广州市 江苏省 苏州市", shown());
		assertEquals(View.VISIBLE, view.findViewById(R.id.search_clear).getVisibility());

		listview.getChildAt(4).findViewById(R.id.btn_download).performClick();
		assertEquals(Arrays.asList(224), downloads);

		view.findViewById(R.id.search_clear).performClick();
		assertEquals("", query.getText().toString());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.search_clear).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1 + 3 + 4, listview.getCount());
	}
}
