/*
 * Gives the account tests their shared setup and helpers. Before each test the stub server is
 * started and reset, the shared preferences are fetched, and the static firstLoadDialog is set
 * back to 0, so state from an earlier test does not leak in. appStart repeats the session fetch
 * that runs when the app starts, through CheckTokenThread and run, and stores the keys. logsIn
 * turns TestHelper.login's failure into false. The remaining helpers build activities, read the
 * next started intent, and set or read a view's text.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.CheckTokenThread;
import telderia.com.infobidding.thread.bean.DeviceBean;
import telderia.com.infobidding.thread.bean.SessionIdRequertBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: a fresh stand-in, the session that the app's start gets, a login check. */
public abstract class AccountsTestBase {

	protected SharedPreferences sp;
	private final List<Message> replies = new ArrayList<Message>();
	/**
	 * The handler runs on the main looper, so replies fill only while TestHelper.waitFor turns it;
	 * each message is copied because the original is recycled after handleMessage.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};

	@Before
	public void freshServer() {
		StubServer.start();
		StubServer.reset();
		sp = MyApplication.getSharePre();
		Constants.firstLoadDialog = 0;
	}

	private Message run(Thread thread) {
		// Cleared before each start, so the first reply is this thread's.
		replies.clear();
		thread.start();
		assertTrue(TestHelper.waitFor(() -> !replies.isEmpty()));
		return replies.get(0);
	}

	/** The session that WelcomeActivity fetches at the app's start, stored as it stores it. */
	protected void appStart() throws Exception {
		SessionIdRequertBean bean = new SessionIdRequertBean();
		bean.setDeviceInfo(new DeviceBean());
		Message m = run(new CheckTokenThread(handler, bean));
		assertEquals(1, m.what);
		JSONObject o = new JSONObject(m.getData().getString("errorMsg"));
		sp.edit().putString("sessionidkey", o.getString("sessionId")).putString("md5key", o.getString("signKey"))
				.putString("aeskey", o.getString("cryptKey")).commit();
	}

	/** Whether the account logs in (TestHelper.login, which stores what LoginActivity stores). */
	protected static boolean logsIn(String phone, String pwd) throws Exception {
		// TestHelper.login throws AssertionError when a request gives no reply or not its success
		// code; other exceptions still propagate.
		try {
			TestHelper.login(phone, pwd);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	protected static <T extends Activity> T start(Class<T> c) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(c).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The activity that a screen started next; asserts its class. */
	protected static Intent next(Activity from, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each call gives the next
		// started activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean toastIs(String text) {
		// A null latest toast never equals the text, so this is false when no toast was shown.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}
}
