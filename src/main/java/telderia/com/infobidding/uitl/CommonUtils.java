/*
 * Static helpers for the UI: an error toast from a reply bundle, a shake animation, list merging
 * that builds a new list, and a dp-to-pixel conversion. None keeps state between calls.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.consts.ApplicationGlobal;

/**
 * 公共方法
 */
public class CommonUtils {

    /**
     * Shows the reply's errorMsg, or defaultMsg when the bundle has none.
     */
    public static void showErrMessageToast(Context context, Bundle bundle, String defaultMsg) {
        String msg = null;
        if (bundle != null) {
            msg = bundle.getString(ApplicationGlobal.MESSAGE);
        }
        // An empty message counts as missing, so both null and "" fall back to defaultMsg.
        if (TextUtils.isEmpty(msg)) {
            msg = defaultMsg;
        }
        // No toast is shown when the context is null or when both texts are empty.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 晃动动画
     */
    public static void setShakeAnimation(View view) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator(5) swings the 0-to-10 offset through five full sine cycles, so over
        // 1000 ms the view moves between -10 and +10 pixels, about 200 ms per cycle.
        translateAnimation.setInterpolator(new CycleInterpolator(5));
        translateAnimation.setDuration(1000);
        view.startAnimation(translateAnimation);
    }

    /**
     * The current list with the new items behind it; either may be null.
     */
    public static <T> ArrayList<T> addToArrayList(ArrayList<T> newItems, ArrayList<T> current) {
        // A fresh list is built, so neither argument is changed; current [a, b] and new [c] give
        // [a, b, c].
        ArrayList<T> list = new ArrayList<T>();
        if (current != null) {
            list.addAll(current);
        }
        if (newItems != null) {
            list.addAll(newItems);
        }
        return list;
    }

    /**
     * The current list with the new items behind it; either may be null.
     */
    public static <T> List<T> addToArrayList2(List<T> newItems, List<T> current) {
        List<T> list = new ArrayList<T>();
        if (current != null) {
            list.addAll(current);
        }
        if (newItems != null) {
            list.addAll(newItems);
        }
        return list;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
