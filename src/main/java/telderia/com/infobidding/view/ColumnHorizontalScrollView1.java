/*
 * Plain HorizontalScrollView with the three standard constructors; setParam stores the activity, a
 * screen width and the tab container in fields without touching layout or scrolling.
 */
package telderia.com.infobidding.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 定制信息标签的横向滚动条。
 */
public class ColumnHorizontalScrollView1 extends HorizontalScrollView {
	private LinearLayout ll_content;
	/**
	 * Stays 0 until setParam supplies a width.
	 */
	private int mScreenWitdh = 0;
	private Activity activity;

	public ColumnHorizontalScrollView1(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParam(Activity activity, int mScreenWitdh, LinearLayout ll_content) {
		this.activity = activity;
		this.mScreenWitdh = mScreenWitdh;
		this.ll_content = ll_content;
	}
}
