/*
 * Checks the main activity's tabs. It starts on the home tab with the balance card shown. A click
 * on the data tab must show a FragmentData tagged "data", swap which container is visible, and
 * change the header title. Each idle of the main looper runs the posted fragment transaction
 * before the views are read.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.fragment.FragmentData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityMainTest extends AppTestBase {

	@Test
	public void startsOnTheHomeTabAndSwitchesToTheDataTab() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Without this idle, the fragment transaction committed during setup would not have run
		// yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.cv_balance).isShown());

		main.findViewById(R.id.tv_data).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment data = main.getSupportFragmentManager().findFragmentByTag("data");
		assertTrue(data instanceof FragmentData);
		assertTrue(data.isVisible());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_data).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_homepage).getVisibility());
		// isShown also checks the ancestors, so the balance card counts as hidden once the home
		// container is GONE, even if its own visibility is unchanged.
		assertFalse(main.findViewById(R.id.cv_balance).isShown());
		assertEquals("数据", ((TextView) main.findViewById(R.id.tv_homepage_title)).getText().toString());
	}
}
