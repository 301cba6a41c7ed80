/*
 * Footer item built from an inflated layout holding a title, an image and a count badge; the three
 * children are found in onFinishInflate, so every setter here needs inflation to have finished or
 * it dereferences null fields.
 */
package telderia.com.infobidding.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telderia.com.infobidding.R;

public class FooterItemView extends LinearLayout{
private static final String TAG = FooterItemView.class.getSimpleName();
	private TextView title;
	private TextView count;
	private ImageView image;
private Context context;
	public FooterItemView(Context context) {
		super(context);
		this.context = context;
	}

	public FooterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) this.findViewById(R.id.footeritem_title);
		image = (ImageView) findViewById(R.id.footeritem_image);
		count = (TextView)findViewById(R.id.footeritem_count);
	}

	/**
	 * A null or empty count hides the badge, also while the item or a parent is hidden.
	 */
	public void setItemNumberCount(String count) {
		if (!TextUtils.isEmpty(count)) {
			this.count.setVisibility(View.VISIBLE);
			this.count.setText(count);
		} else {
			// Only a visible badge is switched to GONE; an INVISIBLE one is left as it is.
			if(this.count.getVisibility() == View.VISIBLE){
				this.count.setVisibility(View.GONE);
			}
		}
	}

	public void setItemTitleAndImgRess(String title, int res) {
		this.title.setText(title);
		image.setImageResource(res);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabled state is passed on to the image and title; the count badge keeps its own.
		super.setEnabled(enabled);
		image.setEnabled(enabled);
		title.setEnabled(enabled);
	}
}
