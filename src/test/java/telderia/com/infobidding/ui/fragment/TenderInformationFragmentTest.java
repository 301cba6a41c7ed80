package telderia.com.infobidding.ui.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.ui.activity.DataQueryDetailActivity;
import telderia.com.infobidding.ui.activity.MainFragmentActivity;
import telderia.com.infobidding.view.PullRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telderia.com.infobidding.ListsTestUtil.*;
import static telderia.com.infobidding.TestHelper.waitFor;

/** 招标信息: the tabs of the four tender types in the main screen's second footer tab. */
@RunWith(RobolectricTestRunner.class)
public class TenderInformationFragmentTest {

	private MainFragmentActivity main;
	private TenderInformationFragment tender;

	@Before
	public void server() throws Exception {
		StubServer.start();
		StubServer.reset();
		TestHelper.login("13800000001", "123456");
	}

	/** Opens the tab, running the main looper a task at a time: the tab's first requests have not answered yet. */
	private void open() {
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainfooterview)).getChildAt(1).performClick();
		for (int k = 0; k < 1000 && ((tender = (TenderInformationFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.home_menu_zbxx_string))) == null || tender.getView() == null); k++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** The page of the tab with this name. */
	private PullRefreshListView page(String tab) {
		PullRefreshListView[] list = new PullRefreshListView[1];
		assertTrue(waitFor(() -> {
			for (Fragment f : tender.getChildFragmentManager().getFragments()) {
				if (tab.equals(f.getArguments().getString("text")) && f.getView() != null) {
					list[0] = (PullRefreshListView) f.getView().findViewById(R.id.notice_list);
				}
			}
			return list[0] != null;
		}));
		return list[0];
	}

	private void search(String words) {
		((EditText) tender.getView().findViewById(R.id.search_et)).setText(words);
		tender.getView().findViewById(R.id.searchBtn).performClick();
	}

	private boolean all(PullRefreshListView list, int n, String type, String word) {
		if (rows(list) != n) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			TenderInfoList info = row(list, i);
			if (!info.getInfoTypeId().equals(type) || !info.getInfoTitle2().contains(word)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void tabsSearchAreaPagesDetailAndFavourite() {
		open();
		View view = tender.getView();
		TextView province = (TextView) view.findViewById(R.id.province_tv);
		// the area popup opened before the provinces are in is empty; the next one lists them
		province.performClick();
		assertEquals(0, ((ExpandableListView) popup().getContentView().findViewById(R.id.province_list)).getCount());
		popup().dismiss();
		// 招标预告 first: the five infos of type 4
		assertTrue(waitFor(() -> all(page("招标预告"), 5, "4", "")));
		// 招标公告: fourteen infos of type 2, ten a page; the footer adds the rest, pulling reloads page 1
		((ViewGroup) view.findViewById(R.id.mRadioGroup_content1)).getChildAt(1).performClick();
		PullRefreshListView list = page("招标公告");
		assertTrue(waitFor(() -> all(list, 10, "2", "")));
		scrollToEnd(list);
		assertTrue(waitFor(() -> all(list, 14, "2", "")));
		Object shown = row(list, 0);
		pullDown(list);
		assertTrue(waitFor(() -> row(list, 0) != shown && all(list, 10, "2", "")));
		// a keyword, then a city from the popup, then 清除
		search("医院");
		assertTrue(waitFor(() -> all(list, 2, "2", "医院")));
		assertTrue(waitFor(() -> tender.data != null && tender.data.size() == 5));
		province.performClick();
		pickCity(2, 1);
		assertTrue(waitFor(() -> "无锡市".equals(province.getText().toString()) && all(list, 1, "2", "无锡市人民医院")));
		province.performClick();
		popup().getContentView().findViewById(R.id.clear).performClick();
		assertTrue(waitFor(() -> "省份选择".equals(province.getText().toString()) && all(list, 2, "2", "医院")));
		// a row opens the detail
		TenderInfoList first = row(list, 0);
		tapRow(list, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DataQueryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getInfoId(), detail.getStringExtra("infoId"));
		// the favourite icon adds the favourite, and removes it again
		assertEquals(0, first.getIsCollect());
		tapCollect(list, 0);
		assertTrue(waitFor(() -> first.getIsCollect() == 1 && "收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
		tapCollect(list, 0);
		assertTrue(waitFor(() -> first.getIsCollect() == 0 && "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A new keyword or area after the second page shows page 1 of the new results only. */
	@Test
	public void newKeywordOrAreaShowsPageOne() {
		open();
		((ViewGroup) tender.getView().findViewById(R.id.mRadioGroup_content1)).getChildAt(1).performClick();
		PullRefreshListView list = page("招标公告");
		assertTrue(waitFor(() -> rows(list) == 10));
		scrollToEnd(list);
		assertTrue(waitFor(() -> rows(list) == 14));
		search("工程");
		assertTrue(waitFor(() -> all(list, 7, "2", "工程")));
		search("");
		assertTrue(waitFor(() -> all(list, 10, "2", "")));
		scrollToEnd(list);
		assertTrue(waitFor(() -> rows(list) == 14));
		assertTrue(waitFor(() -> tender.data != null && tender.data.size() == 5));
		tender.getView().findViewById(R.id.province_tv).performClick();
		pickCity(0, 1);
		assertTrue(waitFor(() -> all(list, 1, "2", "海淀区")));
		// a search after a swipe to another page goes with that page's channel
		((ViewPager) tender.getView().findViewById(R.id.mViewPager1)).setCurrentItem(3);
		String name = ((TextView) ((ViewGroup) tender.getView().findViewById(R.id.mRadioGroup_content1)).getChildAt(3)).getText().toString();
		page(name);
		search("");
		for (Fragment f : tender.getChildFragmentManager().getFragments()) {
			if (name.equals(f.getArguments().getString("text"))) {
				assertEquals(f.getArguments().getString("id"), ((TenderInfoFragment) f).channel_id);
			}
		}
	}

	/** The tab opened offline searches once the network is back. */
	@Test
	public void openedOfflineSearchesLater() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		PullRefreshListView list = page("招标预告");
		shadowOf(cm).setActiveNetworkInfo(online);
		tender.getView().findViewById(R.id.searchBtn).performClick();
		assertTrue(waitFor(() -> all(list, 5, "4", "")));
	}
}
