/*
 * Runs the photo grid adapter in a GridView attached to the main activity, with a list whose last
 * bitmap acts as the camera item. Tapping the camera item inserts a new picture before it, and at
 * six pictures the camera item is gone and a toast states the limit. Tapping a photo opens it full
 * screen in a dialog, and a row's delete button removes its picture from the list the test handed
 * in, so every check reads that same list.
 */
package cn.velnorex.mobile.owner.adapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.activity.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdapterCarTraceRoadTest extends AppTestBase {

	/**
	 * The grid is created in the test and used by tap().
	 */
	private GridView grid;

	private void tap(int position) {
		// Idling the main looper before the tap lets the grid lay out its children; idling after
		// lets posted work run.
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(position).findViewById(R.id.imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void takesPicturesBeforeTheCameraItemUpToSixShowsThemFullScreenAndDeletes() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Bitmap cameraItem = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		List<Bitmap> pictures = new ArrayList<Bitmap>();
		pictures.add(photo);
		pictures.add(cameraItem);
		grid = new GridView(main);
		grid.setNumColumns(4);
		// The adapter gets the test's own list, so the assertions below read the adapter's changes
		// from that list.
		grid.setAdapter(new AdapterCarTraceRoad(main, pictures, true));
		((ViewGroup) main.findViewById(android.R.id.content)).addView(grid);

		// Position 1 is the camera item: the tap inserts a new picture at 1 and pushes the camera
		// item to 2, giving 3 entries.
		tap(1);
		assertEquals(3, grid.getAdapter().getCount());
		assertSame(photo, pictures.get(0));
		assertNotSame(cameraItem, pictures.get(1));
		assertSame(cameraItem, pictures.get(2));

		// Each tap hits the camera item, which moves one place right each time; after the tap at 4
		// there are 5 pictures plus the camera item, and the tap at 5 adds the sixth picture in
		// the camera item's place and brings the limit toast.
		for (int n = 2; n < 6; n++) {
			tap(n);
		}
		assertTrue(ShadowToast.showedToast("最多只能拍6张喔～"));
		assertEquals(6, grid.getAdapter().getCount());
		assertFalse(pictures.contains(cameraItem));

		// Position 5 now holds a photo, so the tap opens the full-screen dialog without changing
		// the list.
		tap(5);
		assertEquals(6, pictures.size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView full = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(pictures.get(5), ((BitmapDrawable) full.getDrawable()).getBitmap());

		Bitmap second = pictures.get(1);
		// Deleting the first child removes the first picture and shifts the others left, so the
		// former second picture becomes the first of 5.
		grid.getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(5, pictures.size());
		assertSame(second, pictures.get(0));
	}
}
