package telderia.com.infobidding.view.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a row of a {@link SwipeMenuListView} shows when it is swiped to the left.
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
