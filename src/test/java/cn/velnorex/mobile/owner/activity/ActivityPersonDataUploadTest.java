// Certificate images of a quote's order: the list, a tap opens the photo, remove deletes it after confirming.
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityPersonDataUploadTest extends AppTestBase {

	@Test
	public void imagesOpenAndAreRemovedAfterConfirming() throws Exception {
		// The quote is the quotes row with ID 1, parsed by Gson into an InsurancePriceVO and
		// passed as the data extra.
		InsurancePriceVO quote = new Gson().fromJson(backend.first("quotes", "ID", "1"), InsurancePriceVO.class);
		ActivityPersonDataUpload a = Robolectric.buildActivity(ActivityPersonDataUpload.class,
				new Intent(context, ActivityPersonDataUpload.class).putExtra("data", quote)).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_certificate);
		// The grid fills asynchronously, and the test waits for two images.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// With a null convertView, getView inflates a new cell for position 0. The clicks on that
		// cell act for the first image.
		View cell = grid.getAdapter().getView(0, null, grid);

		// Tapping the image starts ActivityPhotoview, with the image's full address as the url
		// extra.
		cell.findViewById(R.id.image).performClick();
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityPhotoview.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://app.api.example:6868/web/upload/car/101/driving.jpg", photo.getStringExtra("url"));

		// Removing asks for confirmation first. After the positive button, the grid drops to one
		// cell and carimg_id 1 is gone from the table.
		cell.findViewById(R.id.iv_remove).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertNull(backend.first("carImgs", "carimg_id", "1"));

		// an image already gone at the server stays, with the refusal
		backend.table("carImgs").remove(backend.first("carImgs", "carimg_id", "2"));
		// Position 0 now holds the former second image, so a new cell is inflated for it. Its row
		// was deleted from the table first, so the delete is refused and the grid keeps its single
		// cell.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_remove).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "抱歉，删除失败了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void noQuoteIsRefused() {
		// Built without a data extra, the screen shows the missing-parameter toast and finishes.
		ActivityPersonDataUpload a = Robolectric.buildActivity(ActivityPersonDataUpload.class).setup().get();
		assertEquals("缺少必要参数", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
