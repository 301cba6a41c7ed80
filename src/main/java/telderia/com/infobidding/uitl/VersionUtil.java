/*
 * Reads the app's own versionName from the package manager, returning an empty string when the
 * package lookup fails.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionUtil {

    /**
     * The app's versionName; "" when it cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
