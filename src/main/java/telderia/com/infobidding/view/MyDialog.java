/*
 * Dialog whose only addition is a constructor that takes an explicit theme resource.
 */
package telderia.com.infobidding.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义弹出框
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
