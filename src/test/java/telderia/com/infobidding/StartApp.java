/*
 * Runs the app's start-up under Robolectric by hand and reports where it ends. One loop shares
 * three values: current (the newest launched activity), last (its latest screen summary) and
 * stableSince (when that summary or the activity last changed). Each turn either launches an
 * activity the app just started or compares summaries, and stops once one summary holds for over 3
 * s or 30 s of real time pass. launch, texts and collect serve this loop and the final report.
 */
package telderia.com.infobidding;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): starts the server stand-in, then the app as the host does (its Application,
 * then the launcher activity, then each activity that the app starts), lets the start-up run until its screen
 * settles, prints that screen's activity and the texts it shows, and saves a screenshot to target/start-screen.png.
 * Its name matches none of surefire's test patterns, so only {@code mvn -B test -Dtest=StartApp} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		// The first resolved launcher activity is used; if none resolves, get(0) throws.
		launcher.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
		Activity current = launch(launcher);

		// Both limits are wall-clock time, while the looper's clock moves 100 ms each turn.
		long end = System.currentTimeMillis() + 30000;
		long stableSince = System.currentTimeMillis();
		String last = "";
		while (System.currentTimeMillis() < end) {
			// Runs the main-looper tasks due within the next 100 fake ms; the real sleep gives the
			// app's own threads time to post their answers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// Only activities of the app's own package are built; an intent for another app is
				// just printed.
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					current = launch(next);
				} else {
					System.out.println("[start] the app asks the system for: " + next);
				}
				// A new start resets the 3 s wait and skips this turn's comparison, so the new
				// screen is read on the next turn.
				stableSince = System.currentTimeMillis();
				continue;
			}
			// Summary such as "...MainActivity[首页, 登录]": any change of class, finishing state or
			// shown text restarts the wait.
			String now = current.getClass().getName() + (current.isFinishing() ? " finishing" : "") + texts(current);
			if (!now.equals(last)) {
				last = now;
				stableSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stableSince > 3000) {
				break;
			}
		}

		System.out.println("[start] screen: " + current.getClass().getName() + (current.isFinishing() ? " (finished: the app closed)" : ""));
		System.out.println("[start] texts: " + texts(current));
		// The latest dialog may come from an earlier activity; it is printed only while still
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[start] dialog: " + collect(dialog.getWindow().getDecorView(), new ArrayList<String>()));
		}

		View decor = current.getWindow().getDecorView();
		// A decor with zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] screenshot: " + png.getAbsolutePath());
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("[start] starting " + cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static List<String> texts(Activity activity) {
		return collect(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	/**
	 * Depth-first walk; a view that is not shown returns at once, so its whole subtree is skipped.
	 */
	private static List<String> collect(View view, List<String> into) {
		if (!view.isShown()) {
			return into;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}
}
