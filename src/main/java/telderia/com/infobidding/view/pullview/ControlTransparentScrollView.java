package telderia.com.infobidding.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import telderia.com.infobidding.view.ScrollViewListener;

/**
 * The home ScrollView; it tells its ScrollViewListener every change of its scroll position.
 */
public class ControlTransparentScrollView extends ScrollView {

	private ScrollViewListener listener;

	public ControlTransparentScrollView(Context context) {
		super(context);
	}

	public ControlTransparentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlTransparentScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(ScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
