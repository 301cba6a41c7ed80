package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK (no push service exists here): it keeps the stopped flag,
 * hands out no registration id (as before a registration) and answers the alias callback
 * with success on the main thread.
 */
public class JPushInterface {

	private static boolean stopped = false;

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
