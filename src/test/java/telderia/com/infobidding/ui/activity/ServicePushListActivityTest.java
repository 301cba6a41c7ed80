/*
 * Exercises the pushed-information list against the stub server under three conditions. A user
 * with the push service sees the pushed rows, can filter them by keyword and city, page further
 * and open a row's detail. A user without the service sees the server's message and a call button.
 * With no network the no-content layout and a toast appear. Row checks go through all, which also
 * requires the list itself to be visible.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.view.PullRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telderia.com.infobidding.ListsTestUtil.*;
import static telderia.com.infobidding.TestHelper.waitFor;

/** 客服推送: the infos pushed to the user, or the server's message when it has no push service. */
@RunWith(RobolectricTestRunner.class)
public class ServicePushListActivityTest {

	/**
	 * Every test here talks to the stub server, so it is started before each one.
	 */
	@Before
	public void server() {
		StubServer.start();
	}

	/**
	 * True when the list is visible and shows the given rows by info id; the visibility check
	 * keeps a hidden list that still holds rows from passing.
	 */
	private static boolean all(PullRefreshListView list, String... ids) {
		return list.getVisibility() == View.VISIBLE && shows(list, TenderInfoList::getInfoId, ids);
	}

	@Test
	public void pushedInfosWithSearchAreaAndPages() throws Exception {
		TestHelper.login("13800000001", "123456");
		ServicePushListActivity push;
		// The answers wait (their threads cannot post to the main queue) until the area popup has opened.
		synchronized (Looper.getMainLooper().getQueue()) {
			push = Robolectric.buildActivity(ServicePushListActivity.class).setup().get();
			push.findViewById(R.id.province_tv).performClick();
		}
		// The popup was opened only to release the waiting answers, so it is dismissed at once to
		// return to the plain list.
		popup().dismiss();
		PullRefreshListView list = (PullRefreshListView) push.findViewById(R.id.push_list);
		TextView province = (TextView) push.findViewById(R.id.province_tv);
		// The eight info ids the first page is expected to show for this account.
		String[] pushed = {"1031", "1013", "1001", "1002", "1004", "1003", "1017", "1025"};
		assertTrue(waitFor(() -> all(list, pushed)));
		// the end of the list asks for page 2, which is empty: the rows stay
		scrollToEnd(list);
		// The empty page 2 changes nothing on screen, so there is nothing to poll; a fixed settle
		// runs before the rows are checked again.
		settle(1500);
		assertTrue(all(list, pushed));
		// a keyword, a city, then 清除
		((EditText) push.findViewById(R.id.search_et)).setText("医院");
		push.findViewById(R.id.searchBtn).performClick();
		// The keyword narrows the eight pushed rows to three.
		assertTrue(waitFor(() -> all(list, "1013", "1002", "1003")));
		// The area data must have loaded, with 5 entries, before the popup can offer the city
		// picked next.
		assertTrue(waitFor(() -> push.data != null && push.data.size() == 5));
		province.performClick();
		// The city is picked by position in the popup; with the stub data it is the one checked
		// next, and it drops one more row.
		pickCity(2, 0);
		assertTrue(waitFor(() -> "南京市".equals(province.getText().toString()) && all(list, "1002", "1003")));
		province.performClick();
		popup().getContentView().findViewById(R.id.clear).performClick();
		// Clearing the area restores the placeholder text while the keyword stays applied, so the
		// three keyword rows come back.
		assertTrue(waitFor(() -> "省份选择".equals(province.getText().toString()) && all(list, "1013", "1002", "1003")));
		// a row opens the detail
		tapRow(list, 2);
		Intent detail = shadowOf(push).getNextStartedActivity();
		assertEquals(DataQueryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("infoId"));
	}

	@Test
	public void userWithoutPushServiceSeesTheMessageAndCanCall() throws Exception {
		// The second account is the one the stub server answers with the no-push-service message.
		TestHelper.login("13800000002", "123456");
		ServicePushListActivity push = Robolectric.buildActivity(ServicePushListActivity.class).setup().get();
		assertTrue(waitFor(() -> push.findViewById(R.id.noauth_linear).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, push.findViewById(R.id.search_layout).getVisibility());
		assertEquals("您尚未开通信息推送服务，请联系客服开通",
				((TextView) push.findViewById(R.id.auth_error_tv)).getText().toString());
		push.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(push).getNextStartedActivity();
		assertEquals(CustomerServiceActivity.class.getName(), call.getComponent().getClassName());
	}

	@Test
	public void withoutNetworkNoRows() throws Exception {
		TestHelper.login("13800000001", "123456");
		// Takes the network away before the screen is built, so its first load fails.
		DownloadActivityTest.network(-1);
		ServicePushListActivity push = Robolectric.buildActivity(ServicePushListActivity.class).setup().get();
		assertTrue(waitFor(() -> push.findViewById(R.id.nocontent_layout).getVisibility() == View.VISIBLE));
		assertTrue(ShadowToast.showedToast("请打开网络设置..."));
	}
}
