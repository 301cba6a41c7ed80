/*
 * Checks that a failed request for a later page of search results leaves the rows already shown in
 * place. It logs in, opens the result screen with a keyword and empty dates and area, and waits
 * for the first page of 10 rows. It then replaces the stored session id so the server refuses the
 * next page, scrolls to the end to ask for it, and checks the row count and the no-content layout.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.view.PullRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static telderia.com.infobidding.ListsTestUtil.*;
import static telderia.com.infobidding.TestHelper.waitFor;

/** 查询结果 (its search from 高级搜索 is in SeniorSearchActivityTest): a later page that fails. */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

	@Test
	public void failedLaterPageKeepsTheRows() throws Exception {
		StubServer.start();
		TestHelper.login("13800000001", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("keyWords", "公告")
				.putExtra("sDate", "").putExtra("eDate", "").putExtra("areaId", "");
		SearchListActivity a = Robolectric.buildActivity(SearchListActivity.class, i).setup().get();
		PullRefreshListView list = (PullRefreshListView) a.findViewById(R.id.search_list);
		assertTrue(waitFor(() -> rows(list) == 10));
		// page 2 fails (the session is gone on the server): the rows stay, no 暂无数据
		MyApplication.getSharePre().edit().putString("sessionidkey", "gone").commit();
		scrollToEnd(list);
		// Nothing changes on screen when the page fails, so the test waits a fixed time through
		// settle instead of polling for a condition.
		settle(1500);
		assertEquals(10, rows(list));
		assertEquals(View.GONE, a.findViewById(R.id.nocontent_layout).getVisibility());
	}
}
