package telderia.com.infobidding.view.pullview;

/**
 * Sets up a PullRefreshView.
 */
public class PullRefreshUtil {

	/**
	 * Turns refreshing on pull down on or off. The view has no load on pull up, so pullUp only
	 * names what the caller wants: false.
	 */
	public static void setRefresh(PullRefreshView view, boolean pullDown, boolean pullUp) {
		view.setPullDownEnable(pullDown);
	}
}
