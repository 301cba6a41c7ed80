package telderia.com.infobidding.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.MyBigtypeList;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.view.PullRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telderia.com.infobidding.ListsTestUtil.*;
import static telderia.com.infobidding.TestHelper.waitFor;

/** 高级查询: the form, and its results in 查询结果. */
@RunWith(RobolectricTestRunner.class)
public class SeniorSearchActivityTest {

	private SeniorSearchActivity senior;

	@Before
	public void open() throws Exception {
		StubServer.start();
		StubServer.reset();
		TestHelper.login("13800000001", "123456");
		// The area list's answer waits (its thread cannot post to the main queue) until the area popup has opened.
		synchronized (Looper.getMainLooper().getQueue()) {
			senior = Robolectric.buildActivity(SeniorSearchActivity.class).setup().get();
			senior.findViewById(R.id.province_tv).performClick();
		}
		popup().dismiss();
	}

	private GridView grid(int id) {
		GridView grid = (GridView) senior.findViewById(id);
		assertTrue(waitFor(() -> grid.getChildCount() == grid.getCount()));
		return grid;
	}

	/** Taps a cell of a choice grid and tells whether the cell is chosen now. */
	private boolean tap(int id, int cell) {
		GridView grid = grid(id);
		grid.getChildAt(cell).findViewById(R.id.area_layout).performClick();
		waitFor(() -> true);
		boolean chosen = ((MyBigtypeList) grid.getItemAtPosition(cell)).getIsSelect() == 1;
		assertEquals(chosen, grid(id).getChildAt(cell).findViewById(R.id.area_flag).getVisibility() == View.VISIBLE);
		return chosen;
	}

	/** Taps a date field, picks the date in its picker and presses OK. */
	private void pickDate(int field, LocalDate date) {
		View edit = senior.findViewById(field);
		long t = SystemClock.uptimeMillis();
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !picker.isShowing());
	}

	private String text(int id) {
		return ((TextView) senior.findViewById(id)).getText().toString();
	}

	@Test
	public void choicesDatesAreaAndKeyword() {
		// 货物 / 工程 / 服务 and the five types start chosen and toggle; the title type is one of two
		assertTrue(!tap(R.id.bigTypeGridview, 1));
		assertTrue(tap(R.id.bigTypeGridview, 1));
		assertTrue(!tap(R.id.subTypeGridview, 4));
		assertTrue(tap(R.id.typeGridview, 1));
		assertEquals(0, ((MyBigtypeList) grid(R.id.typeGridview).getItemAtPosition(0)).getIsSelect());
		assertTrue(tap(R.id.typeGridview, 0));
		assertEquals(0, ((MyBigtypeList) grid(R.id.typeGridview).getItemAtPosition(1)).getIsSelect());
		// the dates come from the pickers; a start after the end is refused
		pickDate(R.id.stime_et, LocalDate.of(2025, 3, 7));
		assertEquals("2025-03-07", text(R.id.stime_et));
		pickDate(R.id.etime_et, LocalDate.of(2025, 3, 1));
		assertEquals("结束日期不得小于开始日期", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.etime_et));
		pickDate(R.id.etime_et, LocalDate.of(2025, 10, 20));
		assertEquals("2025-10-20", text(R.id.etime_et));
		pickDate(R.id.stime_et, LocalDate.of(2025, 11, 1));
		assertEquals("开始日期不得大于结束日期", ShadowToast.getTextOfLatestToast());
		assertEquals("2025-03-07", text(R.id.stime_et));
		// the area from the popup, and 清除
		assertTrue(waitFor(() -> senior.data != null && senior.data.size() == 5));
		senior.findViewById(R.id.province_tv).performClick();
		pickCity(3, 0);
		assertTrue(waitFor(() -> "杭州市".equals(text(R.id.province_tv1))));
		senior.findViewById(R.id.province_tv).performClick();
		popup().getContentView().findViewById(R.id.clear).performClick();
		assertEquals("", text(R.id.province_tv1));
		// no keyword: no query
		senior.findViewById(R.id.search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(senior).getNextStartedActivity());
	}

	/** Presses 查询 and opens 查询结果 as the app does. */
	private SearchListActivity query(String words) {
		((EditText) senior.findViewById(R.id.search_et)).setText(words);
		senior.findViewById(R.id.search).performClick();
		Intent intent = shadowOf(senior).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
	}

	private static boolean all(PullRefreshListView list, String... ids) {
		return shows(list, TenderInfoList::getInfoId, ids);
	}

	@Test
	public void resultsOfTheChoicesWithPagesDetailAndFavourite() {
		// 公告 in the title, 服务 and 中标公告 left out, sent in the last 30 days: 13 infos, 10 a page
		tap(R.id.bigTypeGridview, 2);
		tap(R.id.subTypeGridview, 2);
		((EditText) senior.findViewById(R.id.stime_et)).setText(LocalDate.now().minusDays(30).toString());
		SearchListActivity results = query("公告");
		PullRefreshListView list = (PullRefreshListView) results.findViewById(R.id.search_list);
		String[] page1 = {"1013", "1001", "1002", "1027", "1004", "1005", "1008", "1030", "1010", "1032"};
		assertTrue(waitFor(() -> all(list, page1)));
		scrollToEnd(list);
		assertTrue(waitFor(() -> all(list, "1013", "1001", "1002", "1027", "1004", "1005", "1008", "1030", "1010",
				"1032", "1015", "1014", "1019")));
		// a row opens the detail; the favourite icon adds the favourite
		tapRow(list, 0);
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(DataQueryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1013", detail.getStringExtra("infoId"));
		TenderInfoList first = row(list, 0);
		assertEquals(0, first.getIsCollect());
		tapCollect(list, 0);
		assertTrue(waitFor(() -> first.getIsCollect() == 1 && "收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
		// 医院 in the full text of infos in 无锡市, of every kind and type
		tap(R.id.bigTypeGridview, 2);
		tap(R.id.subTypeGridview, 2);
		tap(R.id.typeGridview, 1);
		((EditText) senior.findViewById(R.id.stime_et)).setText("");
		assertTrue(waitFor(() -> senior.data != null && senior.data.size() == 5));
		senior.findViewById(R.id.province_tv).performClick();
		pickCity(2, 1);
		assertTrue(waitFor(() -> "无锡市".equals(text(R.id.province_tv1))));
		PullRefreshListView wuxi = (PullRefreshListView) query("医院").findViewById(R.id.search_list);
		assertTrue(waitFor(() -> all(wuxi, "1013", "1014")));
	}
}
