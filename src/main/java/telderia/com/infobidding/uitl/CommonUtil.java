/*
 * Answers two network questions for a Context: checkNetWork passes the call to
 * DeviceUtil.checkNetWorkReady, and isWifi tests that the active network is connected and is
 * Wi-Fi.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class CommonUtil {

    /**
     * 网络是否连接
     */
    public boolean checkNetWork(Context context) {
        return DeviceUtil.checkNetWorkReady(context);
    }

    /**
     * 当前是否WIFI
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false rather than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
