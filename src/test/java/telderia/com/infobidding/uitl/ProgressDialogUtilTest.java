/*
 * Shows a second ProgressDialogUtil dialog while its loading or progress dialog is open, then runs
 * the main looper before checking that the newer dialog is still showing.
 */
package telderia.com.infobidding.uitl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dialog shown while another of ProgressDialogUtil's is open stays open. */
@RunWith(RobolectricTestRunner.class)
public class ProgressDialogUtilTest {

	@Test
	public void aDialogShownOverTheLoadingOrProgressDialogStays() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialogUtil.show(a, "登录中…", true);
		Dialog next = ProgressDialogUtil.show(a, "加载中…", true);
		// idle() runs every queued main-looper task first, so whatever the first dialog posted has
		// taken effect before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next.isShowing());

		ProgressDialogUtil.showPrograssDialog(a, false);
		next = ProgressDialogUtil.showAlertDialog(a, "友情提示", "检查到新版本，是否立即更新?", "下次再说", "立即更新", null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next.isShowing());
	}
}
