/*
 * Input field whose right compound drawable acts as a clear button. The icon is put into or taken
 * out of the right drawable slot according to focus and text length, and a touch lifted inside the
 * icon's horizontal band empties the field. The view listens to its own text changes, and hasFocus
 * records focus so that typing only shows the icon while the field is focused.
 */
package telderia.com.infobidding.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import telderia.com.infobidding.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable clearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable; one set in XML is reused, otherwise the bundled clear
		// icon is loaded.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
		}
		// setCompoundDrawables, unlike the WithIntrinsicBounds variant, needs explicit bounds, so
		// they are set once here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		// The icon starts hidden, which also removes any XML-set right drawable until the field
		// has both focus and text.
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checking the current right drawable means taps in that area only clear the field while
		// the icon is showing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int x = (int) event.getX();
			// The band runs from where the total right padding begins (the icon plus its drawable
			// padding) to the inner edge of the plain right padding.
			if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
				// Clearing triggers onTextChanged, which hides the icon while focused, and the
				// event still goes on to super afterwards.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Losing focus always hides the icon, even when text remains.
		hasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], visible ? clearDrawable : null, ds[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
