/*
 * Reads device facts through static calls: display size from the context's resources, network and
 * storage state, SIM and device ids from TelephonyManager, and build fields. The two id readers
 * catch every exception and never return null, so callers get "" or a fallback instead of a
 * failure.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getWindowW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getWindowH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 网络是否连接
     */
    public static boolean checkNetWorkReady(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which also reads as offline.
        return info != null && info.isConnected();
    }

    /**
     * SD卡是否可用
     */
    public static boolean checkSDCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SIM卡IMSI; "" when it cannot be read.
     */
    public static String getIMSI(Context context) {
        String imsi = null;
        // Reading the subscriber id can throw, for instance a SecurityException without the
        // phone-state permission; it is caught and logged.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi == null ? "" : imsi;
    }

    /**
     * 设备号(IMEI); the Android id when the IMEI cannot be read.
     */
    public static String getESN(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unreadable IMEI falls back to Settings.Secure.ANDROID_ID, and a null from
        // that gives "".
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * 手机型号
     */
    public static String getMODEL(Context context) {
        return Build.MODEL;
    }

    /**
     * 系统版本号(SDK)
     */
    public static String getVERSIONCODES(Context context) {
        // Gives the SDK level as text, so SDK_INT 23 becomes "23".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 系统版本
     */
    public static String getRELEASE(Context context) {
        return Build.VERSION.RELEASE;
    }
}
