/*
 * Horizontal download bar that fills a rounded track in proportion to progress and centers a label
 * picked by a small state machine. The constructor reads colors, sizes, max and text visibility
 * from the RoundProgressBar styleable. setProgress moves the state to downloading or, at max, to
 * done; the click wrapper from setBeginClickListener moves the initial state to the start state;
 * canDownload reports whether the state allows a new download. setMax and setProgress are
 * synchronized and repaint through postInvalidate, so progress can come from a worker thread.
 */
package telderia.com.infobidding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import telderia.com.infobidding.R;

/**
 * Description:自定义下载进度Progress
 */
public class LinearPrograssView extends View {
	/* 画笔 */
	private Paint paint;
    //初始化下载按钮状态
	public final static int STATE_INIT = 0;
	/**
	 * Reached only from STATE_INIT by the wrapped click listener, or through setState.
	 */
	public final static int STATE_DOWNLOAD = 1;
    //下载中的状态
    public final static int STATE_DOWNLOADING = 2;
    //下载错误状态
    public final static int STATE_DOWNLOAD_ERROR = 3;
    //下载完成状态
    public final static int STATE_DOWNLOAD_OK = 4;
	//当前的进度条状态
	private int state = STATE_INIT;
	/* 圆弧的颜色 */
	private int roundColor;
	/* 圆弧进度的颜色 */
	private int roundProgressColor;
	/* 中间进度百分比的字符串的颜色 */
	private int textColor;
	/* 中间进度百分比的字符串的字体 */
	private float textSize;

	/* 圆环的宽度 */
	private float roundWidth;
	
	/* 最大进度 */
	private int max;
	/* 当前进度 */
	private int progress;
	/* 是否显示中间的进度 */
	private boolean textIsDisplayable;

	public LinearPrograssView(Context context) {
		this(context, null);
	}

	public LinearPrograssView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initPaint(){
		if(paint == null){
			paint = new Paint();
		}
	}
	public LinearPrograssView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		
		/* 获取自定义的属性 */
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = mTypedArray.getColor(0, 0xFF00FF00);
		roundProgressColor = mTypedArray.getColor(1, 0xFF0000FF);
		textColor = mTypedArray.getColor(3, 0xFFFFFFFF);
		// getDimension returns pixels, so the defaults are 15 px text and a 5 px roundWidth.
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 100);
		textIsDisplayable = mTypedArray.getBoolean(7, true);

		mTypedArray.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		/* 画出背景然后覆盖 */
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿

		// roundWidth is the corner radius of both rectangles; with FILL style the stroke width set
		// above does not change what is drawn.
		canvas.drawRoundRect(new RectF(0,0,getWidth(),getHeight()), roundWidth,roundWidth, paint);

		paint.setColor(roundProgressColor); // 设置进度的颜色
        paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿

		// Integer arithmetic: width 300, progress 37 and max 100 give a bar 111 px wide. A max of 0
		// draws no bar.
		canvas.drawRoundRect(new RectF(0,0,max == 0 ? 0 : getWidth()*progress/max,getHeight()), roundWidth,roundWidth, paint);
		
		/*
		 * 绘制进度的文字
		 */
		paint.setStrokeWidth(0);	
		paint.setColor(textColor);
		paint.setTextSize(textSize);				
		String drawText = "";
		 /**
		  * 根据当前的状态更改字体
		  */
		if(STATE_INIT == state){
			drawText = "下载到手机";
		}else if(STATE_DOWNLOAD == state){
			drawText = "开始下载";
		}else if(STATE_DOWNLOADING == state){
			// Truncated, not rounded: 2 of 3 shows 66%. With max 0 the division gives NaN, which
			// casts to 0.
			int precent = (int) (((float) progress / (float) max) * 100);
			drawText = precent + "%";
		}else if(STATE_DOWNLOAD_OK == state){
			drawText = "点击打开";
		}else if(STATE_DOWNLOAD_ERROR == state){
			drawText = "下载失败，点击重试";
		}
		float textWidth = paint.measureText(drawText); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		if (textIsDisplayable){
			// The baseline sits half a text size below the middle: height 40 and size 20 put it at
			// 30, roughly centering the glyphs.
			canvas.drawText(drawText, getWidth() / 2- textWidth / 2, getHeight() / 2 + textSize / 2, paint); // 画出进度百分比
		}

	}
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * 
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values at or above max are clamped and mark the download done: with max 100, 120 stores
		// 100 and shows the done label.
		if (progress >= max) {
			progress = max;
			state = STATE_DOWNLOAD_OK;
		}else{
			state = STATE_DOWNLOADING;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
		

	}
    
	/**
	 * 
	 * 功 能:设置下载状态按钮点击后的监听动作
	 * @param l
	 */
	public void setBeginClickListener(final OnClickListener l){
		// A null listener registers nothing and leaves any earlier click listener in place.
		if(l != null){
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The caller's listener runs before the state change, so canDownload still
					// returns true inside it on the first click.
					l.onClick(v);
					if(state == STATE_INIT){
						state = STATE_DOWNLOAD;
						postInvalidate();
					}
					
				}
			});
		}
	}
	/**
	 * 
	 * 功 能:检测按钮是否能够下载
	 * @return
	 */
	public boolean canDownload(){
		return (state == STATE_INIT || state == STATE_DOWNLOAD_ERROR);
	}
	
	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * Color and size setters do not invalidate; the new value shows on the next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}
	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}



	public int getState() {
		return state;
	}

	public void setState(int state) {
		// Any int is accepted; a value outside the five constants draws an empty label.
		this.state = state;
		postInvalidate();
	}
	

}
