/*
 * Checks the local tables behind the screens through their managers: ListInfoStateManage for the
 * browse history and HomeChannelManage for the home channels. Each test clears both managers'
 * static singleton field, so getManage builds a new one on the SQLHelper of this test's
 * application. seen fills every field of a history row, so one round trip can compare each getter.
 * The history tests cover per-user lookup, newest-first pages of ten, counts by day, the collect
 * flag and clearing. The channel test covers the defaults, then a reordered user list and an other
 * list, saved and read back.
 */
package telderia.com.infobidding.bean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.db.SQLHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local tables the screens rest on, through the app's own managers: browse history and home channels. */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

	private SQLHelper helper;

	@Before
	public void setUp() {
		// The managers are process-wide singletons: start each test on this test's database.
		ListInfoStateManage.channelManage = null;
		HomeChannelManage.channelManage = null;
		// getSQLHelper is reached through the application instance, cast to MyApplication.
		helper = ((MyApplication) MyApplication.getAppInstance()).getSQLHelper();
	}

	/** What the detail screen stores when an info is opened. */
	private ListInfoStateItem seen(String id, String user) {
		// Only pkid, name, the two id-based paths and the user differ between rows. Every row of a
		// user shares the same days.
		ListInfoStateItem info = new ListInfoStateItem();
		info.setPkid(id);
		info.setName("标题" + id);
		info.setTime("2026-12-17 10:00:00");
		info.setTime1("2026-12-17");
		info.setClum("0");
		info.setSourceurl("http://app.example/d/" + id);
		info.setSourcename("北京");
		info.setPublishtime("2026-12-16");
		info.setPkidInfo("http://app.example/d/" + id);
		info.setInfoType("2");
		info.setUserId(user);
		return info;
	}

	@Test
	public void browseHistoryIsKeptPerUserNewestFirstInPages() {
		ListInfoStateManage manage = ListInfoStateManage.getManage(helper);
		// Twelve rows for u1 and one for u2, which is enough to need a second page of ten and to
		// check that users are kept apart.
		for (int i = 1; i <= 12; i++) {
			manage.saveUserChannel(seen("i" + i, "u1"));
		}
		manage.saveUserChannel(seen("other", "u2"));

		// isInfoExists matches on both id and user: i3 is found for u1 only, and i13 was never
		// saved.
		assertTrue(manage.isInfoExists("i3", "u1"));
		assertFalse(manage.isInfoExists("i3", "u2"));
		assertFalse(manage.isInfoExists("i13", "u1"));

		// The first page holds 10 of the 12 rows, newest first, so i12 leads.
		List<ListInfoStateItem> page1 = manage.getUserChannel("u1");
		assertEquals(10, page1.size());
		ListInfoStateItem first = page1.get(0);
		assertEquals("i12", first.getPkid());
		assertEquals(Arrays.asList("标题i12", "2026-12-17 10:00:00", "2026-12-17", "0", "http://app.example/d/i12", "北京",
				"2026-12-16", "http://app.example/d/i12", "2", "u1"),
				Arrays.asList(first.getName(), first.getTime(), first.getTime1(), first.getClum(), first.getSourceurl(),
						first.getSourcename(), first.getPublishtime(), first.getPkidInfo(), first.getInfoType(), first.getUserId()));

		// getMoreChannel takes an offset. From 10 it returns the last two rows, i2 then i1; from
		// 12 nothing is left.
		List<ListInfoStateItem> page2 = manage.getMoreChannel(page1.size(), "u1");
		assertEquals(Arrays.asList("i2", "i1"), Arrays.asList(page2.get(0).getPkid(), page2.get(1).getPkid()));
		assertTrue(manage.getMoreChannel(12, "u1").isEmpty());

		// All twelve rows share the viewed day in time1. The publish day gives 0, so the count
		// goes by the viewed day and not by publishtime.
		assertEquals(12, manage.getCount("2026-12-17", "u1"));
		assertEquals(0, manage.getCount("2026-12-16", "u1"));
	}

	@Test
	public void collectFlagIsStoredAndClearingEmptiesTheHistory() {
		ListInfoStateManage manage = ListInfoStateManage.getManage(helper);
		manage.saveUserChannel(seen("a", "u1"));
		manage.saveUserChannel(seen("b", "u1"));

		// updateChannel sets clum for id a. Newest first, b comes back at index 0 still holding 0,
		// and a at index 1 holds 1.
		manage.updateChannel("a", "1");
		List<ListInfoStateItem> rows = manage.getUserChannel("u1");
		assertEquals("0", rows.get(0).getClum());
		assertEquals("1", rows.get(1).getClum());

		// After deleteAllChannel the list is empty and isInfoExists is false for a row saved
		// before.
		manage.deleteAllChannel();
		assertTrue(manage.getUserChannel("u1").isEmpty());
		assertFalse(manage.isInfoExists("a", "u1"));
	}

	private static List<String> names(List<HomeChannelItem> items) {
		List<String> names = new ArrayList<String>();
		for (HomeChannelItem item : items) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void homeChannelsStartWithTheDefaultsAndKeepTheSavedOrder() {
		HomeChannelManage manage = HomeChannelManage.getManage(helper);
		List<String> defaults = Arrays.asList("定制信息", "客服推送", "高级查询", "我的收藏", "联系客服", "我的浏览", "我的文件", "二维码分享");
		// A fresh table gives the eight defaults in this order, with nothing in the other list.
		assertEquals(defaults, names(manage.getUserChannel()));
		assertTrue(manage.getOtherChannel().isEmpty());

		// read back from the table now
		ArrayList<HomeChannelItem> user = (ArrayList<HomeChannelItem>) manage.getUserChannel();
		// The second read must return the same order from the stored rows.
		assertEquals(defaults, names(user));

		// as the channel editor saves: two moved to the other list, one moved to the front
		HomeChannelItem last = user.remove(7);
		// Removing index 7 (二维码分享), then index 0 (定制信息), leaves 客服推送, 高级查询, 我的收藏, 联系客服, 我的浏览,
		// 我的文件. The next step moves index 3, 联系客服, to the front.
		HomeChannelItem firstItem = user.remove(0);
		user.add(0, user.remove(3));
		List<HomeChannelItem> other = new ArrayList<HomeChannelItem>(Arrays.asList(last, firstItem));
		// The table is cleared so that only the two lists saved next remain.
		manage.deleteAllChannel();
		manage.saveUserChannel(user, 1, 0);
		manage.saveOtherChannel(other, 1, 0);

		List<HomeChannelItem> savedUser = manage.getUserChannel();
		assertEquals(Arrays.asList("联系客服", "客服推送", "高级查询", "我的收藏", "我的浏览", "我的文件"), names(savedUser));
		// The item now first must read back with id 5.
		assertEquals(5, savedUser.get(0).getId());
		assertEquals(Arrays.asList("二维码分享", "定制信息"), names(manage.getOtherChannel()));
		assertEquals(Integer.valueOf(0), manage.getOtherChannel().get(1).getSelected());
	}
}
