/*
 * Tests LoginActivity and the two dialogs that send a user back to it, using the AccountsTestBase
 * helpers. The first test checks that the button is enabled only when both fields are filled, that
 * a wrong password leaves no user stored, and that a correct login stores the user and opens main.
 * The second test stores a session id the server never issued to get the timeout dialog. The third
 * logs in twice so the first session is replaced, then puts the first session's keys back to get
 * the not-logged-in dialog.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static telderia.com.infobidding.TestHelper.waitFor;

/** Logging in, and the session-expiry dialog that leads back to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountsTestBase {

	@Test
	public void wrongPasswordShowsServerMessageThenLoginStoresUserAndOpensMain() throws Exception {
		appStart();
		LoginActivity a = start(LoginActivity.class);
		TextView btn = a.findViewById(R.id.btnLogin);
		// The login button stays disabled until both the account and the password have been typed.
		assertFalse(btn.isEnabled());
		type(a, R.id.etxtUserid, "13800000001");
		assertFalse(btn.isEnabled());
		type(a, R.id.etxtPwd, "654321");
		assertTrue(btn.isEnabled());

		btn.performClick();
		assertTrue(waitFor(() -> toastIs("账号或密码错误")));
		// A failed login leaves userid empty in the preferences.
		assertEquals("", sp.getString("userid", ""));

		type(a, R.id.etxtPwd, "123456");
		btn.performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("1", sp.getString("userid", ""));
		assertEquals("13800000001", sp.getString("loginaccount", ""));
		assertEquals("张三", sp.getString("linkname", ""));
		// A successful login also stores the account, the link name and a non-empty dypassword.
		assertFalse(sp.getString("dypassword", "").isEmpty());
		next(a, MainFragmentActivity.class);
	}

	@Test
	public void sessionTimeoutDialogLeadsToLoginWithANewSession() throws Exception {
		TestHelper.login("13800000001", "123456");
		// The session id is replaced with a value the server never issued, so the next request
		// made with it is rejected.
		sp.edit().putString("sessionidkey", "gone").commit();

		// The server knows the session no more: its reply makes HttpClient broadcast the timeout.
		UserInfoActivity u = start(UserInfoActivity.class);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请重新登录!", ((TextView) d.findViewById(R.id.dialog_result0)).getText().toString());
		d.findViewById(R.id.dialog_enter).performClick();
		// Confirming the dialog clears userid and opens LoginActivity with isFirst 2, which
		// pre-fills the account field.
		assertEquals("", sp.getString("userid", ""));
		Intent i = next(u, LoginActivity.class);
		assertEquals(2, i.getIntExtra("isFirst", 0));

		LoginActivity a = start(LoginActivity.class, i);
		assertEquals("13800000001", text(a, R.id.etxtUserid));
		type(a, R.id.etxtPwd, "123456");
		a.findViewById(R.id.btnLogin).performClick();
		assertTrue(waitFor(a::isFinishing));
		// Logging in again stores a new session id in place of the rejected one.
		assertNotEquals("gone", sp.getString("sessionidkey", "gone"));
		assertEquals("1", sp.getString("userid", ""));
		next(a, MainFragmentActivity.class);
	}

	@Test
	public void loginElsewhereDialogLeadsToLoginAndBackToTheScreen() throws Exception {
		TestHelper.login("13800000001", "123456");
		String session = sp.getString("sessionidkey", ""), md5 = sp.getString("md5key", ""), aes = sp.getString("aeskey", "");
		// The same account logs in elsewhere: the server answers this app's session with 0004 from now on.
		TestHelper.login("13800000001", "123456");
		// The first login's session, md5 and aes keys are put back together, so later requests use
		// the first login's whole state while the server holds the newer session.
		sp.edit().putString("sessionidkey", session).putString("md5key", md5).putString("aeskey", aes).commit();

		MainFragmentActivity m = start(MainFragmentActivity.class);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("你未登录系统，请登录!", ((TextView) d.findViewById(R.id.dialog_result0)).getText().toString());
		d.findViewById(R.id.dialog_enter).performClick();
		Intent i = next(m, LoginActivity.class);
		// This dialog opens login with isFirst 1, unlike the 2 used by the timeout path.
		assertEquals(1, i.getIntExtra("isFirst", 0));

		LoginActivity a = start(LoginActivity.class, i);
		type(a, R.id.etxtUserid, "13800000001");
		type(a, R.id.etxtPwd, "123456");
		a.findViewById(R.id.btnLogin).performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("1", sp.getString("userid", ""));
		// After this login, main is not finishing, so the user returns to the screen that asked
		// for the login.
		assertFalse(m.isFinishing());
	}
}
