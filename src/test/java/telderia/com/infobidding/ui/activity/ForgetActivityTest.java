/*
 * Runs ForgetActivity with the AccountsTestBase helpers. It requests an SMS code, types the code
 * StubServer issued for that number, then sets and repeats a new password. Logging in afterwards
 * checks that the old password now fails and the new one works.
 */
package telderia.com.infobidding.ui.activity;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import telderia.com.infobidding.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static telderia.com.infobidding.TestHelper.waitFor;

/** A new password through an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest extends AccountsTestBase {

	@Test
	public void codeThenNewPasswordReplacesTheOldOne() throws Exception {
		appStart();
		ForgetActivity a = start(ForgetActivity.class);
		type(a, R.id.phone_et, "13800000002");
		a.findViewById(R.id.getcode_txt).performClick();
		// The countdown view becomes visible only after the code request has succeeded, so the
		// test waits for it before reading the code.
		assertTrue(waitFor(() -> a.findViewById(R.id.code_time_txt).getVisibility() == View.VISIBLE));

		type(a, R.id.code_et, StubServer.smsCode("13800000002"));
		type(a, R.id.password_et, "newpw1");
		type(a, R.id.repassword_et, "newpw1");
		a.findViewById(R.id.confirm_txt).performClick();
		assertTrue(waitFor(a::isFinishing));
		assertTrue(toastIs("修改密码成功"));

		assertFalse(logsIn("13800000002", "123456"));
		assertTrue(logsIn("13800000002", "newpw1"));
	}
}
