/*
 * Logs in, opens the main activity, goes to 我的, and logs out through its confirm dialog. It then
 * checks that an item and another tab each ask for login again, and that logging in from the tab's
 * login screen closes it and shows that tab.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static telderia.com.infobidding.TestHelper.waitFor;

/** 退出登录 from 我的, and the login's return to the tab that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest extends AccountsTestBase {

	@Test
	public void logoutFromMineMakesTabsAndItemsAskForLoginAgainThatReturnsToTheTab() throws Exception {
		TestHelper.login("13800000001", "123456");
		MainFragmentActivity m = start(MainFragmentActivity.class);
		ViewGroup footer = m.findViewById(R.id.mainfooterview);
		// The footer's fourth child is 我的; its view is built later, so my_name is looked up inside
		// the wait.
		footer.getChildAt(3).performClick();
		assertTrue(waitFor(() -> m.findViewById(R.id.my_name) != null && text(m, R.id.my_name).equals("张三")));
		TextView out = m.findViewById(R.id.mine_loginout);
		assertEquals("退出登录", out.getText().toString());

		out.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您确定退出登录?", ((TextView) d.findViewById(R.id.dialog_result0)).getText().toString());
		// Confirming clears the stored user id, and the tab shows the logged-out texts at once,
		// without a wait.
		d.findViewById(R.id.dialog_enter).performClick();
		assertEquals("", sp.getString("userid", ""));
		assertEquals("未登录", text(m, R.id.my_name));
		assertEquals("登录", out.getText().toString());

		m.findViewById(R.id.mine_myzh).performClick();
		// next takes each started intent in turn: first the item's login with isFirst 1, then the
		// tab's with position 1.
		assertEquals(1, next(m, LoginActivity.class).getIntExtra("isFirst", 0));
		footer.getChildAt(1).performClick();
		Intent tabLogin = next(m, LoginActivity.class);
		assertEquals(1, tabLogin.getIntExtra("position", 0));

		// Logging in there returns to the tab that asked for it.
		LoginActivity a = start(LoginActivity.class, tabLogin);
		type(a, R.id.etxtPwd, "123456");
		a.findViewById(R.id.btnLogin).performClick();
		String tab = m.getString(R.string.home_menu_zbxx_string);
		// The tab's fragment is found by its tag, the home_menu_zbxx_string text.
		assertTrue(waitFor(() -> a.isFinishing() && m.getSupportFragmentManager().findFragmentByTag(tab) != null));
	}
}
