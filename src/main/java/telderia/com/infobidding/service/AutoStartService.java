/*
 * Applies the saved push switch to JPush each time the service is started. With the switch on, or
 * not yet saved, stopped push is resumed; with it off, running push is stopped. onBind returns
 * null, so the service cannot be bound. When destroyed, it calls ServiceUtil.openPushService with
 * itself before removing any foreground notification.
 */
package telderia.com.infobidding.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.uitl.ServiceUtil;

/**
 * 启停服务
 */

public class AutoStartService extends Service {

	public SharedPreferences sp;
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		sp = MyApplication.getSharePre();
		boolean pushSwitch = sp.getBoolean(ApplicationGlobal.PUSHSWITCH, true);
		if(pushSwitch){//开启推送
			// isPushStopped is checked first, so resumePush or stopPush is called only when the
			// push state has to change.
			if (JPushInterface.isPushStopped(AutoStartService.this)){
		        JPushInterface.resumePush(AutoStartService.this);
			}
		}else{//关闭推送
			if (!JPushInterface.isPushStopped(AutoStartService.this)){
				JPushInterface.stopPush(AutoStartService.this);
			}
		}
		System.out.println("推送服务启动了");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		System.out.println("推送服务挂掉了");
		ServiceUtil.openPushService(this);
	    stopForeground(true);
		super.onDestroy();
	}
}
