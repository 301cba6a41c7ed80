/*
 * Robolectric tests of registration, built on helpers from AccountsTestBase to start screens, type
 * text and check toasts. The first test requests an SMS code, reads it back from the stub server,
 * and then submits the form, hitting each check in turn until the account is created and can log
 * in. The second test opens the agreement from the register screen and checks both the loaded
 * asset URL and the asset's text.
 */
package telderia.com.infobidding.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import stubserver.StubServer;
import telderia.com.infobidding.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telderia.com.infobidding.TestHelper.waitFor;

/** Registering with an SMS code, and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AccountsTestBase {

	@Test
	public void codeThenFormCreatesAnAccountThatLogsIn() throws Exception {
		appStart();
		RegisterActivity a = start(RegisterActivity.class);
		// A 10-digit number is rejected before any code is requested. The 11-digit number that
		// follows is accepted.
		type(a, R.id.phone_et, "1390000000");
		a.findViewById(R.id.getcode_txt).performClick();
		assertTrue(toastIs("请输入正确的手机号"));

		type(a, R.id.phone_et, "13900000003");
		a.findViewById(R.id.getcode_txt).performClick();
		// Once the code is sent, the countdown shows and the get-code button is disabled.
		assertTrue(waitFor(() -> a.findViewById(R.id.code_time_txt).getVisibility() == View.VISIBLE));
		assertFalse(a.findViewById(R.id.getcode_txt).isEnabled());
		String code = StubServer.smsCode("13900000003");
		assertNotNull(code);

		type(a, R.id.code_et, code);
		type(a, R.id.password_et, "abc123");
		type(a, R.id.repassword_et, "abc124");
		type(a, R.id.account_et, "12345");
		type(a, R.id.name_et, "示例新公司");
		View confirm = a.findViewById(R.id.confirm_txt);
		// The confirm button stays disabled until the agreement box is ticked.
		assertFalse(confirm.isEnabled());
		((CheckBox) a.findViewById(R.id.register_check)).setChecked(true);
		assertTrue(confirm.isEnabled());
		// The form is checked in order: a password mismatch is reported first, then a username of
		// digits only, and each failure keeps the screen open.
		confirm.performClick();
		assertTrue(toastIs("两次输入的密码不相同"));
		type(a, R.id.repassword_et, "abc123");
		confirm.performClick();
		assertTrue(toastIs("用户名不能为纯数字"));

		type(a, R.id.account_et, "王五");
		confirm.performClick();
		assertTrue(waitFor(a::isFinishing));
		assertTrue(toastIs("恭喜您，注册成功"));
		// The new phone number and password log in afterwards.
		assertTrue(logsIn("13900000003", "abc123"));
	}

	@Test
	public void agreementOpensFromRegisterScreen() throws Exception {
		RegisterActivity a = start(RegisterActivity.class);
		a.findViewById(R.id.register_link).performClick();
		RegisterServiceHtmlActivity page = start(RegisterServiceHtmlActivity.class, next(a, RegisterServiceHtmlActivity.class));
		WebView web = page.findViewById(R.id.register_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/register_service.html", url);
		try (InputStream in = page.getAssets().open("register_service.html")) {
			// A Scanner with the \A delimiter returns the whole stream as a single token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户注册协议"));
		}
	}
}
