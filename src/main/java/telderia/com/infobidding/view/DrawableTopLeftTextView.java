/*
 * Draws a text view's text a second time just below its top compound drawable, then a copy of that
 * drawable's bitmap, before the normal text view drawing runs. init takes the view's own text
 * paint, recolors it, measures one line height from its font metrics and reads the compound
 * drawables once; onDraw uses those three results on every frame.
 */
package telderia.com.infobidding.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableTopLeftTextView extends TextView {
    private int leftMargin = 40;
    private Paint mPaint;
    private float fFontHeight;

    private Drawable[] drawables;

    public DrawableTopLeftTextView(Context context) {
        super(context);
        init();
    }

    public DrawableTopLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableTopLeftTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The cast requires a BitmapDrawable; any other drawable type makes this throw
     * ClassCastException.
     */
    private static final Bitmap getBitmap(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    private void init() {
        mPaint = getPaint();
        mPaint.setColor(Color.parseColor("#cccccccc"));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up to whole
        // pixels.
        fFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        drawables = this.getCompoundDrawables();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawables != null) {
            // top compound drawable
            Drawable drawable = drawables[1];
            if (drawable != null) {
                // The baseline sits one line height below the drawable's intrinsic height, raised
                // 5 px, on this view's own canvas: height 48 and font 15 give 58.
                float textY = drawable.getIntrinsicHeight() + fFontHeight -5;
                canvas.drawText(getText().toString(), 0, textY, mPaint);
                // The clip holds for the drawable only; restore lifts it before super.onDraw.
                canvas.save();
                canvas.clipRect(drawable.getBounds());
                // The bitmap starts leftMargin (40) px from the left at the top edge, and only the
                // part inside the drawable's bounds shows.
                canvas.drawBitmap(getBitmap(drawable), leftMargin, 0, mPaint);
                drawable.draw(canvas);
                canvas.restore();
            }

        }
        super.onDraw(canvas);
    }
}
