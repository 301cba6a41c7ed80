/*
 * Checks how the session keys from getSessionId, loginByAcc and loginByToken serve later requests,
 * through the app's own request threads and the stub server. Each request goes through run, which
 * starts the thread, lets it post to a handler on the main looper, and waits there for the first
 * reply. newSession and login store the returned keys in shared preferences under the names the
 * app reads, so later threads pick them up. The tests check that the stored session keys serve a
 * plain request, that login replaces them so the old ones are refused, and that a token login
 * gives a new session id under which the user is still known.
 */
package telderia.com.infobidding.thread;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.bean.UserInfo;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.thread.bean.DeviceBean;
import telderia.com.infobidding.thread.bean.DyPwdLoginRequertBean;
import telderia.com.infobidding.thread.bean.LoginRequestBean;
import telderia.com.infobidding.thread.bean.SessionIdRequertBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The session keys as getSessionId, loginByAcc and loginByToken give them, through the app's threads. */
@RunWith(RobolectricTestRunner.class)
public class SessionKeyTest {

    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the framework recycles msg once handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    };

    @BeforeClass
    public static void server() {
        // The server is started once for the class and never reset here, so sessions made by one
        // test stay on it.
        StubServer.start();
    }

    private Message run(Thread thread) {
        // Clearing before the start keeps an earlier request's reply from being taken for this
        // one.
        replies.clear();
        thread.start();
        assertTrue(TestHelper.waitFor(() -> !replies.isEmpty()));
        return replies.get(0);
    }

    private SharedPreferences sp() {
        return MyApplication.getSharePre();
    }

    /** getSessionId; stores the keys as WelcomeActivity does. */
    private JSONObject newSession() throws Exception {
        SessionIdRequertBean bean = new SessionIdRequertBean();
        bean.setDeviceInfo(new DeviceBean());
        Message m = run(new CheckTokenThread(handler, bean));
        // On success the reply code is 1, and errorMsg carries the JSON body with the keys.
        assertEquals(1, m.what);
        JSONObject o = new JSONObject(m.getData().getString("errorMsg"));
        sp().edit().putString("sessionidkey", o.getString("sessionId")).putString("md5key", o.getString("signKey"))
                .putString("aeskey", o.getString("cryptKey")).commit();
        return o;
    }

    /** loginByAcc; stores what LoginActivity stores. */
    private JSONObject login() throws Exception {
        LoginRequestBean bean = new LoginRequestBean();
        bean.setLoginType("1");
        bean.setAccount("13800000001");
        bean.setPwd("123456");
        Message m = run(new LoginThread(handler, bean));
        // The login thread's success code is 202, not 1.
        assertEquals(202, m.what);
        JSONObject o = new JSONObject(m.getData().getString("errorMsg"));
        sp().edit().putString("dypassword", o.getString("token")).putString("userid", o.getString("userId"))
                .putString("md5key", o.getString("signKey")).putString("aeskey", o.getString("cryptKey")).commit();
        return o;
    }

    private String userPhone() {
        // User info needs the logged-in keys; the phone identifies the account those keys belong
        // to.
        Message m = run(new GetUserInfoThread(handler, new BaseRequestBean()));
        assertEquals(1, m.what);
        ArrayList<UserInfo> users = m.getData().getParcelableArrayList("succ_data");
        return users.get(0).getPhone();
    }

    @Test
    public void sessionKeysAreTheStoredOnes() throws Exception {
        newSession();
        // Only the session keys are stored here, and the province list still answers.
        Message m = run(new ProvinceListThread(handler, new BaseRequestBean()));
        assertEquals(1, m.what);
        assertTrue(m.getData().getParcelableArrayList("succ_data").size() > 0);
    }

    @Test
    public void loginByAccChangesTheKeys() throws Exception {
        JSONObject session = newSession();
        JSONObject login = login();
        assertNotEquals(session.getString("cryptKey"), login.getString("cryptKey"));
        assertEquals("13800000001", userPhone());

        // The session's first keys no longer hold.
        sp().edit().putString("md5key", session.getString("signKey")).putString("aeskey", session.getString("cryptKey")).commit();
        // With the first session's keys put back, the user-info request answers 2 instead of 1.
        assertEquals(2, run(new GetUserInfoThread(handler, new BaseRequestBean())).what);
    }

    @Test
    public void loginByTokenGivesANewSession() throws Exception {
        JSONObject session = newSession();
        login();
        DyPwdLoginRequertBean bean = new DyPwdLoginRequertBean();
        // The token login sends the current session id and the token that login stored.
        bean.setOldSessionId(sp().getString("sessionidkey", ""));
        bean.setToken(sp().getString("dypassword", ""));
        Message m = run(new DyPwdLoginThread(handler, bean));
        assertEquals(202, m.what);
        JSONObject o = new JSONObject(m.getData().getString("errorMsg"));
        assertNotEquals(session.getString("sessionId"), o.getString("sessionId"));
        // The new keys are stored before userPhone runs, so the user-info request uses them.
        sp().edit().putString("sessionidkey", o.getString("sessionId")).putString("md5key", o.getString("signKey"))
                .putString("aeskey", o.getString("cryptKey")).putString("dypassword", o.getString("token")).commit();
        assertEquals("13800000001", userPhone());
    }
}
