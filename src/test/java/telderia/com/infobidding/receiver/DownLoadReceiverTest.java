/*
 * Drives DownLoadReceiver with the download-complete broadcast that DownloadManager would send
 * after DownLoadUtil.DownLoadFile enqueues a request. Robolectric's DownloadManager only records
 * requests, so the first test copies the stub server's file to the request's destination itself.
 * It then sends the broadcast, checks the dialog that asks, and checks the ACTION_VIEW intent that
 * 打开 starts. The second test cancels the download before the broadcast and checks that no dialog
 * is shown.
 */
package telderia.com.infobidding.receiver;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.uitl.DownLoadUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DownLoadReceiver on DownloadManager's download-complete broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadReceiverTest {

	@Test
	public void finishedDownloadAsksAndOpensTheFile() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// The returned id is the one the broadcast must carry, so the receiver can match it to
		// this request.
		long id = DownLoadUtil.DownLoadFile(app, "http://app.example:80/ib-app/files/1006/zbwj.pdf", "招标文件.pdf");
		// no DownloadManager runs here: put the file where the enqueued request asked for it
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request was enqueued, and its destination is where the file must be placed.
		assertEquals(1, shadowOf(dm).getRequestCount());
		File saved = new File(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath());
		// The stub server's data folder holds the PDF, so the file to be opened really exists.
		java.nio.file.Files.copy(new File("stubs/server/data/www/files/1006/zbwj.pdf").toPath(), saved.toPath(),
				StandardCopyOption.REPLACE_EXISTING);

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The receiver runs and shows its dialog only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("下载完成", ((TextView) ask.findViewById(R.id.alertdialog_title)).getText().toString());
		assertTrue(((TextView) ask.findViewById(R.id.tvLoad)).getText().toString().contains("招标文件.pdf"));

		ask.findViewById(R.id.alertdialog_rightbtn).performClick(); // 打开
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(new File(Constants.ROOT_FILE_PATH, "招标文件.pdf").getPath(), view.getData().getPath());
		// The opened path is both the root file folder plus the file name and the path the request
		// asked for, so the two agree.
		assertEquals(saved.getPath(), view.getData().getPath());
	}

	@Test
	public void completionOfARemovedDownloadOpensNothing() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		long id = DownLoadUtil.DownLoadFile(app, "http://app.example:80/ib-app/files/1006/zbwj.pdf", "招标文件.pdf");
		// The same id is cancelled, cast to int, before the broadcast arrives.
		DownLoadUtil.CancelDownload(app, (int) id);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// No dialog at all may be shown.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
