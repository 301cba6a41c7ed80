/*
 * Maps the device's active network to a short label: Wi-Fi, a mobile generation derived from the
 * radio subtype, or the platform's own type or subtype name for anything else. The result is never
 * null, and no connection or no ConnectivityManager gives an empty string.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型
 */
public class NetUtil {

    /**
     * WIFI, 2G, 3G, 4G, or "" when there is no connection.
     */
    public static String GetNetworkType(Context context) {
        String strNetworkType = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype switch groups the older radio technologies into 2G, the UMTS, EVDO
                // and HSPA family into 3G, and only LTE into 4G.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        strNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4G";
                        break;
                    default:
                        // Any mobile subtype not listed above falls through to the platform's
                        // subtype name instead of a generation label.
                        strNetworkType = networkInfo.getSubtypeName();
                        break;
                }
            } else {
                // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, report
                // the platform's type name.
                strNetworkType = networkInfo.getTypeName();
            }
        }
        // Guards against a null name from the platform getters, so callers always get a non-null
        // string.
        return strNetworkType == null ? "" : strNetworkType;
    }
}
