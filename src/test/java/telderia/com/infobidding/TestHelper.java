package telderia.com.infobidding;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper until a condition holds, as the app's threads post their answers to it. */
public class TestHelper {

	/**
	 * Runs the main looper in a short loop, the fake clock 100 ms on each turn, until the condition holds
	 * or a few seconds pass; returns whether it held.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
