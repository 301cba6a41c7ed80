/*
 * Runs the welcome screen's start-up paths against the stub server: no network, a first start that
 * gets a session and keys, a saved login that logs in again by token, and optional and forced
 * updates. serverVersions writes a modified copy of the server data and points the server at it
 * through a system property; tearDown clears the property and resets after such tests. started
 * reads the next activity the application was asked to start and keeps it in next for further
 * checks.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WelcomeActivity's start-up paths. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private Application app;
	private SharedPreferences sp;
	/**
	 * The last intent read by started or by the forced-update test, kept so its action, type and
	 * data can be inspected.
	 */
	private Intent next;

	@Before
	public void setUp() {
		StubServer.start();
		// Resets the stub server before each test so state left by an earlier one is not seen.
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		sp = MyApplication.getSharePre();
	}

	@After
	public void tearDown() {
		// Only tests that called serverVersions set the property; clearing it and resetting points
		// the server back at its usual data for the next test.
		if (System.getProperty("stubserver.data") != null) {
			System.clearProperty("stubserver.data");
			StubServer.reset();
		}
	}

	/** The server's newest version and the oldest it still serves (the app is 1.0), on a copy of its data. */
	private static void serverVersions(String newCV, String minCV) throws Exception {
		// The shared data directory is only read; the changes go into a fresh temp directory.
		Path from = new File("stubs/server/data").toPath();
		Path to = Files.createTempDirectory("stubdata");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields each directory before its contents, so directories exist before
			// their files are copied; its first entry is the root itself, which REPLACE_EXISTING
			// lets land on the already created temp directory.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		String version = new String(Files.readAllBytes(to.resolve("version.json")), StandardCharsets.UTF_8);
		// Each regex matches the key, optional whitespace and a quoted value, and swaps only the
		// value; e.g. a newCV of 1.0 with the argument 9.9 becomes "newCV": "9.9", and other
		// fields stay as they were.
		version = version.replaceAll("\"newCV\":\\s*\"[^\"]*\"", "\"newCV\": \"" + newCV + "\"")
				.replaceAll("\"minCV\":\\s*\"[^\"]*\"", "\"minCV\": \"" + minCV + "\"");
		Files.write(to.resolve("version.json"), version.getBytes(StandardCharsets.UTF_8));
		// Setting the property and then resetting makes the stub server use the copy; tearDown
		// undoes both.
		System.setProperty("stubserver.data", to.toString());
		StubServer.reset();
	}

	private boolean started(final Class<?> cls) {
		next = shadowOf(app).getNextStartedActivity();
		// Each call consumes one started intent; a null intent or one without a component counts
		// as not started.
		return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void noNetworkAsksAndOkClosesTheApp() {
		// A null active network is how the no-network path is reached.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的网络未连接", text(dialog, R.id.dialog_result0));
		dialog.findViewById(R.id.dialog_enter).performClick();
		assertTrue(welcome.isFinishing());
		// OK only finishes the screen; no other activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void newUserGetsASessionAndLandsOnMain() {
		long start = System.currentTimeMillis();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		assertTrue(TestHelper.waitFor(() -> started(MainFragmentActivity.class)));
		// Requires at least 2900 ms between building the welcome screen and the start of the main
		// screen.
		assertTrue(System.currentTimeMillis() - start >= 2900);
		assertTrue(welcome.isFinishing());
		assertFalse(sp.getString("sessionidkey", "").isEmpty());
		assertFalse(sp.getString("md5key", "").isEmpty());
		assertFalse(sp.getString("aeskey", "").isEmpty());
		assertEquals("1", sp.getString("appupdateflag", ""));
		// A new user gets a session and keys but no user id.
		assertEquals("", sp.getString(ApplicationGlobal.USERID, ""));
	}

	@Test
	public void savedLoginLogsInByToken() throws Exception {
		TestHelper.login("13800000001", "123456");
		String oldSession = sp.getString("sessionidkey", "");
		String oldToken = sp.getString("dypassword", "");
		String oldKey = sp.getString("aeskey", "");
		String userId = sp.getString(ApplicationGlobal.USERID, "");
		// Removing the user id and name leaves only the saved token, so the welcome screen must
		// fetch them again; the checks below expect the same id and the server's name back.
		sp.edit().remove(ApplicationGlobal.USERID).remove("linkname").commit();

		Robolectric.buildActivity(WelcomeActivity.class).setup();

		assertTrue(TestHelper.waitFor(() -> started(MainFragmentActivity.class)));
		// Logging in by token replaces the session, the token and the AES key.
		assertNotEquals(oldSession, sp.getString("sessionidkey", ""));
		assertFalse(sp.getString("dypassword", "").isEmpty());
		assertNotEquals(oldToken, sp.getString("dypassword", ""));
		assertNotEquals(oldKey, sp.getString("aeskey", ""));
		assertEquals(userId, sp.getString(ApplicationGlobal.USERID, ""));
		assertEquals("张三", sp.getString("linkname", ""));
	}

	@Test
	public void optionalUpdateAsksAndLaterGoesOnToMain() throws Exception {
		// 9.9 is newer than the app's 1.0 while 1.0 is still served, so the update is offered, not
		// required.
		serverVersions("9.9", "1.0");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		assertTrue(TestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("2", sp.getString("appupdateflag", ""));
		assertEquals("下次再说", text(dialog, R.id.alertdialog_leftbtn));
		assertEquals("立即更新", text(dialog, R.id.alertdialog_rightbtn));
		dialog.findViewById(R.id.alertdialog_leftbtn).performClick();
		assertTrue(TestHelper.waitFor(() -> started(MainFragmentActivity.class)));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void forcedUpdateDownloadsAndOpensTheInstaller() throws Exception {
		// A minimum of 9.9 is above the app's 1.0, so the update is required and the left button
		// exits instead of postponing.
		serverVersions("9.9", "9.9");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		assertTrue(TestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出", text(dialog, R.id.alertdialog_leftbtn));
		dialog.findViewById(R.id.alertdialog_rightbtn).performClick();
		// The installer intent is started only after the download finishes, so the test polls for
		// it.
		assertTrue(TestHelper.waitFor(() -> (next = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("application/vnd.android.package-archive", next.getType());
		File apk = new File(next.getData().getPath());
		// A length equal to the server's file shows the whole download was written.
		assertEquals(new File("stubs/server/data/www/download/infobidding.apk").length(), apk.length());
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void forcedUpdateExitCloses() throws Exception {
		serverVersions("9.9", "9.9");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		assertTrue(TestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_leftbtn).performClick();
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
