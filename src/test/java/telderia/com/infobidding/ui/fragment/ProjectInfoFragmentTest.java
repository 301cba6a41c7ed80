package telderia.com.infobidding.ui.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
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

/** 项目信息: the project infos (type 5) in the main screen's third footer tab. */
@RunWith(RobolectricTestRunner.class)
public class ProjectInfoFragmentTest {

	@Before
	public void server() throws Exception {
		StubServer.start();
		StubServer.reset();
		TestHelper.login("13800000001", "123456");
	}

	private static final String[] PAGE1 = {"1024", "1029", "1009", "1018", "1034", "1035", "1036", "1037", "1038", "1039"};

	private static boolean all(PullRefreshListView list, String... ids) {
		return shows(list, (TenderInfoList info) -> info.getInfoTypeId().equals("5") ? info.getInfoId() : null, ids);
	}

	/** Opens the tab, running the main looper a task at a time: the tab's first requests have not answered yet. */
	private static ProjectInfoFragment open(MainFragmentActivity main) {
		((ViewGroup) main.findViewById(R.id.mainfooterview)).getChildAt(2).performClick();
		ProjectInfoFragment project = null;
		for (int k = 0; k < 1000 && ((project = (ProjectInfoFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.home_menu_xmxx_string))) == null || project.getView() == null); k++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return project;
	}

	@Test
	public void listSearchAreaRefreshDetailAndFavourite() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ProjectInfoFragment[] project = {open(main)};
		View view = project[0].getView();
		PullRefreshListView list = (PullRefreshListView) view.findViewById(R.id.project_list);
		TextView province = (TextView) view.findViewById(R.id.province_tv);
		// the area popup opened before the provinces are in is empty; the next one lists them
		province.performClick();
		assertEquals(0, ((ExpandableListView) popup().getContentView().findViewById(R.id.province_list)).getCount());
		popup().dismiss();
		// newest first, 10 a page; the footer loads the next page
		assertTrue(waitFor(() -> all(list, PAGE1)));
		scrollToEnd(list);
		assertTrue(waitFor(() -> rows(list) == 12 && "1041".equals(((TenderInfoList) row(list, 11)).getInfoId())));
		// a keyword after page 2 shows page 1 of its results only, a city from the popup, then 清除
		((EditText) view.findViewById(R.id.search_et)).setText("采购");
		view.findViewById(R.id.searchBtn).performClick();
		assertTrue(waitFor(() -> all(list, "1024", "1009")));
		assertTrue(waitFor(() -> project[0].data != null && project[0].data.size() == 5));
		province.performClick();
		pickCity(4, 0);
		assertTrue(waitFor(() -> "广州市".equals(province.getText().toString()) && all(list, "1009")));
		province.performClick();
		popup().getContentView().findViewById(R.id.clear).performClick();
		assertTrue(waitFor(() -> "省份选择".equals(province.getText().toString()) && all(list, "1024", "1009")));
		// pulling down reloads
		((EditText) view.findViewById(R.id.search_et)).setText("");
		view.findViewById(R.id.searchBtn).performClick();
		assertTrue(waitFor(() -> all(list, PAGE1)));
		Object shown = row(list, 0);
		pullDown(list);
		assertTrue(waitFor(() -> row(list, 0) != shown && all(list, PAGE1)));
		// a row opens the detail; 1009 is a favourite of this user: the icon removes it and adds it again
		tapRow(list, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DataQueryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1009", detail.getStringExtra("infoId"));
		assertEquals("5", detail.getStringExtra("infoTypeId"));
		TenderInfoList info = row(list, 2);
		assertEquals(1, info.getIsCollect());
		tapCollect(list, 2);
		assertTrue(waitFor(() -> info.getIsCollect() == 0 && "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
		tapCollect(list, 2);
		assertTrue(waitFor(() -> info.getIsCollect() == 1 && "收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The tab opened offline searches once the network is back. */
	@Test
	public void openedOfflineSearchesLater() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		View view = open(Robolectric.buildActivity(MainFragmentActivity.class).setup().get()).getView();
		shadowOf(cm).setActiveNetworkInfo(online);
		view.findViewById(R.id.searchBtn).performClick();
		assertTrue(waitFor(() -> all((PullRefreshListView) view.findViewById(R.id.project_list), PAGE1)));
	}
}
