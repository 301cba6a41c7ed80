/*
 * Covers MainFragmentActivity's FooterView tabs. shown() finds the visible fragment by looking for
 * one that is added and not hidden. When logged out, tab 1 launches LoginActivity with isFirst and
 * position extras and leaves the home fragment showing, while tab 3 switches to MineFragment. When
 * logged in, tab 1 shows TenderInformationFragment, and the selected tab is disabled. The last
 * test checks that back opens a confirm dialog whose OK finishes both main and another open
 * activity.
 */
package telderia.com.infobidding.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.ui.fragment.HomeFragment;
import telderia.com.infobidding.ui.fragment.MineFragment;
import telderia.com.infobidding.ui.fragment.TenderInformationFragment;
import telderia.com.infobidding.ui.view.FooterView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainFragmentActivity's footer: the four tabs, and the login that tabs 2 and 3 ask for. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// The storage-write permission is granted so main starts with that permission already
		// held.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Returns the first added, visible fragment; null means none is shown yet, which waitFor
	 * treats as not ready.
	 */
	private static Fragment shown(MainFragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void loggedOutTenderTabAsksForLogin() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		FooterView footer = (FooterView) main.findViewById(R.id.mainfooterview);
		assertTrue(TestHelper.waitFor(() -> shown(main) instanceof HomeFragment));

		footer.getChildAt(1).performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("isFirst", 0));
		// position carries the index of the tapped tab, 1.
		assertEquals(1, login.getIntExtra("position", 0));
		assertTrue(TestHelper.waitFor(() -> shown(main) instanceof HomeFragment));

		footer.getChildAt(3).performClick();
		assertTrue(TestHelper.waitFor(() -> shown(main) instanceof MineFragment));
		// The selected tab is disabled, so tapping it again does nothing.
		assertFalse(footer.getChildAt(3).isEnabled());
	}

	@Test
	public void loggedInTenderTabOpens() throws Exception {
		TestHelper.login("13800000001", "123456");
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		View tab = ((FooterView) main.findViewById(R.id.mainfooterview)).getChildAt(1);

		tab.performClick();
		assertTrue(TestHelper.waitFor(() -> shown(main) instanceof TenderInformationFragment));
		assertFalse(tab.isEnabled());
	}

	@Test
	public void backAsksAndOkClosesEveryScreen() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// A second screen is opened so the test can check that OK closes every screen, not only
		// main.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定退出系统?", ((android.widget.TextView) dialog.findViewById(R.id.dialog_result0)).getText().toString());
		dialog.findViewById(R.id.dialog_enter).performClick();
		assertTrue(TestHelper.waitFor(() -> main.isFinishing() && setting.isFinishing()));
	}
}
