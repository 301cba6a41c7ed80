/*
 * Runs the app's list adapters on the real screens that use them, against the stub server, with
 * one account logged in before each test. Setup starts and resets the server, then logs in through
 * TestHelper so the shared preferences hold the session keys and user id that each screen's
 * request threads read. The first test opens four list screens in turn and, on each, taps two
 * favourite icons back to back through collectTwoAtOnce, waiting on the main looper for both rows'
 * flags. The second adds a favourite without a city through CollectThread, then checks how 我的收藏
 * shows the city field before and after a search.
 */
package telderia.com.infobidding.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.DIYInfoList;
import telderia.com.infobidding.bean.HomeInfoList;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.CollectThread;
import telderia.com.infobidding.thread.bean.CollectRequertBean;
import telderia.com.infobidding.ui.activity.DIYInfoListActivity;
import telderia.com.infobidding.ui.activity.MainFragmentActivity;
import telderia.com.infobidding.ui.activity.MyCollectListActivity;
import telderia.com.infobidding.ui.activity.ServicePushListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static telderia.com.infobidding.ListsTestUtil.rows;
import static telderia.com.infobidding.TestHelper.waitFor;

/** The list adapters on the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	@Before
	public void server() throws Exception {
		StubServer.start();
		// Reset comes before the login, so favourites from an earlier test do not carry over;
		// collectTwoAtOnce needs visible rows that are not favourites yet.
		StubServer.reset();
		TestHelper.login("13800000001", "123456");
	}

	/** Taps the favourite icons of the first two shown rows that are no favourites, the second before the first reply: both end as favourites. */
	@SuppressWarnings("unchecked")
	private static <T> void collectTwoAtOnce(ListView list, ToIntFunction<T> isCollect) {
		List<T> infos = new ArrayList<>();
		List<View> icons = new ArrayList<>();
		// Only laid-out rows are scanned, from the first to the last visible position, and the
		// scan stops once two are found. A null item is skipped. getChildAt counts from the first
		// visible row, so p minus the first visible position maps an adapter position to its view:
		// with the first visible at 1, position 3 is child 2.
		for (int p = list.getFirstVisiblePosition(); p <= list.getLastVisiblePosition() && infos.size() < 2; p++) {
			T info = (T) list.getItemAtPosition(p);
			// isCollect gives 0 for a row that is not a favourite and 1 for one, the value the
			// wait below looks for.
			if (info != null && isCollect.applyAsInt(info) == 0) {
				infos.add(info);
				icons.add(list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.comment_txt));
			}
		}
		assertEquals(2, infos.size());
		// Both clicks run on the test thread before the looper turns, so both requests are out
		// before either reply is handled. The wait passes only if each reply marks the item that
		// was tapped. The infos are the adapter's own items, so their flags change as the adapter
		// changes them.
		icons.get(0).performClick();
		icons.get(1).performClick();
		assertTrue(waitFor(() -> isCollect.applyAsInt(infos.get(0)) == 1 && isCollect.applyAsInt(infos.get(1)) == 1));
		StubServer.reset(); // the next screen's infos are no favourites again
	}

	/** On 定制信息, 客服推送, 首页's newest infos and 项目信息, two quick favourite taps each mark their own row. */
	@Test
	public void twoFavouriteTapsMarkTheirOwnRows() {
		// Each screen must show its first page before the icons exist to be tapped.
		ListView diy = Robolectric.buildActivity(DIYInfoListActivity.class).setup().get().findViewById(R.id.policy_list);
		assertTrue(waitFor(() -> rows(diy) == 5));
		collectTwoAtOnce(diy, DIYInfoList::getIsCollect);
		ListView push = Robolectric.buildActivity(ServicePushListActivity.class).setup().get().findViewById(R.id.push_list);
		assertTrue(waitFor(() -> rows(push) == 8));
		collectTwoAtOnce(push, TenderInfoList::getIsCollect);
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ListView home = main.findViewById(R.id.info_list);
		// The home list is waited on by its laid-out children, not by rows.
		assertTrue(waitFor(() -> home.getChildCount() > 4));
		collectTwoAtOnce(home, HomeInfoList::getIsCollect);
		((ViewGroup) main.findViewById(R.id.mainfooterview)).getChildAt(2).performClick();
		ListView[] project = new ListView[1];
		// project_list is looked up inside the wait because its view only exists once the tab
		// switch has run on the looper. The one-element array lets the lambda keep what it found.
		assertTrue(waitFor(() -> (project[0] = main.findViewById(R.id.project_list)) != null && rows(project[0]) == 10));
		collectTwoAtOnce(project[0], TenderInfoList::getIsCollect);
	}

	/** 我的收藏's first row, a favourite without a city, shows one with a city after a search. */
	@Test
	public void favouriteRowShowsTheCityAfterOneWithout() {
		// A favourite with an empty city, saved straight through CollectThread before the screen
		// opens.
		CollectRequertBean bean = new CollectRequertBean();
		bean.setUserId(MyApplication.getSharePre().getString(ApplicationGlobal.USERID, ""));
		bean.setKeepId("2001");
		bean.setKeepTitle("无地区的收藏");
		bean.setKeepType("2");
		bean.setKeepCity("");
		bean.setKeepTime("2026-12-01");
		// The handler writes the reply code on the main looper, so the test sees it only while
		// waitFor turns that looper; 1 means the save succeeded.
		int[] what = new int[1];
		new CollectThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}, bean).start();
		assertTrue(waitFor(() -> what[0] == 1));
		MyCollectListActivity collect = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		ListView list = collect.findViewById(R.id.collect_list);
		assertTrue(waitFor(() -> list.getChildCount() == 3));
		// The new favourite is the first of the three rows, and its empty city hides the area
		// field.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.area_txt).getVisibility());
		((EditText) collect.findViewById(R.id.search_et)).setText("执法记录仪");
		collect.findViewById(R.id.searchBtn).performClick();
		// The search leaves one row, which has a city. Seeing it VISIBLE shows that the adapter
		// sets the visibility back when it binds a row, instead of keeping GONE from the row
		// without a city.
		assertTrue(waitFor(() -> list.getChildCount() == 1));
		TextView area = list.getChildAt(0).findViewById(R.id.area_txt);
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals("广州市", area.getText().toString());
	}
}
