/*
 * Robolectric test of the QR share screen against the stub server. It checks the URL the web view
 * loads and fetches that page over HTTP to see that it holds an image. It then opens the share
 * popup once for each platform button: each choice must close the popup and start a chooser whose
 * text carries the app download page. Finally it checks the cancel entry and which keys close the
 * screen.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.consts.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 二维码分享: the share page, and the share popup handing each platform's share on. */
@RunWith(RobolectricTestRunner.class)
public class QRShareActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	@Test
	public void showsTheSharePageAndSharesTheDownloadPage() throws Exception {
		QRShareActivity activity = Robolectric.buildActivity(QRShareActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.detail_webview);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(Constants.BASE_URL1 + "/share.html", page);
		// The page is fetched directly, because the shadow web view only records the URL it was
		// given.
		HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The read loop stops at end of stream (-1). A read into a non-empty buffer blocks until
		// at least one byte arrives, so it never returns 0 early.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		assertTrue(out.toString("UTF-8").contains("<img"));

		int[] platforms = {R.id.share_qq_layout, R.id.share_qqzone_layout, R.id.share_wechat_layout,
				R.id.share_wechatm_layout, R.id.share_wechatf_layout};
		// The popup is opened again for each platform, because each choice dismisses it.
		for (int id : platforms) {
			activity.findViewById(R.id.channel_rightbtn).performClick();
			PopupWindow pw = shadowOf(activity.getApplication()).getLatestPopupWindow();
			assertTrue(pw.isShowing());
			pw.getContentView().findViewById(id).performClick();
			assertFalse(pw.isShowing());
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Constants.BASE_URL1 + "/downloadapp.html"));
		}
		activity.findViewById(R.id.channel_rightbtn).performClick();
		PopupWindow pw = shadowOf(activity.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.share_cancel_tv).performClick();
		assertFalse(pw.isShowing());
		// a volume key leaves the page open, back closes it
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
