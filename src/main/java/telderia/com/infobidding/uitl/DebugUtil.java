/*
 * Logging wrappers that write to Log only while ApplicationGlobal.DEBUG is true.
 */
package telderia.com.infobidding.uitl;

import android.util.Log;

import telderia.com.infobidding.consts.ApplicationGlobal;

/**
 * 调试日志
 */
public class DebugUtil {

    public static void d(String tag, String msg) {
        if (ApplicationGlobal.DEBUG) {
            // Prefixing "" turns a null msg into the text "null".
            Log.d(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ApplicationGlobal.DEBUG) {
            Log.e(tag, "" + msg);
        }
    }
}
