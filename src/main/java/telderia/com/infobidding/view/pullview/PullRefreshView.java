package telderia.com.infobidding.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import telderia.com.infobidding.R;

/**
 * A vertical container for one scrolling view. When that view is at its top, pulling down shows a
 * header above it; releasing it past the threshold keeps the header showing and calls
 * OnPullDownRefreshListener.onRefresh(), until refreshFinish() hides it again.
 */
public class PullRefreshView extends LinearLayout {

	public interface OnPullDownRefreshListener {
		void onRefresh();
	}

	/**
	 * Told when the pull header starts showing and when it is gone again.
	 */
	public interface OnChangeExternalListener {
		void onShowView();

		void onDismissView();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_REFRESHING = 2;

	private TextView header;
	private int state = STATE_IDLE;
	private int threshold;
	private int touchSlop;
	private float downY;
	private boolean pullDownEnable = true;

	private OnPullDownRefreshListener refreshListener;
	private OnChangeExternalListener externalListener;

	public PullRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(0xff666666);
		header.setText(R.string.home_pull_down);
		// The header is the first child; the children from the layout follow it.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnPullDownRefreshListener(OnPullDownRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnChangeExternalListener(OnChangeExternalListener listener) {
		this.externalListener = listener;
	}

	public void setPullDownEnable(boolean enable) {
		this.pullDownEnable = enable;
	}

	/**
	 * Ends a refresh: the header is hidden again.
	 */
	public void refreshFinish() {
		hideHeader();
	}

	/** The scrolling view from the layout, or null while there is none. */
	private View getContent() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private boolean isContentAtTop() {
		View content = getContent();
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullDownEnable || state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - downY > touchSlop && isContentAtTop()) {
					startPull();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullDownEnable || state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float distance = ev.getY() - downY;
				if (state != STATE_PULL) {
					if (distance <= touchSlop || !isContentAtTop()) {
						return true;
					}
					startPull();
				}
				int height = (int) Math.max(0, distance / 2);
				setHeaderHeight(height);
				header.setText(height >= threshold ? R.string.home_pull_release : R.string.home_pull_down);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == STATE_PULL) {
					if (header.getLayoutParams().height >= threshold) {
						state = STATE_REFRESHING;
						setHeaderHeight(threshold);
						header.setText(R.string.home_pull_refreshing);
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
					} else {
						hideHeader();
					}
				}
				return true;
			default:
				return true;
		}
	}

	private void startPull() {
		state = STATE_PULL;
		header.setText(R.string.home_pull_down);
		if (externalListener != null) {
			externalListener.onShowView();
		}
	}

	private void hideHeader() {
		boolean shown = state != STATE_IDLE;
		state = STATE_IDLE;
		setHeaderHeight(0);
		header.setText(R.string.home_pull_down);
		if (shown && externalListener != null) {
			externalListener.onDismissView();
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}
}
