package telderia.com.infobidding.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

/** 项目信息 (issue 7, jobs 2 and 5): the project infos (type 5) in the main screen's third footer tab. */
@RunWith(RobolectricTestRunner.class)
public class ProjectInfoFragmentTest {

	@Before
	public void server() throws Exception {
		StubServer.start();
		StubServer.reset();
		TestHelper.login("13800000001", "123456");
	}

	private static boolean all(PullRefreshListView list, String... ids) {
		return shows(list, (TenderInfoList info) -> info.getInfoTypeId().equals("5") ? info.getInfoId() : null, ids);
	}

	@Test
	public void listSearchAreaRefreshDetailAndFavourite() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainfooterview)).getChildAt(2).performClick();
		ProjectInfoFragment[] project = new ProjectInfoFragment[1];
		assertTrue(waitFor(() -> (project[0] = (ProjectInfoFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.home_menu_xmxx_string))) != null && project[0].getView() != null));
		View view = project[0].getView();
		PullRefreshListView list = (PullRefreshListView) view.findViewById(R.id.project_list);
		TextView province = (TextView) view.findViewById(R.id.province_tv);
		// newest first, 10 a page; the footer loads the next page
		String[] page1 = {"1024", "1029", "1009", "1018", "1034", "1035", "1036", "1037", "1038", "1039"};
		assertTrue(waitFor(() -> all(list, page1)));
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
		assertTrue(waitFor(() -> all(list, page1)));
		Object shown = row(list, 0);
		pullDown(list);
		assertTrue(waitFor(() -> row(list, 0) != shown && all(list, page1)));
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
}
