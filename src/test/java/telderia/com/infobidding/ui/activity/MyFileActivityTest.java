/*
 * Robolectric tests of the user's downloaded-files screen and of its direct file download. The
 * first test downloads a file through DownloadActivity with login coming after app start. It then
 * adds two more files and checks the rows shown per kind tab, the filter from the search box, and
 * swipe-to-delete on disk. The second test checks both outcomes of a file URL passed in: handing
 * it to a browser when storage is missing, and otherwise downloading it and reporting the end
 * through the static downloadfiles map.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.Files;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.view.LinearPrograssView;
import telderia.com.infobidding.view.swipelistview.SwipeMenuListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的文件. */
@RunWith(RobolectricTestRunner.class)
public class MyFileActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// External storage is marked mounted before each test. The second test switches it off and
		// on itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void fileDownloadedAfterLoginShowsByKindAndSearchAndSwipesAway() throws Exception {
		// the app started logged out: ApplicationGlobal's download folder was fixed then, without a user
		SharedPreferences sp = MyApplication.getSharePre();
		// The saved user id is removed and downloadPath is rebuilt with an empty user, as it would
		// be when the app starts logged out.
		sp.edit().remove(ApplicationGlobal.USERID).commit();
		ApplicationGlobal.downloadPath = ApplicationGlobal.basePathFolder + File.separatorChar
				+ ApplicationGlobal.downloadBaseFoldName + File.separatorChar + sp.getString(ApplicationGlobal.USERID, "") + File.separatorChar;
		TestHelper.login("13800000001", "123456");
		// Files for a user live in a folder named after the user id under ROOT_FILE_PATH, and it
		// is emptied first.
		File folder = new File(Constants.ROOT_FILE_PATH + "/" + sp.getString(ApplicationGlobal.USERID, ""));
		deleteAll(folder);

		DownloadActivityTest.network(ConnectivityManager.TYPE_WIFI);
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
				DownloadActivityTest.download("招标文件.pdf", "http://app.example:80/ib-app/files/1006/zbwj.pdf")).setup().get();
		LinearPrograssView bar = download.findViewById(R.id.download_prograss);
		bar.performClick();
		assertTrue(TestHelper.waitFor(() -> bar.getState() == LinearPrograssView.STATE_DOWNLOAD_OK));
		// The download lands in the logged-in user's folder, even though downloadPath was set up
		// without a user.
		assertTrue(new File(folder, "招标文件.pdf").isFile());
		// two more of the user's files
		new File(folder, "说明.doc").createNewFile();
		new File(folder, "报价.xls").createNewFile();

		MyFileActivity a = Robolectric.buildActivity(MyFileActivity.class).setup().get();
		SwipeMenuListView list = a.findViewById(R.id.file_list);
		// Both sides are sorted because the order of the "all" rows is not checked.
		assertEquals(sorted(Arrays.asList("报价.xls", "说明.doc", "招标文件.pdf")), sorted(rows(list)));
		tab(a, R.id.file_tab2);
		assertEquals(Arrays.asList("说明.doc"), rows(list));
		tab(a, R.id.file_tab3);
		assertEquals(Arrays.asList("报价.xls"), rows(list));
		tab(a, R.id.file_tab4);
		assertEquals(Arrays.asList("招标文件.pdf"), rows(list));
		tab(a, R.id.file_tab0);
		// None of the three files falls under tab 0, so its empty view shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_none).getVisibility());

		tab(a, R.id.file_tab1);
		TextView search = a.findViewById(R.id.txtSearch);
		// The list filters as the text changes, with no submit. "报" matches only the spreadsheet,
		// and clearing the text brings back all three rows.
		search.setText("报");
		assertEquals(Arrays.asList("报价.xls"), rows(list));
		search.setText("");
		assertEquals(3, rows(list).size());

		// swipe the first row to the left: its delete button shows; after the confirm the file is gone
		shadowOf(Looper.getMainLooper()).idle();
		String first = rows(list).get(0);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		swipeLeft(list, row);
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.alertdialog_rightbtn).performClick(); // 确定
		// Confirming deletes the file from disk and removes its row, leaving two.
		assertFalse(new File(folder, first).exists());
		assertEquals(2, rows(list).size());
		assertFalse(rows(list).contains(first));
	}

	@Test
	public void aFileUrlGoesToTheBrowserWithoutCardElseDownloadsAndTellsTheEnd() throws Exception {
		TestHelper.login("13800000001", "123456");
		deleteAll(new File(Constants.ROOT_FILE_PATH + "/" + MyApplication.getSharePre().getString(ApplicationGlobal.USERID, "")));
		Intent intent = new Intent().putExtra("url", "http://app.example:80/ib-app/files/1006/zbwj.pdf").putExtra("filename", "新.pdf");
		// With no storage card, the screen hands the URL to a viewer, finishes, and records no
		// download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MyFileActivity a = Robolectric.buildActivity(MyFileActivity.class, intent).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(MyFileActivity.downloadfiles.isEmpty());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = Robolectric.buildActivity(MyFileActivity.class, intent).setup().get();
		// Downloads are keyed by their DownloadManager id in the static map. The completion
		// broadcast is sent with the first id found there.
		long id = MyFileActivity.downloadfiles.keySet().iterator().next();
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// The looper is idled so the broadcast reaches the receiver. The receiver then shows the
		// success toast and removes the id.
		assertEquals("新.pdf下载成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(MyFileActivity.downloadfiles.isEmpty());
	}

	/**
	 * A tab that has been clicked becomes disabled. It is then either shown as selected, or the
	 * empty view is visible.
	 */
	private static void tab(MyFileActivity a, int id) {
		View tab = a.findViewById(id);
		tab.performClick();
		assertFalse(tab.isEnabled());
		assertTrue(tab.isSelected() || a.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE);
	}

	/**
	 * Reads every adapter position as a Files row, so the list is taken to have no header or
	 * footer rows.
	 */
	private static List<String> rows(SwipeMenuListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Files) list.getItemAtPosition(i)).getFilename());
		}
		return names;
	}

	/**
	 * Sorts a copy, so the caller's list, which may be a fixed-size Arrays.asList, is left as it
	 * is.
	 */
	private static List<String> sorted(List<String> l) {
		List<String> s = new ArrayList<String>(l);
		java.util.Collections.sort(s);
		return s;
	}

	/**
	 * Starts at 60% of the list's width, takes five 60 px steps left, and lifts at 300 px left of
	 * the start, which is far enough to open the row's menu.
	 */
	private static void swipeLeft(View list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() * 0.6f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
	}

	/**
	 * Deletes only direct children. listFiles returns null for a missing folder, and then nothing
	 * is done.
	 */
	private static void deleteAll(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
