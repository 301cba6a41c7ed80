/*
 * Independent static string helpers with no shared state. Each handles null input in its own way,
 * mostly by returning an empty or unchanged value rather than throwing.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 是否纯数字
     */
    public static boolean isNumeric(String str) {
        // An empty string fails because the pattern needs at least one digit, and only ASCII 0-9
        // count, so full-width digits are rejected.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Splits a "|"-separated list (names or links of attachments, with a trailing "|"); never null.
     */
    public static String[] convertStrToArray(String str) {
        if (str == null || str.length() == 0) {
            return new String[0];
        }
        ArrayList<String> list = new ArrayList<String>();
        int start = 0;
        int index;
        // Splits by hand rather than with String.split, whose regex treats '|' as special. For
        // example, 'a.doc|b.pdf|' yields two entries, while 'a||b' keeps an empty middle entry.
        while ((index = str.indexOf('|', start)) >= 0) {
            list.add(str.substring(start, index));
            start = index + 1;
        }
        // Text after the last separator is kept only when it is non-empty, which is why a trailing
        // '|' adds no empty last element.
        if (start < str.length()) {
            list.add(str.substring(start));
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 全角转半角
     */
    public static String fullToHalf(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 maps to an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Replaces every flag in source with replacement.
     */
    public static String StringToStringAtStringFlag(String replacement, String source, String flag) {
        // An empty flag is excluded because String.replace with an empty target would insert the
        // replacement between every character.
        if (source == null || flag == null || flag.length() == 0) {
            return source;
        }
        // A null replacement deletes each occurrence of the flag instead of inserting the text
        // "null".
        return source.replace(flag, replacement == null ? "" : replacement);
    }

    /**
     * Sets text with a red "NEW" mark behind it.
     */
    public static void setNew(Context context, TextView textView, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        builder.append(" ");
        // start marks where NEW begins, after the separating space, so both spans cover only those
        // three letters.
        int start = builder.length();
        builder.append("NEW");
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_EXCLUSIVE keeps any text appended later from inheriting the red color and the
        // 0.8x size.
        builder.setSpan(new RelativeSizeSpan(0.8f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 时间戳加随机数
     */
    public static String getTimeRandom() {
        // nextInt(9000) + 1000 gives 1000..9999, so the token is the millisecond timestamp
        // followed by exactly four digits.
        return System.currentTimeMillis() + "" + (new Random().nextInt(9000) + 1000);
    }
}
