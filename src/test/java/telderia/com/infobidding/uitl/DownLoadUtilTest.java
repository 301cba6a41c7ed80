/*
 * Checks the states DownLoadUtil reports for one download through Robolectric's DownloadManager
 * shadow, from queued to finished to cancelled, and that downFile shows its failure toast for a
 * file the stub server is asked for under a path that ends in none.pdf.
 */
package telderia.com.infobidding.uitl;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import telderia.com.infobidding.TestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DownLoadUtil: the state of a download as 我的文件 asks it, and downFile's failure. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilTest {

	@Test
	public void stateOfAQueuedAFinishedLargeAndARemovedDownload() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		long id = DownLoadUtil.DownLoadFile(app, "http://app.example:80/ib-app/files/1006/zbwj.pdf", "招标文件.pdf");
		// queued: its size is not known yet
		assertEquals("downloading", DownLoadUtil.GetFileState(app, id));
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// 30L << 20 is 30 × 1,048,576 = 31,457,280 bytes; with total and received sizes equal, the
		// next state read is success.
		shadowOf(shadowOf(dm).getRequest(id)).setTotalSize(30L << 20);
		shadowOf(shadowOf(dm).getRequest(id)).setBytesSoFar(30L << 20);
		assertEquals("success", DownLoadUtil.GetFileState(app, id));
		// CancelDownload takes an int, so the long id is narrowed here.
		DownLoadUtil.CancelDownload(app, (int) id);
		assertEquals("removed", DownLoadUtil.GetFileState(app, id));
	}

	@Test
	public void aFailedDownFileShowsItsToast() throws Exception {
		StubServer.start();
		DownLoadUtil.downFile(RuntimeEnvironment.getApplication(), "http://app.example:80/ib-app/files/1006/none.pdf", "none.pdf");
		assertTrue(TestHelper.waitFor(() -> "程序下载数据到SD卡失败,权限不足".equals(ShadowToast.getTextOfLatestToast())));
	}
}
