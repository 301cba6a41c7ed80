/*
 * Builds request bodies with HttpClient and decodes them again: strip the encryptJsonStr= prefix,
 * URL-decode, AES-decrypt, then split the plain text into a two-digit length, a sign of that
 * length and the JSON. The first test uses the session keys stored in shared preferences, the
 * second the fixed keys of generateBaseData1.
 */
package telderia.com.infobidding.uitl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.DeviceBean;
import telderia.com.infobidding.thread.bean.LoginRequestBean;
import telderia.com.infobidding.thread.bean.SessionIdRequertBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The body that HttpClient builds for every request, read back as the server reads it. */
@RunWith(RobolectricTestRunner.class)
public class RequestBodyTest {

	/** Undoes the body: returns {sign, json} after checking the two-digit length. */
	private static String[] readBack(String body, String aesKey) throws Exception {
		assertTrue(body, body.startsWith("encryptJsonStr="));
		String plain = AESUtil.decrypt(URLDecoder.decode(body.substring("encryptJsonStr=".length()), "UTF-8"), aesKey);
		// The first two characters give the sign's length; if they read 32, the sign is characters
		// 2 to 33 and the JSON starts at index 34.
		int length = Integer.parseInt(plain.substring(0, 2));
		return new String[] { plain.substring(2, 2 + length), plain.substring(2 + length) };
	}

	@Test
	public void bodyIsSignedAndEncryptedWithTheSessionKeys() throws Exception {
		// These session keys are the ones the decryption and sign check below expect
		// generateBaseData to have used.
		MyApplication.getSharePre().edit().putString("md5key", "session-md5").putString("aeskey", "session-aes").commit();
		LoginRequestBean info = new LoginRequestBean();
		info.setLoginType("1");
		info.setAccount("13800000001");
		info.setPwd("123456");
		String json = JsonUtil.objectToJson(info);

		String[] back = readBack(HttpClient.generateBaseData(json), "session-aes");
		// The sign is getMd5AllTimes with a count of 2 over the JSON followed by the MD5 key, in
		// UTF-8.
		assertEquals(MD5Util.getMd5AllTimes(json + "session-md5", 2, "UTF-8"), back[0]);
		JSONObject obj = new JSONObject(back[1]);
		assertEquals("1", obj.getString("loginType"));
		assertEquals("13800000001", obj.getString("account"));
		assertEquals("123456", obj.getString("pwd"));
	}

	@Test
	public void sessionRequestUsesTheFixedKeysAndNestsTheDevice() throws Exception {
		DeviceBean device = new DeviceBean();
		device.setClientOs("android");
		device.setClientScreenWidth("480");
		SessionIdRequertBean requert = new SessionIdRequertBean();
		requert.setDeviceInfo(device);
		String json = JsonUtil.objectToJson(requert);

		// Nothing is put in preferences here: generateBaseData1 signs and encrypts with its own
		// keys.
		String[] back = readBack(HttpClient.generateBaseData1(json), "YOUR_AES_KEY");
		assertEquals(MD5Util.getMd5AllTimes(json + "YOUR_MD5_KEY", 2, "UTF-8"), back[0]);
		JSONObject deviceInfo = new JSONObject(back[1]).getJSONObject("deviceInfo");
		assertEquals("android", deviceInfo.getString("clientOs"));
		assertEquals("480", deviceInfo.getString("clientScreenWidth"));
	}
}
