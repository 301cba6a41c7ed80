/*
 * Drives DataQueryDetailActivity and AttchPreviewActivity under Robolectric against StubServer,
 * with a user already logged in by setUp. Each test builds the detail screen through start(),
 * which passes the extras from open() the way list screens do. The tests then check the WebView
 * load and the browsing-history table, the share popup's collect and share actions, and the
 * InfoFile JavaScript bridge. openPopup() is called again before every popup action because each
 * action dismisses the popup. collectedOnServer() asks the server for the user's favourites
 * through GetCollectThread and blocks until its handler has run.
 */
package telderia.com.infobidding.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.FileBean;
import telderia.com.infobidding.bean.ListInfoStateManage;
import telderia.com.infobidding.bean.MyCollectList;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.GetCollectThread;
import telderia.com.infobidding.thread.bean.MyCollectListRequertBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The info detail page, its share popup and its InfoFile page bridge. */
@RunWith(RobolectricTestRunner.class)
public class DataQueryDetailActivityTest {
	/**
	 * LINK is both the page URL and the base of the shareUrl extra, so the share test can look for
	 * the same base in the shared text.
	 */
	private static final String LINK = "http://app.example:80/ib-app/detail.html";
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		// StubServer is started for every test; reset then clears server state, so a favourite
		// added in one test does not show up in another.
		StubServer.start();
		StubServer.reset();
		// Nulling the static manager makes the next ListInfoStateManage.getManage call build a new
		// instance instead of returning the one kept from an earlier test.
		ListInfoStateManage.channelManage = null;
		// Logging in fills the preferences with userid and sessionidkey, which the header
		// assertion and the history lookups read.
		TestHelper.login("13800000001", "123456");
		sp = MyApplication.getSharePre();
	}

	/** The extras that every list puts when an info is opened. */
	private static Intent open(String infoId, String typeId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DataQueryDetailActivity.class);
		i.putExtra("linkUrl", LINK);
		// For open("1006", "2") this gives LINK + "?typeId=1006&queryType=2": infoId goes into
		// typeId and the type into queryType, the exact text the share loop expects.
		i.putExtra("shareUrl", LINK + "?typeId=" + infoId + "&queryType=" + typeId);
		i.putExtra("infoTypeId", typeId);
		i.putExtra("infoId", infoId);
		i.putExtra("areaName", "南京市");
		i.putExtra("infoTitle", "信息" + infoId);
		i.putExtra("sendTime", "2026-12-17");
		// iscollect 0 makes the popup's first label the collect action rather than the uncollect
		// one.
		i.putExtra("iscollect", 0);
		i.putExtra("click", 1);
		return i;
	}

	private static DataQueryDetailActivity start(String infoId, String typeId) {
		// setup() runs create, start and resume, so the WebView has already been told to load when
		// the test reads it.
		return Robolectric.buildActivity(DataQueryDetailActivity.class, open(infoId, typeId)).setup().get();
	}

	@Test
	public void openingAnInfoLoadsItsSignedPageAndEntersTheHistoryOnce() throws Exception {
		DataQueryDetailActivity a = start("1001", "2");
		assertEquals("招标公告详情", ((TextView) a.findViewById(R.id.channel_title)).getText().toString());

		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.detail_webview));
		String session = sp.getString("sessionidkey", "");
		// The page must be requested with the stored session id in an extra header under this key.
		assertEquals(session, web.getLastAdditionalHttpHeaders().get("session_id_header_key"));
		// the stand-in answers the URL as loaded (signed by LinkEncryptionUtil) with the info's page
		HttpURLConnection c = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
		// HttpURLConnection does not carry the WebView's extra headers, so the test sets the
		// session header itself; a 200 shows StubServer accepts the URL exactly as the activity
		// built it.
		c.setRequestProperty("session_id_header_key", session);
		assertEquals(200, c.getResponseCode());
		String page = read(c.getInputStream());
		// The page must contain both the info's title and the InfoFile.download call with type and
		// id, the same call the bridge test makes directly.
		assertTrue(page, page.contains("南京市鼓楼区老旧小区改造工程招标公告") && page.contains("InfoFile.download('2','1001')"));

		String user = sp.getString("userid", "");
		ListInfoStateManage history = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper());
		// Opening the info records its id in the history table under the logged-in user.
		assertTrue(history.isInfoExists("1001", user));
		// Opening the same info a second time must not add a row, so the user's history size stays
		// at 1.
		start("1001", "2");
		assertEquals(1, history.getUserChannel(user).size());
	}

	@Test
	public void sharePopupCollectsUncollectsAndShares() throws Exception {
		// The receiver keeps the addcollect broadcasts in order, so index 0 is the collect and
		// index 1 the later uncollect.
		final List<Intent> collects = new ArrayList<Intent>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				collects.add(intent);
			}
		}, new IntentFilter("addcollect"));
		DataQueryDetailActivity a = start("1006", "2");

		View popup = openPopup(a);
		assertEquals("收藏", ((TextView) popup.findViewById(R.id.collect_txt)).getText().toString());
		popup.findViewById(R.id.collect_layout).performClick();
		// The collect call finishes asynchronously, so waitFor polls for the success toast before
		// the broadcast and server are checked.
		assertTrue(TestHelper.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", collects.get(0).getStringExtra("isCollect"));
		assertEquals("1006", collects.get(0).getStringExtra("infoId"));
		// The server-side list is checked on its own, apart from the local broadcast.
		assertTrue(collectedOnServer().contains("1006"));

		popup = openPopup(a);
		// After a successful collect the same layout shows the uncollect label and toggles the
		// favourite off on the next click.
		assertEquals("取消收藏", ((TextView) popup.findViewById(R.id.collect_txt)).getText().toString());
		popup.findViewById(R.id.collect_layout).performClick();
		assertTrue(TestHelper.waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("0", collects.get(1).getStringExtra("isCollect"));
		assertFalse(collectedOnServer().contains("1006"));

		int[] targets = {R.id.share_qq_layout, R.id.share_qqzone_layout, R.id.share_wechat_layout,
				R.id.share_wechatm_layout, R.id.share_wechatf_layout};
		// Each of the five share targets must start a system chooser and dismiss the popup.
		for (int id : targets) {
			openPopup(a).findViewById(id).performClick();
			// The chooser wraps the real send intent in EXTRA_INTENT, whose text must carry the
			// shareUrl built by open().
			Intent chooser = shadowOf(a).getNextStartedActivity();
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(LINK + "?typeId=1006&queryType=2"));
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		}

		// Cancel only dismisses the popup.
		openPopup(a).findViewById(R.id.share_cancel_tv).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void pageBridgeDownloadsAttachmentsAndCallsTheService() throws Exception {
		DataQueryDetailActivity a = start("1002", "2");
		// The bridge object is looked up by the name "InfoFile", the name the page's script calls.
		DataQueryDetailActivity.JavascriptImgInterface page = (DataQueryDetailActivity.JavascriptImgInterface)
				shadowOf((WebView) a.findViewById(R.id.detail_webview)).getJavascriptInterface("InfoFile");

		// The three infos cover the attachment counts: 1002 has none and only gives a toast, 1006
		// has one and goes straight to DownloadActivity, and 1001 has several and opens
		// AttchPreviewActivity.
		page.download("2", "1002");
		assertTrue(TestHelper.waitFor(() -> "暂无附件供下载".equals(ShadowToast.getTextOfLatestToast())));

		page.download("2", "1006");
		// The wait uses peek, not get, so polling does not consume the intent that the next line
		// reads.
		assertTrue(TestHelper.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent one = shadowOf(a).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), one.getComponent().getClassName());
		assertEquals("招标文件.pdf", ((FileBean) one.getParcelableExtra("item_data")).getFileName());

		page.download("2", "1001");
		assertTrue(TestHelper.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent several = shadowOf(a).getNextStartedActivity();
		assertEquals(AttchPreviewActivity.class.getName(), several.getComponent().getClassName());
		// The preview is built from the intent the bridge started; its title shows the count, 3,
		// and each row starts DownloadActivity with its own FileBean.
		AttchPreviewActivity preview = Robolectric.buildActivity(AttchPreviewActivity.class, several).setup().get();
		assertEquals("附件（3）", ((TextView) preview.findViewById(R.id.attchpreview_detail_file_title)).getText().toString());
		android.view.ViewGroup rows = preview.findViewById(R.id.attchpreview_detail_file_contains);
		// Row 1 is the second attachment, so the FileBean it passes must hold that file's name and
		// its own URL.
		rows.getChildAt(1).performClick();
		Intent row = shadowOf(preview).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), row.getComponent().getClassName());
		FileBean file = row.getParcelableExtra("item_data");
		assertEquals("工程量清单.txt", file.getFileName());
		assertEquals("http://app.example:80/ib-app/files/1001/gcl.txt", file.getFileUrl());

		// service() starts CustomerServiceActivity at once, so no wait is needed before reading
		// the started intent.
		page.service();
		assertEquals(CustomerServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void attachmentRowsKeepTheirOwnUrls() {
		// a blank name between two, and its URL: every row downloads its own file, the last has no URL
		FileBean bean = new FileBean();
		// Split on '|', the names give a.pdf, blank, b.txt and c.doc, and the URLs give three
		// entries. The blank name is dropped, which leaves three rows.
		bean.setFileName("a.pdf||b.txt|c.doc|");
		bean.setFileUrl("http://x/a|http://x/none|http://x/b|");
		AttchPreviewActivity preview = Robolectric.buildActivity(AttchPreviewActivity.class,
				new Intent().putExtra("item_data", bean)).setup().get();
		android.view.ViewGroup rows = preview.findViewById(R.id.attchpreview_detail_file_contains);
		// Row 1 shows b.txt, which sits at index 2 among the names, so it must get the third URL
		// and not the second. The URL index follows each name's place in the string, not the row
		// index.
		assertEquals(3, rows.getChildCount());
		rows.getChildAt(1).performClick();
		assertEquals("http://x/b", ((FileBean) shadowOf(preview).getNextStartedActivity().getParcelableExtra("item_data")).getFileUrl());
	}

	private static View openPopup(DataQueryDetailActivity a) {
		// The title bar's right button opens the popup; the latest popup window is the one it just
		// showed, and it must be showing before its content view is returned.
		a.findViewById(R.id.channel_rightbtn).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		return pw.getContentView();
	}

	/** The infoIds of the logged-in user's favourites, as 我的收藏 asks the server for them. */
	private List<String> collectedOnServer() {
		final List<String> ids = new ArrayList<String>();
		// The one-element array lets the anonymous handler set a flag that the waitFor lambda
		// reads. The handler is bound to the main looper, so it runs on the test thread.
		final boolean[] done = {false};
		MyCollectListRequertBean bean = new MyCollectListRequertBean();
		bean.setUserId(sp.getString("userid", ""));
		bean.setKeepTitle("");
		// Only the first page of ten favourites is fetched, which is enough here because the test
		// adds a single one.
		bean.setCurrentPage("1");
		bean.setPageSize("10");
		new GetCollectThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				List<MyCollectList> list = msg.getData().getParcelableArrayList("succ_data");
				// A reply without succ_data still sets done, so the wait ends with an empty list
				// instead of timing out.
				if (list != null) {
					for (MyCollectList c : list) {
						ids.add(c.getKeepId());
					}
				}
				done[0] = true;
			}
		}, bean).start();
		assertTrue(TestHelper.waitFor(() -> done[0]));
		return ids;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies in 4096-byte chunks until read returns 0 or -1, then decodes as UTF-8 so the
		// Chinese title in the page compares correctly.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
