package cn.velnorex.mobile.owner.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.activity.ActivityMain;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ViewProvinceCityDownloadListTest extends AppTestBase {

	private static MKOLUpdateElement element(int id, String name, int status, int ratio) {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = id;
		e.cityName = name;
		e.status = status;
		e.ratio = ratio;
		return e;
	}

	/** The row's city name and state. */
	private static String row(View row) {
		return ((TextView) row.findViewById(R.id.tv_city_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_city_state)).getText();
	}

	@Test
	public void listsThePackagesAndDeletesTheTappedOneOnConfirm() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		final List<Integer> deleted = new ArrayList<Integer>();
		ViewProvinceCityDownloadList view = new ViewProvinceCityDownloadList(main, new MyDownloadOnClickListener() {
			@Override
			public void onDownload(int cityID) {
			}

			@Override
			public void onDelete(int cityID) {
				deleted.add(cityID);
			}
		});
		((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
		ListView lv = (ListView) view.findViewById(R.id.lv_new);
		view.loadDatas(Arrays.asList(element(257, "广州市", MKOLUpdateElement.FINISHED, 100),
				element(224, "苏州市", MKOLUpdateElement.DOWNLOADING, 45)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lv.getChildCount());
		assertEquals("广州市 已下载", row(lv.getChildAt(0)));
		assertEquals("苏州市 正在下载 45%", row(lv.getChildAt(1)));
		assertEquals(View.GONE, view.findViewById(R.id.tv_not_data).getVisibility());

		shadowOf(lv).performItemClick(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除（苏州市）地图包？", shadowOf(dialog).getMessage().toString());
		assertEquals(0, deleted.size());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(224), deleted);

		view.loadDatas(new ArrayList<MKOLUpdateElement>());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_not_data).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}
}
