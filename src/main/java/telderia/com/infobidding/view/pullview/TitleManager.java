/*
 * Holds a title view and fades its background: initState, only when all three references are
 * non-null, gives the view a fixed color at alpha 0, and changeViewState then sets the alpha from
 * 0 (clear) to 255 (opaque). changeViewState dereferences view and its background directly, so it
 * needs a view that has a background.
 */
package telderia.com.infobidding.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class TitleManager {

	private Context mContext;
	private View view;
	private EditText search;
	private RelativeLayout layout;
	
	public TitleManager(){}
	public TitleManager(Context mContext,View view,EditText search,RelativeLayout layout){
		this.mContext = mContext;
		this.view = view;
		this.search = search;
		this.layout = layout;
	}
	
	
	
	public void changeState(){
		
	}
	
	/**
	 * 改变搜索布局透明状态
	 * @param alpha
	 */
	public void changeViewState(int alpha){
		view.getBackground().setAlpha(alpha);
	}
	
	/**
	 * 标题的初始状态
	 */
	public void initState(){
		if(view != null && search != null && layout != null){
			view.setBackgroundColor(Color.parseColor("#1e82d2"));
			view.getBackground().setAlpha(0);
		}
		
	}
}
