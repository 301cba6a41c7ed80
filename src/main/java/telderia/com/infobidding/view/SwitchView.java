/*
 * Switch made of an inflated image and text: tapping the image flips the stored open flag, swaps
 * its background between the on and off drawables and tells the registered listener the new value.
 * setSwitchState changes flag and background without notifying the listener. The children are
 * found in onFinishInflate, so setSwitchState before inflation dereferences a null image.
 */
package telderia.com.infobidding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telderia.com.infobidding.R;

/**
 * Description: 自定义 switch 开关按钮
 */
public class SwitchView extends LinearLayout{
private static final String TAG = SwitchView.class.getSimpleName();
	private TextView switchText;
	private ImageView switchImage;
	private boolean statesOpen = false;
	private Context context;
	public interface SwitchButonChangeListener{
		void  onSwitchButtonChange(boolean isOpen);
	}
	private SwitchButonChangeListener onSwitchButtonChangeListener;
	public SwitchButonChangeListener getOnSwitchButtonChangeListener() {
		return onSwitchButtonChangeListener;
	}
	public void setOnSwitchButtonChangeListener(SwitchButonChangeListener onSwitchButtonChangeListener) {
		this.onSwitchButtonChangeListener = onSwitchButtonChangeListener;
	}
	public SwitchView(Context context) {
		super(context);
		this.context = context;
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		switchImage = (ImageView) findViewById(R.id.switch_image);
		switchText = (TextView) findViewById(R.id.switch_text);
		switchImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips first, so both the background and the listener see the new value.
				statesOpen = !statesOpen;
				if(statesOpen){
					switchImage.setBackgroundResource(R.drawable.turn_on);
				}else{
					switchImage.setBackgroundResource(R.drawable.turn_off);
				}
				if(onSwitchButtonChangeListener != null){
					onSwitchButtonChangeListener.onSwitchButtonChange(statesOpen);
				}
			}
		});
	}
	/**
	 * 
	 * 功 能: 获取开关状态
	 * @return
	 */
	public boolean getSwitchState(){
		return statesOpen;
	}
	/**
	 * 
	 * 功 能: 设置当前按钮状态
	 * @param isOpen
	 */
	public void setSwitchState(boolean isOpen){
		this.statesOpen = isOpen;
		if(statesOpen){
			switchImage.setBackgroundResource(R.drawable.turn_on);
		}else{
			switchImage.setBackgroundResource(R.drawable.turn_off);
		}
	}
	/**
	 * 
	 * 功 能:设置说明文字
	 * @param text
	 */
	public void setSwitchText(String text){
		// Unlike setSwitchState, this is ignored rather than failing when the text child has not
		// been found.
		if(switchText != null){
			if(switchText.getVisibility() != View.VISIBLE){
				// Text hidden in the layout becomes visible once any text is set.
				switchText.setVisibility(View.VISIBLE);
			}
			switchText.setText(text);
		}
	}
}
