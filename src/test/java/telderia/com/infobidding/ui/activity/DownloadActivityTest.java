/*
 * Exercises DownloadActivity with the FileBean extras built by download(), while network() sets
 * which connection the system reports. The test deletes the target file first. It then takes one
 * activity through the mobile-data confirm dialog, the download and opening the file. Two later
 * activities rely on that saved file: one opens it while offline, and one for a different file
 * only shows the offline message. The steps must run in this order because the later activities
 * need the file the first one wrote.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.FileBean;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.view.LinearPrograssView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attachment download screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	private static final String FILES = "http://app.example:80/ib-app/files/";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		TestHelper.login("13800000001", "123456");
		// External storage is reported as mounted so the activity can write under
		// Constants.ROOT_FILE_PATH.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** As the detail page and 附件预览 start it. */
	static Intent download(String name, String url) {
		FileBean bean = new FileBean();
		bean.setFileName(name);
		bean.setFileUrl(url);
		// fastName is the text after the last dot, so "招标文件.pdf" gives "pdf"; a name with no dot
		// gives the whole name, since lastIndexOf returns -1 and substring starts at 0.
		bean.setFastName(name.substring(name.lastIndexOf(".") + 1));
		bean.setFileType("txt");
		bean.setType(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
		i.putExtra("downloadType", 1);
		i.putExtra("item_data", bean);
		return i;
	}

	/**
	 * A negative type clears the active network to simulate no connection; any other value
	 * installs a connected NetworkInfo of that type, such as TYPE_MOBILE.
	 */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void downloadsOffWifiAfterAskingThenOpensTheFile() throws Exception {
		// The file is saved under a folder named after the user's id, and it is deleted first so
		// the first activity has to download it.
		File saved = new File(Constants.ROOT_FILE_PATH + "/" + MyApplication.getSharePre().getString("userid", ""), "招标文件.pdf");
		saved.delete();
		network(ConnectivityManager.TYPE_MOBILE);
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class, download("招标文件.pdf", FILES + "1001/zbwj.pdf")).setup().get();
		LinearPrograssView bar = a.findViewById(R.id.download_prograss);
		// The size shows as unknown until the download reports the real size.
		assertEquals("文件大小:未知", ((TextView) a.findViewById(R.id.download_size)).getText().toString());

		// On mobile data the first click only opens a confirm dialog, and nothing is started until
		// its right button is pressed.
		bar.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertNull(shadowOf(a).peekNextStartedActivity());
		ask.findViewById(R.id.alertdialog_rightbtn).performClick(); // 是
		// Once the bar reaches STATE_DOWNLOAD_OK, progress must be 100 and the saved file must
		// have the same length as the file StubServer served.
		assertTrue(TestHelper.waitFor(() -> bar.getState() == LinearPrograssView.STATE_DOWNLOAD_OK));
		assertEquals(100, bar.getProgress());
		assertEquals(new File("stubs/server/data/www/files/1001/zbwj.pdf").length(), saved.length());
		assertFalse(((TextView) a.findViewById(R.id.download_size)).getText().toString().contains("未知"));

		// Clicking a finished bar opens the saved file with ACTION_VIEW instead of downloading it
		// again.
		bar.performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.getPath(), view.getData().getPath());

		// a file already downloaded opens at once, even offline
		network(-1);
		// A new activity for the same name finds the saved file and opens it, even with no
		// network.
		DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class, download("招标文件.pdf", FILES + "1001/zbwj.pdf")).setup().get();
		again.findViewById(R.id.download_prograss).performClick();
		assertEquals(saved.getPath(), shadowOf(again).getNextStartedActivity().getData().getPath());

		// another file offline: only the message
		DownloadActivity offline = Robolectric.buildActivity(DownloadActivity.class, download("工程量清单.txt", FILES + "1001/gcl.txt")).setup().get();
		// A file that has not been downloaded cannot be fetched offline, so only the toast appears
		// and no activity starts.
		offline.findViewById(R.id.download_prograss).performClick();
		assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(offline).getNextStartedActivity());
	}
}
