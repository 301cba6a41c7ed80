/*
 * Starts the app's AutoStartService unless the system already lists a running service with that
 * class name.
 */
package telderia.com.infobidding.uitl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import telderia.com.infobidding.service.AutoStartService;

/**
 * 服务启动相关工具类
 */

public class ServiceUtil {

    public static void openPushService(Context context) {
        Intent i = new Intent(context, AutoStartService.class);
        // The string must equal AutoStartService's fully qualified class name, because
        // checkServiceIsAlive compares it with each running service's class name.
        boolean isOpened = checkServiceIsAlive(context, "telderia.com.infobidding.service.AutoStartService");
        if (isOpened == false) {
            context.startService(i);
        }
    }

    // 判断服务是否启动
    public static boolean checkServiceIsAlive(Context context, String servicename) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every running service rather than a capped count; an empty
        // list gives false.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {

            if (servicename.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
