// The app as a user meets it: ActivityMain under Robolectric against the server stand-in; prints the texts on the
// screen and writes the screen to target/screen.png. Run it with: mvn -q test -Dtest=StartApp
package cn.velnorex.mobile.owner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import cn.velnorex.mobile.owner.activity.ActivityMain;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics make root.draw put real pixels into the bitmap, and the qualifiers give the
 * window a 360x640 dp size.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The test takes a non-empty value in this preference as the sign that the home page has
		// loaded; waitFor fails after 20 seconds otherwise.
		waitFor(() -> UtilPreference.getStringValue(context, "Activity_Advertis_Rules_Value").length() > 0);
		// CountView's count-up lasts 1000 ms, so 1100 ms lets every counter reach its final
		// two-decimal text with 100 ms to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));// the counters' count-up
		View root = main.getWindow().getDecorView();
		print(root);
		// Only the latest toast is printed, and only if some toast was shown.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		// The bitmap takes the decor view's measured size; Bitmap.createBitmap throws on a zero
		// width or height.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
	}

	/**
	 * Depth-first walk of the view tree. isShown is false when the view or any ancestor is not
	 * visible, so hidden subtrees are skipped whole. Buttons and EditTexts are TextViews too, so
	 * their texts print as well.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
