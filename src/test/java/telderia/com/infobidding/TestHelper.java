package telderia.com.infobidding;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.CheckTokenThread;
import telderia.com.infobidding.thread.LoginThread;
import telderia.com.infobidding.thread.bean.LoginRequestBean;
import telderia.com.infobidding.thread.bean.SessionIdRequertBean;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper until a condition holds, as the app's threads post their answers to it. */
public class TestHelper {

	/**
	 * Runs the main looper in a short loop, the fake clock 100 ms on each turn, until the condition holds
	 * or a few seconds pass; returns whether it held.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/**
	 * Logs in through the app's own threads, as LoginActivity does after getSessionId, and stores what it stores.
	 */
	public static void login(String phone, String pwd) throws Exception {
		SharedPreferences sp = MyApplication.getSharePre();
		JSONObject session = new JSONObject(answer(h -> new CheckTokenThread(h, new SessionIdRequertBean()), 1));
		sp.edit().putString("sessionidkey", session.getString("sessionId")).putString("md5key", session.getString("signKey"))
				.putString("aeskey", session.getString("cryptKey")).commit();
		LoginRequestBean info = new LoginRequestBean();
		info.setLoginType("1");
		info.setAccount(phone);
		info.setPwd(pwd);
		JSONObject user = new JSONObject(answer(h -> new LoginThread(h, info), 202));
		sp.edit().putString("md5key", user.getString("signKey")).putString("aeskey", user.getString("cryptKey"))
				.putString(ApplicationGlobal.USERID, user.getString("userId")).putString("dypassword", user.getString("token"))
				.putString(ApplicationGlobal.LOGINACCOUNT, phone).commit();
	}

	/** Runs a request thread of the app with a handler on the main looper and returns its errorMsg on the given success code. */
	private static String answer(Function<Handler, Thread> thread, int success) {
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		};
		thread.apply(handler).start();
		if (!waitFor(() -> got[0] != null) || got[0].what != success) {
			throw new AssertionError("the request failed: " + (got[0] == null ? "no answer" : got[0].getData()));
		}
		return got[0].getData().getString("errorMsg");
	}
}
