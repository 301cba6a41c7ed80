/*
 * Robolectric tests for the screens under the "mine" tab, run against a stub HTTP server that is
 * started once for the class. Each test logs in through TestHelper, builds the screen, and drives
 * it with clicks, scrolls and dialog confirms. It then checks the intents the screen starts, the
 * texts it shows and the state it leaves in the database, preferences, push service or files. Work
 * that runs in the background is awaited with TestHelper.waitFor or by idling the main looper
 * before anything is asserted.
 */
package telderia.com.infobidding.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.ListsTestUtil;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.ListInfoStateItem;
import telderia.com.infobidding.bean.ListInfoStateManage;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.service.AutoStartService;
import telderia.com.infobidding.view.SwitchView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的浏览, 设置, 联系客服, 关于我们, DetailActivity and MoreInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void freshTables() {
		// Clears the static field that holds the history manager before each test, so a manager
		// kept from an earlier test is not reused here.
		ListInfoStateManage.channelManage = null;
	}

	/**
	 * Casts the view to TextView, so it fails with an exception if the id is missing from the
	 * dialog or is not a text view.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the right-hand button of whichever dialog opened last; callers use it straight after
	 * an action that asks for confirmation.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightbtn).performClick();
	}

	@Test
	public void browseHistoryNewestFirstMoreOnScrollOpensAndClears() throws Exception {
		TestHelper.login("13800000001", "123456");
		ListInfoStateManage history = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper());
		// Twelve records are stored: pkid runs from "101" to "1012" and the minute from 11 to 22,
		// so record 12 is the newest. Only record 12 has clum "1", which later comes back as
		// iscollect 1.
		for (int i = 1; i <= 12; i++) {
			// as DataQueryDetailActivity records an opened info
			ListInfoStateItem info = new ListInfoStateItem();
			info.setPkid("10" + i);
			info.setName("信息" + i);
			info.setTime("2026-12-17 10:" + (10 + i) + ":00");
			info.setTime1("20261217");
			info.setClum(i == 12 ? "1" : "0");
			info.setSourceurl("http://app.example:80/ib-app/detail.html");
			info.setSourcename("南京");
			info.setPublishtime("2026-12-16");
			info.setInfoType("2");
			info.setUserId("1");
			history.saveUserChannel(info);
		}
		BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.notice_list);
		assertEquals("清空记录", activity.rightActionBarBtn.getText().toString());
		// Running the main looper's pending tasks lets the first page, loaded after setup, reach
		// the list.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Header and footer rows are taken out of the count, so the first page shows 10 of the 12
		// records.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 0 is the header row, so position 1 holds the first record, the newest one.
		assertEquals("信息12", ((ListInfoStateItem) list.getItemAtPosition(1)).getName());

		ListsTestUtil.scrollToEnd(list);
		// Subtracting 2 allows for one header and one footer. After the list is scrolled to the
		// end, all 12 records are shown.
		assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() - 2 == 12));
		// With the header at 0, position 12 is the last record, the oldest one.
		assertEquals("信息1", ((ListInfoStateItem) list.getItemAtPosition(12)).getName());

		// Clicking position 1 opens the newest record. Its pkid becomes infoId, and its clum of
		// "1" becomes iscollect 1.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DataQueryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1012", detail.getStringExtra("infoId"));
		assertEquals(1, detail.getIntExtra("iscollect", 0));

		// The right-hand action button clears the history once confirmed. The empty layout then
		// shows and the store has nothing left for user "1".
		activity.rightActionBarBtn.performClick();
		confirm();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nocontent_layout).getVisibility());
		assertTrue(history.getUserChannel("1").isEmpty());
	}

	@Test
	public void settingsPushSwitchVersionCacheAndUpdateCheck() throws Exception {
		TestHelper.login("13800000001", "123456");
		// Push is switched on first, so the switch is expected to start in the on state.
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
		File cached = new File(ApplicationGlobal.cachePath, "page.tmp");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		// 2048 zero bytes in the cache folder are shown as 2048 / 1024 = "2.00K".
		out.write(new byte[2048]);
		out.close();

		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SwitchView push = activity.findViewById(R.id.push_switch);
		assertTrue(push.getSwitchState());
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
		assertEquals("2.00K", ((TextView) activity.findViewById(R.id.app_size)).getText().toString());

		// Turning the switch off stops push and writes false under "push_switch".
		activity.findViewById(R.id.switch_image).performClick();
		assertTrue(JPushInterface.isPushStopped(activity));
		assertFalse(MyApplication.getSharePre().getBoolean("push_switch", true));
		// the next start keeps it off, and the service that the app starts follows it
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((SwitchView) again.findViewById(R.id.push_switch)).getSwitchState());
		// Push is resumed by hand, then the service is started. Because the saved preference is
		// false, the service stops push again.
		JPushInterface.resumePush(activity);
		Robolectric.buildService(AutoStartService.class).create().startCommand(0, 1);
		assertTrue(JPushInterface.isPushStopped(activity));
		// The second screen instance turns push back on, and the preference becomes true.
		again.findViewById(R.id.switch_image).performClick();
		assertFalse(JPushInterface.isPushStopped(activity));
		assertTrue(MyApplication.getSharePre().getBoolean("push_switch", false));

		// Clearing the cache after the confirm deletes the file, and the size label falls to "0K".
		activity.findViewById(R.id.setting_clearapp).performClick();
		confirm();
		assertFalse(cached.exists());
		assertEquals("0K", ((TextView) activity.findViewById(R.id.app_size)).getText().toString());

		// The version check goes to the stub server, so the test waits for the result dialog to
		// appear before reading its text.
		activity.findViewById(R.id.setting_checkversion).performClick();
		assertTrue(TestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_result0) != null));
		assertEquals("没有检测到新版本", text(ShadowDialog.getLatestDialog(), R.id.dialog_result0));
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndOpened() throws Exception {
		TestHelper.login("13800000001", "123456");
		// the server's data with a newer version and its package
		File data = Files.createTempDirectory("stubdata").toFile();
		try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// Relativizing against the source root and resolving on the copy keeps the layout
				// the same. The root itself maps to the copy folder.
				Path to = data.toPath().resolve(Paths.get("stubs/server/data").relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		// the app at 9.0, the server's at 10.0 (a newer version with more digits)
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "9.0";
		Files.write(new File(data, "version.json").toPath(), ("{\"newCV\": \"10.0\", \"minCV\": \"1.0\", "
				+ "\"updateUrl\": \"http://app.example:80/ib-app/download/infobidding.apk\"}").getBytes(StandardCharsets.UTF_8));
		new File(data, "www/download").mkdirs();
		Files.write(new File(data, "www/download/infobidding.apk").toPath(), new byte[5000]);
		// The system property points the stub server at the copied folder, and reset makes it
		// serve from there.
		System.setProperty("stubserver.data", data.getPath());
		StubServer.reset();
		// The finally block clears the property and resets the server, so later tests get the
		// usual data back.
		try {
			SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
			activity.findViewById(R.id.setting_checkversion).performClick();
			assertTrue(TestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightbtn) != null));
			assertEquals("立即更新", text(ShadowDialog.getLatestDialog(), R.id.alertdialog_rightbtn));
			// Confirming starts the download in the background. The test waits for the activity
			// that opens the package to start.
			confirm();
			assertTrue(TestHelper.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("application/vnd.android.package-archive", open.getType());
			// The opened file has the same 5000 bytes as the package the server serves.
			assertEquals(5000, new File(open.getData().getPath()).length());
		} finally {
			System.clearProperty("stubserver.data");
			StubServer.reset();
		}
	}

	@Test
	public void customerServiceShowsTheServerRecordCallsAndMails() throws Exception {
		TestHelper.login("13800000001", "123456");
		CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		TextView kf = activity.findViewById(R.id.item_customer_kf);
		// The service record comes from the server, so the test waits until its first field is
		// filled in.
		assertTrue(TestHelper.waitFor(() -> kf.getText().length() > 0));
		assertEquals("示例招投标信息服务中心", kf.getText().toString());
		assertEquals("025-00000009", ((TextView) activity.findViewById(R.id.item_customer_fax)).getText().toString());
		assertEquals("service@example.com", ((TextView) activity.findViewById(R.id.item_customer_email)).getText().toString());
		LinearLayout lay = activity.findViewById(R.id.lay);
		// The last child of the layout holds the phone number shown on the screen.
		assertEquals("025-00000000", ((TextView) lay.getChildAt(lay.getChildCount() - 1)).getText().toString());

		// CALL_PHONE is granted up front so that tapping a number starts the call intent straight
		// away.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		lay.performClick();
		// The dialog lists numbers as children of R.id.linear. Tapping the first one starts
		// ACTION_CALL with a tel: URI.
		ViewGroup numbers = ShadowDialog.getLatestDialog().findViewById(R.id.linear);
		assertEquals("400-000-0000", ((TextView) numbers.getChildAt(0)).getText().toString());
		numbers.getChildAt(0).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		// The email field opens a chooser that wraps an ACTION_SEND carrying the address in
		// EXTRA_EMAIL.
		activity.findViewById(R.id.item_customer_email).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"service@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void aboutUsOpensFromMine() throws Exception {
		TestHelper.login("13800000001", "123456");
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ViewGroup footer = main.findViewById(R.id.mainfooterview);
		// The fourth footer child opens the mine tab. Its name field fills in only after the
		// user's data arrives.
		footer.getChildAt(3).performClick();
		assertTrue(TestHelper.waitFor(() -> main.findViewById(R.id.my_name) != null
				&& "张三".equals(((TextView) main.findViewById(R.id.my_name)).getText().toString())));
		main.findViewById(R.id.mine_about).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutLinkUsActivity.class.getName(), about.getComponent().getClassName());
		// The about screen is built from the very intent the mine tab started, so it gets the same
		// extras.
		AboutLinkUsActivity screen = Robolectric.buildActivity(AboutLinkUsActivity.class, about).setup().get();
		assertEquals("暂无", screen.title.getText().toString());
	}

	@Test
	public void detailAndMoreInfoOpenWithTheirExtras() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("id", "1001").putExtra("type", "notice");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, start).setup().get();
		WebView web = detail.findViewById(R.id.detailWebView);
		// The id and type extras are appended as query parameters to the detail URL.
		assertEquals(Constants.BASE_URL + "/IOS/Info_Notice?id=1001&type=notice", shadowOf(web).getLastLoadedUrl());
		// Reporting a load error to the screen's WebViewClient makes it switch to the bundled
		// network-error page.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", shadowOf(web).getLastLoadedUrl());
		assertEquals("file:///android_asset/networkerror/network.html", shadowOf(web).getLastLoadedUrl());

		MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
		assertNotNull(more.findViewById(R.id.name_et));
		// Confirming with the form left empty does not finish the screen.
		more.findViewById(R.id.confirm_txt).performClick();
		assertFalse(more.isFinishing());
	}
}
