package cn.velnorex.mobile.owner.widget;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.activity.ActivityMain;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ViewNewTest extends AppTestBase {

	@Test
	public void showsTheNewsOfEitherTypeAndOpensTheTappedOne() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ViewNew view = new ViewNew(main);
		((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
		ListView lv = (ListView) view.findViewById(R.id.lv_new);
		Class<?>[] types = {NewMarketVO[].class, NewSaleVO[].class};
		for (int type = 0; type < 2; type++) {
			String json = "[{\"id\":\"7\",\"title\":\"车市行情\",\"createTime\":\"2026-04-02\"},{\"id\":\"" + type + "\",\"title\":\"店庆八折\",\"createTime\":\"2026-05-01\"}]";
			view.loadDatas(new ArrayList<NewVO>(Arrays.asList((NewVO[]) new Gson().fromJson(json, types[type]))), type);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("店庆八折", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
			assertEquals("2026-05-01", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());

			shadowOf(lv).performItemClick(1);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(ActivityNewDetail.class.getName(), intent.getComponent().getClassName());
			assertEquals(type, intent.getIntExtra("new_type", -1));
			assertEquals(String.valueOf(type), new Gson().fromJson(intent.getStringExtra("dataStr"), NewVO.class).getId());
		}
		view.loadDatas(new ArrayList<NewVO>(), 0);
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_not_data).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}
}
