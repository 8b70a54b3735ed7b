/*
 * The app's host here (stubs/host): Robolectric stands in for the phone. The start command runs
 * this class: it starts the API server replacement, launches the launcher activity, and, as the
 * phone would, starts each activity the app asks for, while the app's own code runs on. When the
 * screen has settled it prints the texts the screen shows and writes a PNG of it
 * (target/start-screen.png).
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.fm.ui.WellcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Activity screen = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
		System.out.println("started " + screen.getClass().getSimpleName());
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 5000) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// The next activity is built and resumed while the previous one stays resumed; a
				// phone would pause and stop the screen it leaves.
				screen = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("started " + type.getSimpleName());
				quietSince = System.currentTimeMillis();
			}
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("The screen " + screen.getClass().getSimpleName() + " shows:");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
	}

	private static void printTexts(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
