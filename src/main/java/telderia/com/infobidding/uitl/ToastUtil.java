/*
 * Shows plain or custom-styled toasts; the short and long helpers show nothing when the context is
 * null or the text is null or empty.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    public static void showLongToast(Context context, String text) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showShortToast(Context context, String text) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the toast view by hand: centered white text on the given background resource, with 10
     * dp of padding on each side converted to pixels by CommonUtils.dip2px. It does no null or
     * empty check itself, so the wrappers below supply those checks.
     */
    public static void showCustomToast(Context context, String message, int res, int duration) {
        TextView showView = new TextView(context);
        showView.setText(message);
        showView.setBackgroundResource(res);
        showView.setTextColor(context.getResources().getColor(android.R.color.white));
        showView.setGravity(Gravity.CENTER);
        showView.setPadding(CommonUtils.dip2px(context, 10.0F), CommonUtils.dip2px(context, 10.0F),
            CommonUtils.dip2px(context, 10.0F), CommonUtils.dip2px(context, 10.0F));
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(showView);
        toast.show();
    }

    public static void showShortCustomToast(Context context, String message, int res) {
        if (context != null && message != null && message.length() > 0) {
            showCustomToast(context, message, res, Toast.LENGTH_SHORT);
        }
    }

    public static void showLongCustomToast(Context context, String message, int res) {
        if (context != null && message != null && message.length() > 0) {
            showCustomToast(context, message, res, Toast.LENGTH_LONG);
        }
    }
}
