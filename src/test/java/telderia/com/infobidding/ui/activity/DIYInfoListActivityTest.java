/*
 * Checks the 定制信息 screen for two accounts against the stub server. For the first account, the
 * labels become three tabs, each listing its own infos. A scroll to the end that gets an empty
 * page, or a failed one, keeps the rows, and a tapped row opens the detail with its info id. For
 * the second account, which has no labels, the screen shows the no-content layout and no tabs.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.DIYInfoList;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.view.PullRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telderia.com.infobidding.ListsTestUtil.*;
import static telderia.com.infobidding.TestHelper.waitFor;

/** 定制信息: the user's custom labels as tabs, each listing the infos of its label. */
@RunWith(RobolectricTestRunner.class)
public class DIYInfoListActivityTest {

	@Before
	public void server() {
		StubServer.start();
	}

	private static boolean all(PullRefreshListView list, String... ids) {
		// all is false while the list is hidden, so it cannot pass while the no-content layout
		// shows instead.
		return list.getVisibility() == View.VISIBLE && shows(list, DIYInfoList::getInfoId, ids);
	}

	@Test
	public void labelsAsTabsWithTheirInfos() throws Exception {
		TestHelper.login("13800000001", "123456");
		DIYInfoListActivity diy = Robolectric.buildActivity(DIYInfoListActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) diy.findViewById(R.id.group_content);
		PullRefreshListView list = (PullRefreshListView) diy.findViewById(R.id.policy_list);
		// The first tab is selected at start, and its five infos are shown.
		assertTrue(waitFor(() -> tabs.getChildCount() == 3 && all(list, "1031", "1013", "1002", "1003", "1014")));
		assertEquals("医疗设备", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		// the last tab, 中标结果; scrolling to its end asks for page 2, which is empty: the rows stay
		tabs.getChildAt(2).performClick();
		assertTrue(tabs.getChildAt(2).isSelected() && !tabs.getChildAt(0).isSelected());
		assertTrue(waitFor(() -> all(list, "1028", "1007", "1033", "1016", "1023")));
		scrollToEnd(list);
		tabs.getChildAt(1).performClick();
		assertTrue(waitFor(() -> all(list, "1001", "1004", "1005", "1025")));
		scrollToEnd(list);
		// The rows are checked again after a pause, once the page-2 request has had time to come
		// back.
		settle(1500);
		assertTrue(all(list, "1001", "1004", "1005", "1025"));
		// a row opens the detail
		tapRow(list, 1);
		Intent detail = shadowOf(diy).getNextStartedActivity();
		assertEquals(DataQueryDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 1 carries the second info of this tab, 1004.
		assertEquals("1004", detail.getStringExtra("infoId"));
		// page 2 fails (the session is gone on the server): the rows stay, no 暂无数据
		tabs.getChildAt(0).performClick();
		assertTrue(waitFor(() -> all(list, "1031", "1013", "1002", "1003", "1014")));
		// A session id the server does not know makes the page-2 request fail.
		MyApplication.getSharePre().edit().putString("sessionidkey", "gone").commit();
		scrollToEnd(list);
		settle(1500);
		assertTrue(all(list, "1031", "1013", "1002", "1003", "1014"));
		// The failed page must not switch the screen to no content.
		assertEquals(View.GONE, diy.findViewById(R.id.nocontent_layout).getVisibility());
	}

	@Test
	public void userWithoutLabelsSeesNoData() throws Exception {
		TestHelper.login("13800000002", "123456");
		DIYInfoListActivity diy = Robolectric.buildActivity(DIYInfoListActivity.class).setup().get();
		// The no-content layout shows in place of the list, and no tab is added.
		assertTrue(waitFor(() -> diy.findViewById(R.id.nocontent_layout).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, diy.findViewById(R.id.policy_list).getVisibility());
		assertEquals(0, ((ViewGroup) diy.findViewById(R.id.group_content)).getChildCount());
	}
}
