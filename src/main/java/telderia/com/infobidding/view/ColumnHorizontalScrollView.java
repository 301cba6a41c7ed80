/*
 * Horizontal tab strip that keeps two edge shade images in step with its scroll position. After
 * each layout and each scroll change, it compares the tab container's width with its own width and
 * the scroll offset. setParam must be called to supply the container and shades; until then the
 * shade update does nothing.
 */
package telderia.com.infobidding.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 栏目标签的横向滚动条：按滚动位置显示或隐藏左右两侧的阴影。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/** 标签容器 */
	private View ll_content;
	/** 更多栏目 */
	private View ll_more;
	/** 栏目整体 */
	private View rl_column;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWitdh = 0;
	private Activity activity;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParam(Activity activity, int mScreenWitdh, LinearLayout ll_content, ImageView leftImage,
			ImageView rightImage, LinearLayout ll_more, RelativeLayout rl_column) {
		this.activity = activity;
		this.mScreenWitdh = mScreenWitdh;
		this.ll_content = ll_content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.ll_more = ll_more;
		this.rl_column = rl_column;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Recomputed after layout because the widths are only known then, for example after tabs
		// are added.
		updateShade(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	/** 内容比可见宽度宽时，左右还有未显示的标签就显示对应一侧的阴影 */
	private void updateShade(int scrollX) {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		// Example: content 800 and visible 360 at scrollX 0 hide the left shade and show the right
		// one, since 0 + 360 < 800. At scrollX 440, 440 + 360 = 800, so only the left shade shows.
		int contentWidth = ll_content.getWidth();
		int visibleWidth = getWidth();
		// Content that fits hides both shades, whatever the scroll offset.
		if (contentWidth <= visibleWidth) {
			setShade(leftImage, View.GONE);
			setShade(rightImage, View.GONE);
			return;
		}
		setShade(leftImage, scrollX > 0 ? View.VISIBLE : View.GONE);
		setShade(rightImage, scrollX + visibleWidth < contentWidth ? View.VISIBLE : View.GONE);
	}

	private void setShade(ImageView image, int visibility) {
		// Visibility is written only when it differs, so repeated scroll callbacks leave an
		// unchanged shade alone.
		if (image.getVisibility() != visibility) {
			image.setVisibility(visibility);
		}
	}
}
