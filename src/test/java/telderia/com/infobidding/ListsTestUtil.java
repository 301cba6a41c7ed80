package telderia.com.infobidding;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telderia.com.infobidding.TestHelper.waitFor;

/** What the tests of the info lists do on their screens: rows, scrolling, pulling, the area popup. */
public class ListsTestUtil {

	/** Rows that a PullRefreshListView shows, without its pull header and its footer. */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The bean of row i. */
	@SuppressWarnings("unchecked")
	public static <T> T row(ListView list, int i) {
		return (T) list.getItemAtPosition(list.getHeaderViewsCount() + i);
	}

	/** Whether the list's rows are these infos in this order, each row's id read by id (null for a row that is not one). */
	public static <T> boolean shows(ListView list, Function<T, String> id, String... ids) {
		if (rows(list) != ids.length) {
			return false;
		}
		for (int i = 0; i < ids.length; i++) {
			if (!ids[i].equals(id.apply(ListsTestUtil.<T>row(list, i)))) {
				return false;
			}
		}
		return true;
	}

	/** Drags the list up, finger over its rows, until its last row shows, as a user does to reach the next page. */
	public static void scrollToEnd(ListView list) {
		for (int k = 0; k < 10; k++) {
			drag(list, list.getHeight() * 4 / 5, list.getHeight() / 5);
			waitFor(() -> true);
			if (list.getLastVisiblePosition() >= list.getCount() - list.getFooterViewsCount() - 1) {
				return;
			}
		}
	}

	/** A slow drag from one height to another (no fling). */
	private static void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		int steps = 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / steps, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 50 + 500, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** Lets the app's threads and the main looper run for a while (a request that changes nothing on screen). */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			waitFor(() -> true);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Pulls the list down from its top and lets go. */
	public static void pullDown(ListView list) {
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		drag(list, 10, 410);
	}

	/** Taps row i of the list. */
	public static void tapRow(ListView list, int i) {
		int p = list.getHeaderViewsCount() + i;
		list.setSelection(p);
		assertTrue(waitFor(() -> list.getChildAt(p - list.getFirstVisiblePosition()) != null));
		list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
	}

	/** Taps the favourite icon of row i. */
	public static void tapCollect(ListView list, int i) {
		int p = list.getHeaderViewsCount() + i;
		list.setSelection(p);
		assertTrue(waitFor(() -> list.getChildAt(p - list.getFirstVisiblePosition()) != null));
		list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.comment_txt).performClick();
	}

	/** The area popup that is open. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** In the open area popup: opens the province and taps its city. */
	public static void pickCity(int province, int city) {
		ExpandableListView provinces = (ExpandableListView) popup().getContentView().findViewById(R.id.province_list);
		assertTrue(waitFor(() -> provinces.getChildCount() > province));
		provinces.performItemClick(provinces.getChildAt(province), province, province);
		GridView[] grid = new GridView[1];
		assertTrue(waitFor(() -> (grid[0] = grid(provinces)) != null && grid[0].getChildCount() > city));
		grid[0].performItemClick(grid[0].getChildAt(city), city, city);
	}

	private static GridView grid(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof GridView) {
				return (GridView) child;
			}
			if (child instanceof ViewGroup) {
				GridView g = grid((ViewGroup) child);
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}
}
