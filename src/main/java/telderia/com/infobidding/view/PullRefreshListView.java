/*
 * A touch-driven state machine runs the header, and a scroll listener runs the footer. The header
 * starts hidden by a negative top padding equal to its measured height. Dragging down from the top
 * shrinks that padding and moves through PULL_TO_REFRESH and RELEASE_TO_REFRESH, and releasing
 * past the threshold enters REFRESHING and calls the refresh listener until the caller calls
 * onRefreshComplete. Separately, when scrolling stops with the last data row visible, the footer
 * bar shows and the footer listener is called; the caller must call removeFooterView before
 * another load can start.
 */
package telderia.com.infobidding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载下一页的列表。
 * 头部(下拉刷新)是列表的第 0 行，所以调用者按 position - 1 取数据；头部和底部都不可点击。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Called when a pull is released past the threshold, or from setFirstRefresh.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Called for the next page; no further call is made until removeFooterView clears footLoading.
	 */
	public interface FooterRefreshListener {
		void footerRefresh();
	}

	/**
	 * Header states: DONE is collapsed and idle, and REFRESHING keeps the header open until
	 * onRefreshComplete.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部下拉距离之比 */
	private static final int RATIO = 2;

	private LinearLayout headView;
	private TextView headText;
	private ProgressBar headProgress;
	/**
	 * Measured once in init, then used both as the hidden offset and as the pull distance needed
	 * to trigger a refresh.
	 */
	private int headHeight;

	private LinearLayout footView;
	private LinearLayout footContent;

	private int state = DONE;
	/**
	 * True once a gesture has started on, or reached, the top row, so the pull distance is
	 * measured from the point where the list was at its top.
	 */
	private boolean recording = false;
	private float startY;

	private OnRefreshListener refreshListener;
	private FooterRefreshListener footerRefreshListener;
	/**
	 * enableFootRefresh gates footer loading, and footLoading blocks repeat loads while one is
	 * running.
	 */
	private boolean enableFootRefresh = true;
	private boolean footLoading = false;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 10dp in pixels, for example 20px at density 2.0.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		headProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headProgress.setVisibility(View.GONE);
		headView.addView(headProgress);
		headText = new TextView(context);
		headText.setPadding(pad, pad, pad, pad);
		headText.setText("下拉刷新");
		headView.addView(headText);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured unconstrained before the header is attached, so headHeight is known straight
		// away.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// A negative top padding equal to its height pushes the header fully out of view while it
		// stays row 0.
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as not selectable so the header never produces an item click; the footer is added
		// the same way.
		addHeaderView(headView, null, false);

		footView = new LinearLayout(context);
		footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footContent = new LinearLayout(context);
		footContent.setOrientation(LinearLayout.HORIZONTAL);
		footContent.setGravity(Gravity.CENTER);
		footContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView footText = new TextView(context);
		footText.setPadding(pad, pad, pad, pad);
		footText.setText("正在加载...");
		footContent.addView(footText);
		// The footer row stays in the list but its content is hidden, so it takes no visible space
		// until loading.
		footContent.setVisibility(View.GONE);
		footView.addView(footContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footView, null, false);

		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public FooterRefreshListener getFooterRefreshListener() {
		return footerRefreshListener;
	}

	/** 设置底部加载监听，并打开底部加载 */
	public void setFooterRefreshListener(FooterRefreshListener listener) {
		this.footerRefreshListener = listener;
		// Setting a listener turns footer loading back on, even after setEnableFootRefresh(false).
		this.enableFootRefresh = true;
	}

	public void setEnableFootRefresh(boolean enable) {
		this.enableFootRefresh = enable;
	}

	/** 首次进入：显示刷新状态并调用刷新监听 */
	public void setFirstRefresh() {
		// Opens the header and calls the listener without any pull gesture.
		state = REFRESHING;
		changeHeadView();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** 刷新完成，收起头部 */
	public void onRefreshComplete() {
		// Must be called after each refresh, because the MOVE branch ignores pulls while the state
		// is REFRESHING.
		state = DONE;
		changeHeadView();
	}

	/** 加载完成，隐藏底部加载栏 */
	public void removeFooterView() {
		// Clearing footLoading is what allows the next footer load; hiding the content alone would
		// not.
		footLoading = false;
		footContent.setVisibility(View.GONE);
	}

	private void changeHeadView() {
		switch (state) {
		case PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headText.setText("松开刷新");
			break;
		case REFRESHING:
			headProgress.setVisibility(View.VISIBLE);
			headText.setText("正在刷新...");
			// Only REFRESHING and DONE set the padding here; the pull states leave it to
			// onTouchEvent, which makes it follow the finger.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			headProgress.setVisibility(View.GONE);
			headText.setText("下拉刷新");
			headView.setPadding(0, -headHeight, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recording only starts when the header row is at the top; otherwise the gesture is an
			// ordinary scroll.
			if (getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts mid-list begins recording once it reaches the top, measuring from
			// that point.
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && state != REFRESHING) {
				// Halving the finger distance adds resistance. With headHeight 60, a 150px move
				// gives dy 75 ≥ 60, so the state is RELEASE_TO_REFRESH with top padding 15. An
				// 80px move gives dy 40, so the state is PULL_TO_REFRESH with padding -20.
				int dy = (int) ((ev.getY() - startY) / RATIO);
				if (dy > 0) {
					state = dy >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeadView();
					headView.setPadding(0, dy - headHeight, 0, 0);
					// Keeps the list at row 0 while the header padding grows, so the list does not
					// scroll away from the header.
					setSelection(0);
				} else if (state != DONE) {
					// Pushing back up past the starting point collapses the header.
					state = DONE;
					changeHeadView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// Only a release past the threshold refreshes and a shorter pull collapses; an ongoing
			// REFRESHING state is left as it is.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeadView();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeadView();
			}
			break;
		}
		// Events always reach ListView, so normal scrolling and clicks carry on alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停下时最后一条数据已可见，加载下一页
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isLastRowVisible()) {
			footRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private boolean isLastRowVisible() {
		// The last data row's index is count minus footers minus 1. With 1 header, 10 rows and 1
		// footer, count is 12, so reaching position 10 or 11 counts as the end.
		return getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1;
	}

	private boolean canFootRefresh() {
		// Refuses while a footer load or a header refresh runs, or when the list holds only the
		// header and footer, so an empty list does not request another page.
		return enableFootRefresh && footerRefreshListener != null && !footLoading && state != REFRESHING
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount();
	}

	/** 显示底部加载栏并调用底部加载监听 */
	private void footRefresh() {
		if (canFootRefresh()) {
			footLoading = true;
			footContent.setVisibility(View.VISIBLE);
			footerRefreshListener.footerRefresh();
		}
	}
}
