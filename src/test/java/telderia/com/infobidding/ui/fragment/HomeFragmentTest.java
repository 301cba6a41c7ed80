/*
 * Tests the home tab inside the main screen against the stub server: the ad carousel and its dots,
 * the channel grid and what each tile opens with and without a login, the newest-info list with
 * detail, favourite and pull-to-refresh, the push mark and the search box. Most tests reach the
 * main screen as a new user through the welcome screen, so a session exists but nobody is logged
 * in, and taps lead to the login screen until TestHelper.login is called. open finds the
 * HomeFragment among the activity's fragments and keeps its view in root for lookups.
 */
package telderia.com.infobidding.ui.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.HomeChannelManage;
import telderia.com.infobidding.ui.activity.BrowseHistoryActivity;
import telderia.com.infobidding.ui.activity.CustomerServiceActivity;
import telderia.com.infobidding.ui.activity.DIYInfoListActivity;
import telderia.com.infobidding.ui.activity.DataQueryDetailActivity;
import telderia.com.infobidding.ui.activity.LoginActivity;
import telderia.com.infobidding.ui.activity.MainFragmentActivity;
import telderia.com.infobidding.ui.activity.MyCollectListActivity;
import telderia.com.infobidding.ui.activity.MyFileActivity;
import telderia.com.infobidding.ui.activity.QRShareActivity;
import telderia.com.infobidding.ui.activity.SeniorSearchActivity;
import telderia.com.infobidding.ui.activity.ServicePushListActivity;
import telderia.com.infobidding.ui.activity.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页: the ad carousel, the app grid, the newest infos, the push mark and the search box. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Kept so a test can drive the activity's lifecycle, as the carousel test does.
	 */
	private ActivityController<MainFragmentActivity> controller;
	private MainFragmentActivity activity;
	private HomeFragment home;
	private View root;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		// The channel manager is a process-wide singleton bound to the first database it saw.
		HomeChannelManage.channelManage = null;
	}

	private void open() {
		open(new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));
	}

	/** Starts the app as a new user does: the welcome screen gets a session, then opens the main screen. */
	private void openFromWelcome() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent[] main = new Intent[1];
		// The one-element array lets the lambda store the intent it reads; each read consumes one
		// started intent.
		assertTrue(TestHelper.waitFor(() -> (main[0] = shadowOf(welcome).getNextStartedActivity()) != null));
		assertEquals(MainFragmentActivity.class, shadowOf(main[0]).getIntentClass());
		open(main[0]);
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
		activity = controller.get();
		// Scans the attached fragments for the home tab, which the tests need both for its view
		// and for its list adapter.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeFragment) {
				home = (HomeFragment) f;
			}
		}
		root = home.getView();
	}

	private Class<?> next() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Null when nothing was started, so assertEquals against a class fails instead of
		// throwing.
		return intent == null ? null : shadowOf(intent).getIntentClass();
	}

	private void tapTile(String name) {
		GridView grid = root.findViewById(R.id.grid_view);
		// The grid position serves as the child index, the position and the item id passed to
		// performItemClick.
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.text_item)).getText().toString())) {
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		// An unknown name fails the test outright instead of tapping nothing.
		throw new AssertionError("no tile " + name);
	}

	private void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves; e.g. from 20 to 400 the first is at 58 and the tenth at
			// 400, each 10 ms apart, then the release at 120 ms.
			float y = fromY + (toY - fromY) * i / 10;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void adsShowWithOneDotEachAndMoveOn() throws Exception {
		openFromWelcome();
		AutoScrollViewPager pager = root.findViewById(R.id.home_viewpager);
		LinearLayout dots = root.findViewById(R.id.home_viewpager_index_layout);
		// The stub server's ads give three pages, and one dot is expected per page.
		assertTrue(TestHelper.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// Reaching page 1 without input proves the carousel scrolls by itself, and the selected
		// dot follows the page.
		assertTrue(TestHelper.waitFor(() -> pager.getCurrentItem() == 1));
		assertTrue(dots.getChildAt(1).isSelected());
		// It moves on again after another screen was in front.
		controller.pause().stop().restart().start().resume();
		assertTrue(TestHelper.waitFor(() -> pager.getCurrentItem() == 2));
	}

	@Test
	public void gridShowsChannelsAndOpensThem() throws Exception {
		openFromWelcome();
		GridView grid = root.findViewById(R.id.grid_view);
		assertEquals(9, grid.getCount());
		// Before login the custom-info tile leads to the login screen while the QR share tile
		// opens directly.
		tapTile("定制信息");
		assertEquals(LoginActivity.class, next());
		tapTile("二维码分享");
		assertEquals(QRShareActivity.class, next());

		// From here the second account is logged in; each name is paired by index with the screen
		// it must open, and the name is the assertion's message.
		TestHelper.login("13800000002", "123456");
		String[] names = {"定制信息", "客服推送", "高级查询", "我的收藏", "联系客服", "我的浏览", "我的文件"};
		Class<?>[] screens = {DIYInfoListActivity.class, ServicePushListActivity.class, SeniorSearchActivity.class,
				MyCollectListActivity.class, CustomerServiceActivity.class, BrowseHistoryActivity.class, MyFileActivity.class};
		for (int i = 0; i < names.length; i++) {
			tapTile(names[i]);
			assertEquals(names[i], screens[i], next());
		}
	}

	@Test
	public void newestInfosOpenCollectAndReload() throws Exception {
		openFromWelcome();
		ListView list = root.findViewById(R.id.info_list);
		assertTrue(TestHelper.waitFor(() -> list.getCount() > 0 && list.getChildCount() > 0));
		// The first row's id is read before tapping so the detail intent can be matched to it.
		String infoId = home.infoListAdapter.getData().get(0).getInfoId();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(LoginActivity.class, next());

		TestHelper.login("13800000002", "123456");
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DataQueryDetailActivity.class, shadowOf(detail).getIntentClass());
		assertEquals(infoId, detail.getStringExtra("infoId"));

		// The favourite icon adds the info to the user's favourites on the server, then removes it.
		int before = home.infoListAdapter.getData().get(0).getIsCollect();
		list.getChildAt(0).findViewById(R.id.comment_txt).performClick();
		assertTrue(TestHelper.waitFor(() -> home.infoListAdapter.getData().get(0).getIsCollect() != before));
		assertEquals(before == 0 ? "收藏成功！" : "取消收藏成功！", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.id.comment_txt).performClick();
		assertTrue(TestHelper.waitFor(() -> home.infoListAdapter.getData().get(0).getIsCollect() == before));

		// Pull down reloads the list.
		home.infoListAdapter.setItems(null);
		assertEquals(0, list.getCount());
		// A downward drag on the refresh view from y 20 to 400 is the pull gesture.
		drag(root.findViewById(R.id.refresh_view), 20, 400);
		assertTrue(TestHelper.waitFor(() -> list.getCount() > 0));
	}

	@Test
	public void pushMarkShowsAndOpeningTheChannelClearsIt() throws Exception {
		// Logs the first account in and opens the main screen directly, without the welcome
		// screen; for this account the push mark appears.
		TestHelper.login("13800000001", "123456");
		open();
		GridView grid = root.findViewById(R.id.grid_view);
		// The push tile is the grid's second child, which the assertion below fixes.
		View pushTile = grid.getChildAt(1);
		assertEquals("客服推送", ((TextView) pushTile.findViewById(R.id.text_item)).getText().toString());
		assertTrue(TestHelper.waitFor(() -> grid.getChildAt(1).findViewById(R.id.item_home_channel_img2).getVisibility() == View.VISIBLE));
		tapTile("客服推送");
		assertEquals(ServicePushListActivity.class, next());
		// After the push screen has been opened, the mark at the same grid position must
		// disappear.
		assertTrue(TestHelper.waitFor(() -> grid.getChildAt(1).findViewById(R.id.item_home_channel_img2).getVisibility() == View.GONE));
	}

	@Test
	public void searchBoxOpensSeniorSearch() throws Exception {
		openFromWelcome();
		root.findViewById(R.id.home_allsearchEt).performClick();
		// Without a login the search box leads to the login screen, and after one it opens the
		// advanced search.
		assertEquals(LoginActivity.class, next());
		TestHelper.login("13800000002", "123456");
		root.findViewById(R.id.home_allsearchEt).performClick();
		assertEquals(SeniorSearchActivity.class, next());
	}
}
