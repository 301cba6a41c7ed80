/*
 * Robolectric test of the favourites screen against the stub server, covering paging, refresh,
 * search, swipe delete and opening a row. Favourites are first added through CollectThread, the
 * same way the detail screen adds them. Touch gestures are replayed on the swipe layout to trigger
 * load-more and pull-to-refresh. Each step waits on the wrapped MyCollectAdapter's rows, because
 * every reply comes from the server off the main thread.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.WrapperListAdapter;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.adapter.MyCollectAdapter;
import telderia.com.infobidding.bean.MyCollectList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.CollectThread;
import telderia.com.infobidding.thread.bean.CollectRequertBean;
import telderia.com.infobidding.view.swipelistview.SwipeMenuListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏: the server's favourites, search, pull to refresh, load more, swipe to cancel, open. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void data() {
		// Resets the stub server before each test.
		StubServer.reset();
	}

	/** A favourite added as the detail screen adds it (CollectThread). */
	private static void collect(String id, String title) {
		// The user id comes from preferences, so a login must come first, or the favourite is sent
		// with an empty id.
		CollectRequertBean bean = new CollectRequertBean();
		bean.setUserId(MyApplication.getSharePre().getString(ApplicationGlobal.USERID, ""));
		bean.setKeepId(id);
		bean.setKeepTitle(title);
		bean.setKeepType("2");
		bean.setKeepUrl("http://app.example:80/ib-app/detail.html");
		bean.setKeepCity("南京");
		bean.setKeepTime("2026-12-01");
		// The handler records the message's what in a one-element array, because the anonymous
		// class can only write to an effectively final holder. The helper returns once the message
		// with what 1 arrives.
		final int[] what = new int[1];
		new CollectThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}, bean).start();
		assertTrue(TestHelper.waitFor(() -> what[0] == 1));
	}

	/** A vertical drag on the view from y0 to y1, as a finger does it. */
	private static void drag(View view, float x0, float y0, float x1, float y1) {
		// Sends DOWN, then ten MOVE events spaced 10 ms apart, then UP at 120 ms. For a drag from
		// y 300 to y 20, the fifth move is at 300 + (20 − 300) × 5 / 10 = 160.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static String first(MyCollectAdapter adapter) {
		return adapter.getData().get(0).getKeepId();
	}

	@Test
	public void favouritesSearchRefreshMoreCancelAndOpen() throws Exception {
		TestHelper.login("13800000001", "123456");
		// Ten favourites, 2001 to 2010, are added. The newest, 2010, is listed first, and a page
		// holds 10 rows.
		for (int i = 1; i <= 10; i++) {
			collect("" + (2000 + i), "收藏测试信息" + i);
		}
		MyCollectListActivity activity = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		SwipeMenuListView list = activity.findViewById(R.id.collect_list);
		View swipe = activity.findViewById(R.id.layout_swipe);
		MyCollectAdapter adapter = (MyCollectAdapter) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(TestHelper.waitFor(() -> adapter.getCount() == 10));
		assertEquals("2010", first(adapter));

		// push up at the end of the list: the next page
		list.setSelection(9);
		// Waits until the list cannot scroll further down, so the upward drag counts as a push at
		// the end.
		TestHelper.waitFor(() -> !list.canScrollVertically(1));
		drag(swipe, 100, 300, 100, 20);
		// The next page brings the count to 12, so the server holds two more favourites for this
		// user than the ten just added.
		assertTrue(TestHelper.waitFor(() -> adapter.getCount() == 12));

		// swipe the first row, its delete, the confirm: gone here and on the server
		list.setSelection(0);
		TestHelper.waitFor(() -> list.getFirstVisiblePosition() == 0);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Dragging the row from x 300 to x 20 opens its swipe menu, which shows as a positive
		// scrollX on the row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, y, 0));
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightbtn).performClick();
		// After the delete, 2010 is gone and 2009 heads the list.
		assertTrue(TestHelper.waitFor(() -> adapter.getCount() == 11 && first(adapter).equals("2009")));

		// one added from a detail; pull down shows the first page again with it
		collect("1002", "南京市第一医院医疗设备采购招标公告");
		list.setSelection(0);
		TestHelper.waitFor(() -> !list.canScrollVertically(-1));
		drag(swipe, 100, 20, 100, 300);
		assertTrue(TestHelper.waitFor(() -> adapter.getCount() == 10 && first(adapter).equals("1002")));
		assertEquals("2009", adapter.getData().get(1).getKeepId());

		// from page 2, a search by Send, then one by the button: each shows its first page alone
		EditText search = activity.findViewById(R.id.search_et);
		// Round 0 searches with the keyboard's Send action and round 1 with the search button.
		// Each round first goes back to the unfiltered first page and then to page 2, so the
		// search has to drop the extra page.
		for (int k = 0; k < 2; k++) {
			search.setText("");
			List<MyCollectList> shown = adapter.getData();
			search.onEditorAction(EditorInfo.IME_ACTION_SEND);
			// the reply's page is a new list: before it comes, the ten rows shown are the old ones
			assertTrue(TestHelper.waitFor(() -> adapter.getData() != shown && adapter.getCount() == 10));
			list.setSelection(9);
			TestHelper.waitFor(() -> !list.canScrollVertically(1));
			drag(swipe, 100, 300, 100, 20);
			assertTrue(TestHelper.waitFor(() -> adapter.getCount() == 12));
			search.setText("执法记录仪");
			if (k == 0) search.onEditorAction(EditorInfo.IME_ACTION_SEND); else activity.findViewById(R.id.searchBtn).performClick();
			// The keyword matches a single favourite, 1009.
			assertTrue(TestHelper.waitFor(() -> adapter.getCount() == 1));
		}
		MyCollectList only = adapter.getData().get(0);
		assertEquals("1009", only.getKeepId());

		// The row has no header before it, so position 0 is the one match. Its id becomes infoId,
		// and the row is opened as collected (iscollect 1).
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DataQueryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1009", detail.getStringExtra("infoId"));
		assertEquals(1, detail.getIntExtra("iscollect", 0));
	}
}
