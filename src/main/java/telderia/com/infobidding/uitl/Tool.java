/*
 * Static helpers for views and input with no shared state. The wrapping helper measures text with
 * the TextView's own Paint and width, so it only gives a useful result after the view has been
 * laid out.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 常用工具
 */
public class Tool {

    /**
     * Shows a short Toast; a null context or text shows nothing.
     */
    public static void initToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否手机号
     */
    public static boolean isMobileNumber(String mobiles) {
        // Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9, for example
        // 13812345678. Spaces, dashes or a +86 prefix fail.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * The TextView's text with line breaks put in where a line would be wider than the view.
     */
    public static String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString();
        final Paint tvPaint = tv.getPaint();
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // Before layout the width is 0, or the padding exceeds it, so the text is returned
        // unchanged rather than broken at every character.
        if (tvWidth <= 0) {
            return rawText;
        }
        // Carriage returns are dropped, and limit -1 keeps trailing empty strings, so existing
        // blank lines survive.
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n", -1);
        StringBuilder sbNewText = new StringBuilder();
        for (int l = 0; l < rawTextLines.length; l++) {
            String rawTextLine = rawTextLines[l];
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                // Widths are summed one char at a time. When a char pushes the line past the view
                // width, a break is emitted, the width is reset, and i is decremented so the same
                // char starts the new line. With width 100 and 40-wide chars, the third char
                // reaches 120, so it moves down and starts the next line at 40.
                for (int i = 0; i != rawTextLine.length(); ++i) {
                    char ch = rawTextLine.charAt(i);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --i;
                    }
                }
            }
            // The original line breaks are restored between lines but not after the last one.
            if (l < rawTextLines.length - 1) {
                sbNewText.append("\n");
            }
        }
        return sbNewText.toString();
    }
}
