/*
 * One bottom-bar entry inflated from XML. After inflation it looks up its title, icon and count
 * children, and its setters then drive those children, so none of the setters can be used before
 * onFinishInflate has run.
 */
package telderia.com.infobidding.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telderia.com.infobidding.R;

// 底部栏item
public class FooterItemView extends LinearLayout {
	private static final String TAG = "FooterItemView";
	private ImageView image;
	private TextView title;
	private TextView count;
	private Context context;

	public FooterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public FooterItemView(Context context) {
		super(context);
		this.context=context;
	}  

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(R.id.footeritem_title);
		image = (ImageView) findViewById(R.id.footeritem_image);
		count = (TextView) findViewById(R.id.footeritem_count);
	}

	/**
	 * 设置文字和图片
	 * 
	 * @param titlestr
	 * @param imageResId
	 */
	public void setItemTitleAndImgRess(String titlestr, int imageResId) {
		title.setText(titlestr);
		image.setImageResource(imageResId);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passes the enabled state to the icon and title only, so their state-dependent drawables
		// or colours follow it; the count badge is left as it is.
		image.setEnabled(enabled);
		title.setEnabled(enabled);
	}

	public void setItemNumberCount(String countstr){
		// A null or empty string hides the badge with GONE, so it takes no space; a value such as
		// "3" makes it visible with that text.
		if(!TextUtils.isEmpty(countstr)){
			count.setVisibility(View.VISIBLE);
			count.setText(countstr);
		}else{
			if(count.getVisibility() == View.VISIBLE){
				count.setVisibility(View.GONE);
			}
		}
	}

}
