/*
 * Tests HomeChannelActivity, where the user grid holds the chosen channels and the other grid
 * holds the rest. The first test reaches the editor from the home grid's last cell. It turns on
 * edit mode with the right button, moves cells between the grids, hits the upper limit and saves,
 * then feeds the result back to MainFragmentActivity so the home grid refreshes. The second test
 * empties the user grid to hit the lower limit, then checks that a long press turns on edit mode.
 * stored() reads the saved list back from the local table through HomeChannelManage.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.HomeChannelItem;
import telderia.com.infobidding.bean.HomeChannelManage;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.ui.fragment.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的应用: the channel editor, started for a result from the home grid's last cell. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Nulling the static manager makes each test build a new HomeChannelManage instead of
		// reusing one from an earlier test.
		HomeChannelManage.channelManage = null;
	}

	/**
	 * Joins the adapter's names with single spaces, so a whole grid can be compared with one
	 * string.
	 */
	private static String names(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			sb.append(((HomeChannelItem) grid.getAdapter().getItem(i)).getName()).append(' ');
		}
		return sb.toString().trim();
	}

	/** Taps the cell at position, then lets the fly-over animation end. */
	private static void tap(GridView grid, int position, int userCount, GridView user) {
		// Waiting for the child count as well as the adapter count makes sure the cells are laid
		// out again before the next getChildAt call.
		grid.performItemClick(grid.getChildAt(position), position, position);
		assertTrue(TestHelper.waitFor(() -> user.getAdapter().getCount() == userCount && user.getChildCount() == userCount));
	}

	private static List<HomeChannelItem> stored() {
		return HomeChannelManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getUserChannel();
	}

	@Test
	public void editsChannelsAndTheHomeGridFollows() throws Exception {
		TestHelper.login("13800000002", "123456");
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// 首页's last grid cell, after the channels, opens the editor for a result.
		GridView homeGrid = main.findViewById(R.id.grid_view);
		// Nine cells means the eight channels plus the trailing 更多 cell.
		assertTrue(TestHelper.waitFor(() -> homeGrid.getChildCount() == 9));
		assertEquals("更多", ((TextView) homeGrid.getChildAt(8).findViewById(R.id.text_item)).getText().toString());
		homeGrid.performItemClick(homeGrid.getChildAt(8), 8, 8);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HomeChannelActivity.class, shadowOf(started.intent).getIntentClass());
		// The request code is masked with 0xffff because the support library puts the fragment's
		// index in the upper bits when a fragment starts an activity for a result.
		assertEquals(HomeFragment.CHANNELREQUEST, started.requestCode & 0xffff);
		Intent request = started.intent;
		ActivityController<HomeChannelActivity> controller = Robolectric.buildActivity(HomeChannelActivity.class, request).setup();
		HomeChannelActivity editor = controller.get();
		GridView user = editor.findViewById(R.id.userGridView);
		GridView other = editor.findViewById(R.id.otherGridView);
		TextView right = editor.findViewById(R.id.channel_rightbtn);
		assertEquals("我的应用", ((TextView) editor.findViewById(R.id.channel_title)).getText().toString());
		// At first all eight channels are in the user grid and the other grid is empty.
		assertEquals(8, user.getCount());
		assertEquals(0, other.getCount());

		// 管理: a tap moves a channel to the other grid and back.
		right.performClick();
		assertEquals("完成", right.getText().toString());
		// Two taps at position 0 move the first two channels out, so the user grid goes from 8 to
		// 7 and then to 6.
		tap(user, 0, 7, user);
		tap(user, 0, 6, user);
		assertEquals("高级查询 我的收藏 联系客服 我的浏览 我的文件 二维码分享", names(user));
		assertEquals("定制信息 客服推送", names(other));
		// Tapping position 1 of the other grid appends that channel to the end of the user grid,
		// which brings it back to 7.
		tap(other, 1, 7, user);
		assertEquals("定制信息", names(other));
		// At most 7.
		other.performItemClick(other.getChildAt(0), 0, 0);
		assertEquals("我的应用模块数不得多于7个", ShadowToast.getTextOfLatestToast());
		assertEquals(7, user.getCount());

		// 完成 saves the lists in the local table.
		right.performClick();
		assertEquals("管理", right.getText().toString());
		assertEquals("高级查询 我的收藏 联系客服 我的浏览 我的文件 二维码分享 客服推送", names(user));
		// Saving writes seven rows in the order of the grid, so the channel moved back last is
		// stored last.
		assertEquals(7, stored().size());
		assertEquals("客服推送", stored().get(6).getName());

		// A tap outside edit mode opens the channel.
		user.performItemClick(user.getChildAt(0), 0, 0);
		// Outside edit mode a tap launches the channel; the first cell opens SeniorSearchActivity.
		assertEquals(SeniorSearchActivity.class, shadowOf(shadowOf(editor).getNextStartedActivity()).getIntentClass());

		// Back returns the change, and the home grid shows the new set.
		editor.findViewById(R.id.channel_leftbtn).performClick();
		assertTrue(editor.isFinishing());
		// The editor finishes with result code 32. Passing that result back with the original
		// request makes the home grid reload: seven channels plus 更多 gives 8.
		assertEquals(32, shadowOf(editor).getResultCode());
		shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals(8, homeGrid.getAdapter().getCount());
		assertEquals("高级查询", ((HomeChannelItem) homeGrid.getAdapter().getItem(0)).getName());
	}

	@Test
	public void keepsAtLeastOneChannel() throws Exception {
		// The home tab has filled the local table before the editor opens.
		assertEquals(8, stored().size());
		HomeChannelActivity editor = Robolectric.buildActivity(HomeChannelActivity.class).setup().get();
		GridView user = editor.findViewById(R.id.userGridView);
		editor.findViewById(R.id.channel_rightbtn).performClick();
		// Counting from 7 down to 0 removes all eight channels one tap at a time.
		for (int n = 7; n >= 0; n--) {
			tap(user, 0, n, user);
		}
		// Saving an empty user grid is refused with a toast, and the left button then does not
		// finish the activity.
		editor.findViewById(R.id.channel_rightbtn).performClick();
		assertEquals("我的应用模块不得少于1个", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.channel_leftbtn).performClick();
		assertEquals(false, editor.isFinishing());

		// A long press on the other grid, then the finger lifts: edit mode, and nothing moves.
		GridView other = editor.findViewById(R.id.otherGridView);
		// Idling first lets the grids finish laying out, so the cell's bounds are final before the
		// touch point is taken from them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View cell = other.getChildAt(0);
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger is held for a second between down and up, which is long enough for a long
		// press. Edit mode turns on, while the counts show that no cell moved.
		other.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		other.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("完成", ((TextView) editor.findViewById(R.id.channel_rightbtn)).getText().toString());
		assertEquals(0, user.getCount());
		assertEquals(8, other.getCount());
	}
}
