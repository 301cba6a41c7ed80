/*
 * Walks one logged-in account through its account screen: the details shown, a nickname change
 * made on a child screen and picked up when the account screen resumes, and a password change.
 * That change first fails on a wrong current password, then succeeds, logs the user out and sends
 * them to the welcome screen. The helpers text, start, next, type, toastIs, logsIn and sp come
 * from AccountsTestBase. Logging in afterwards with both passwords proves the server stored the
 * new one.
 */
package telderia.com.infobidding.ui.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static telderia.com.infobidding.TestHelper.waitFor;

/** 我的账号, the nickname and the password. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AccountsTestBase {

	@Test
	public void showsAccountThenChangesNicknameAndPassword() throws Exception {
		TestHelper.login("13800000001", "123456");
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity u = c.get();
		assertTrue(waitFor(() -> text(u, R.id.phone_txt).equals("13800000001")));
		assertEquals("示例建设有限公司", text(u, R.id.name_txt));
		assertEquals("张三", text(u, R.id.user_txt));

		u.findViewById(R.id.username_layout).performClick();
		ChangeuserNameActivity n = start(ChangeuserNameActivity.class, next(u, ChangeuserNameActivity.class));
		type(n, R.id.rename_et, "张工");
		n.findViewById(R.id.confirm_txt).performClick();
		assertTrue(waitFor(n::isFinishing));
		// Pausing and resuming the account screen, as when returning from the nickname screen, is
		// what brings the new name into it here.
		c.pause().resume();
		assertTrue(waitFor(() -> text(u, R.id.user_txt).equals("张工")));

		u.findViewById(R.id.password_layout).performClick();
		ChangePasswordActivity p = start(ChangePasswordActivity.class, next(u, ChangePasswordActivity.class));
		type(p, R.id.nowpassword_et, "000000");
		type(p, R.id.password_et, "abc123");
		type(p, R.id.repassword_et, "abc123");
		p.findViewById(R.id.confirm_txt).performClick();
		// 000000 is not the current password, so the server's refusal must come back as a toast
		// while the screen stays open.
		assertTrue(waitFor(() -> toastIs("原密码错误")));
		type(p, R.id.nowpassword_et, "123456");
		p.findViewById(R.id.confirm_txt).performClick();
		assertTrue(waitFor(p::isFinishing));
		// A successful change clears the stored user id, leaving the user logged out.
		assertEquals("", sp.getString("userid", ""));
		// The password screen then starts the welcome screen, and next checks that it did.
		next(p, WelcomeActivity.class);

		assertFalse(logsIn("13800000001", "123456"));
		assertTrue(logsIn("13800000001", "abc123"));
	}
}
