package telderia.com.infobidding.view.swipelistview;

/**
 * Builds the menu of one row of a {@link SwipeMenuListView}.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
