package telderia.com.infobidding.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表，列表到顶时下拉显示头部，到底时上拉显示底部；
 * 拉过阈值松开即回调刷新或加载，setRefreshing(false)/setLoadMore(false)收起
 */
public class SuperSwipeRefreshLayout extends LinearLayout {

	public interface OnPullRefreshListener {
		void onRefresh();

		void onPullDistance(int distance);

		void onPullEnable(boolean enable);
	}

	public interface OnPushLoadMoreListener {
		void onLoadMore();

		void onPushEnable(boolean enable);

		void onPushDistance(int distance);
	}

	private View headerView, footerView;
	private OnPullRefreshListener pullRefreshListener;
	private OnPushLoadMoreListener pushLoadMoreListener;
	private final int touchSlop;
	private final int threshold;
	private float downY;
	private int mode; // 0 无，1 下拉，-1 上拉
	private Boolean enable; // 是否已拉过阈值，null 为本次拉动尚未回调

	public SuperSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
	}

	public void setHeaderView(View view) {
		headerView = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setFooterView(View view) {
		footerView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		pullRefreshListener = listener;
	}

	public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
		pushLoadMoreListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		setHeight(headerView, refreshing ? threshold : 0);
	}

	public void setLoadMore(boolean loadMore) {
		setHeight(footerView, loadMore ? threshold : 0);
	}

	private View target() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	private void setHeight(View view, int height) {
		if (view != null) {
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View target = target();
		if (target != null) {
			LayoutParams lp = (LayoutParams) target.getLayoutParams();
			lp.height = 0;
			lp.weight = 1;
			target.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				mode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				pickMode(ev.getY() - downY);
				break;
		}
		return mode != 0;
	}

	/** 列表到顶且下拉为下拉刷新，到底且上拉为上拉加载 */
	private void pickMode(float dy) {
		View target = target();
		if (mode != 0 || target == null) {
			return;
		}
		if (dy > touchSlop && pullRefreshListener != null && !target.canScrollVertically(-1)) {
			mode = 1;
		} else if (dy < -touchSlop && pushLoadMoreListener != null && !target.canScrollVertically(1)) {
			mode = -1;
		}
		enable = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int distance = (int) Math.abs((ev.getY() - downY) / 2);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				mode = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				pickMode(ev.getY() - downY);
				boolean over = distance > threshold;
				if (mode == 1) {
					setHeight(headerView, distance);
					pullRefreshListener.onPullDistance(distance);
					if (enable == null || over != enable) {
						pullRefreshListener.onPullEnable(over);
					}
				} else if (mode == -1) {
					setHeight(footerView, distance);
					pushLoadMoreListener.onPushDistance(distance);
					if (enable == null || over != enable) {
						pushLoadMoreListener.onPushEnable(over);
					}
				}
				enable = over;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean go = enable != null && enable;
				if (mode == 1) {
					setRefreshing(go);
					if (go) {
						pullRefreshListener.onRefresh();
					}
				} else if (mode == -1) {
					setLoadMore(go);
					if (go) {
						pushLoadMoreListener.onLoadMore();
					}
				}
				mode = 0;
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
