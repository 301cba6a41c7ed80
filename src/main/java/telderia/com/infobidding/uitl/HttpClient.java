/*
 * Builds encrypted request bodies, posts them over HttpURLConnection, and turns the server's
 * replies back into plaintext JSON. generateBaseData frames a payload as a two-digit signature
 * length, the MD5 signature and the plaintext, then AES-encrypts and URL-encodes it into an
 * "encryptJsonStr=" form field. getContextPost sends such a body with session headers and strips
 * the same framing from the decrypted reply. It then broadcasts an application intent for session
 * error codes. The variants ending in 1 repeat this with built-in keys instead of keys read from
 * preferences, and PostUrl is a plainer post that only checks for a token error.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = "HttpClient";

    private static Context context;
    /**
     * Reassigned from MyApplication.getSharePre() at the start of generateBaseData and both
     * getContextPost methods, so every call reads the current stored keys and session id.
     */
    private static SharedPreferences sp;
    /**
     * Each action string below is sent with the application context's sendBroadcast when the
     * matching server error is seen, so receivers elsewhere can react to login and session
     * problems.
     */
    public static final String T0KEN_INVALID_BROADCAST = "telderia.com.infobidding.token.login";//发送密匙验证失败广播
    public static final String CHANGE_LOGIN_BROADCAST = "telderia.com.infobidding.change.login";//其他设备已经登录广播
    public static final String MORE_SESSION_BROADCAST = "telderia.com.infobidding.moresession.login";//多个设备登录广播
    public static final String SESSION_TIMEOUT_BROADCAST = "telderia.com.infobidding.sessiontimeout.login";//登录超时广播
    public static final String DEVICE_OUT_BROADCAST = "telderia.com.infobidding.deviceout.login";//登录超出设备数量广播

    /**
     * 加密后的密文（包含校验码和明文数据）
     * @param param
     * @return
     */
    public static String generateBaseData(String param) {
        sp = MyApplication.getSharePre();
        String encryptJsonStr = "";
        try {
            // Both keys come from preferences; when one was never stored, the built-in default
            // string is used instead.
            String md5key = sp.getString(ApplicationGlobal.MD5_ENCRYPTION_KEY, "YOUR_MD5_KEY");
            String aeskey = sp.getString(ApplicationGlobal.AES_ENCRYPTION_KEY, "YOUR_AES_KEY");
            StringBuffer sb = new StringBuffer();
            // The signature covers the plaintext followed by the MD5 key; the argument 2 is passed
            // to MD5Util as given.
            String signMsg = MD5Util.getMd5AllTimes(param + md5key, 2, "UTF-8");
            int length = signMsg.length();
            // The signature length is written as exactly two digits so the receiver can read it
            // back with substring(0, 2): a 7-character signature gives "07", a 32-character one
            // gives "32".
            if (length<10) {
                sb.append("0" + length);
            } else {
                sb.append(length);
            }
            // The resulting frame is length prefix, signature, plaintext, the same layout
            // getContextPost strips from decrypted replies.
            sb.append(signMsg).append(param);

            encryptJsonStr = AESUtil.encrypt(sb.toString(), aeskey);
            // URL-encoding keeps the ciphertext intact inside the
            // application/x-www-form-urlencoded body that getContextPost declares.
            encryptJsonStr = URLEncoder.encode(encryptJsonStr, "UTF-8");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The result is a complete form field, ready to pass as the content argument of
        // getContextPost.
        return "encryptJsonStr=" + encryptJsonStr;
    }

    /**
     * Same framing and encryption as generateBaseData, but with built-in keys instead of stored
     * ones; it matches getContextPost1, which also decrypts with a fixed AES key.
     */
    public static String generateBaseData1(String param) {
        String encryptJsonStr = "";
        try {
            StringBuffer sb = new StringBuffer();
            String signMsg = MD5Util.getMd5AllTimes(param + "YOUR_MD5_KEY", 2, "UTF-8");
            int length = signMsg.length();
            if (length<10) {
                sb.append("0" + length);
            } else {
                sb.append(length);
            }
            sb.append(signMsg).append(param);

            encryptJsonStr = AESUtil.encrypt(sb.toString(), "YOUR_AES_KEY");
            encryptJsonStr = URLEncoder.encode(encryptJsonStr, "UTF-8");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "encryptJsonStr=" + encryptJsonStr;
    }

    /**
     * Posts content without session headers and returns the raw reply text, or an empty string
     * when the URL is malformed, an I/O error occurs or the status is not 200.
     */
    public static String PostUrl(String urlstr, String content, String charSet) {
        StringBuffer out = new StringBuffer();

        try {
            URL url = new URL(urlstr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Charset",charSet);
            if (content != null) {
                DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream()
                );
                // The body bytes use the platform default charset; charSet only sets the Charset
                // header and decodes the reply.
                dos.write(content.getBytes());
                dos.flush();
                dos.close();
            }

            int resultCode = urlConn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == resultCode) {
                String readLine = new String();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                        urlConn.getInputStream(), charSet));
                // readLine drops line breaks, so the joined body has none.
                while ((readLine = responseReader.readLine()) != null) {
                    out.append(readLine);
                }
                responseReader.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The decoded copy serves only the token check below; the method still returns the
        // undecoded text.
        String outStr = EncryptAsDoNet.decode(out.toString());
        if(outStr!=null&&outStr.length()>0) {
            try {
                JSONObject obj = new JSONObject(outStr);
                // A reply without errorMsg makes getString throw JSONException, which is caught,
                // so no broadcast is sent.
                if(obj.getString("errorMsg").equals("token验证失败")) {
                    MyApplication.getAppInstance().sendBroadcast(new Intent(T0KEN_INVALID_BROADCAST));
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        return out.toString();
    }

    /**
     * Returns null when no network is available and the decrypted plaintext on success. It returns
     * an empty string after a malformed URL or an I/O error. Decryption, parsing and JSON errors
     * are not caught here and reach the caller through throws Exception.
     */
    public static String getContextPost(String urlStr, String content, String charSet) throws Exception{

        sp = MyApplication.getSharePre();

        String  aesKey = sp.getString(ApplicationGlobal.AES_ENCRYPTION_KEY, "YOUR_AES_KEY");
        // Stays empty until a session id has been stored, and is sent as the session header either
        // way.
        String token  = sp.getString(ApplicationGlobal.SESSIONId_KEY, "");
        String decryptData = "";
        if(!DeviceUtil.checkNetWorkReady(MyApplication.getAppInstance())) {
            DebugUtil.d(TAG, "网络没有打开");
            // Called on a request thread, which has no Looper: the Toast is shown on the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ToastUtil.showLongToast(MyApplication.getAppInstance(), "请打开网络设置...");
                }
            });
            // Returning null rather than an empty string lets callers tell an offline device apart
            // from a failed request.
            return null;
        }else {
            StringBuffer out = new StringBuffer();
            try {
                URL url = new URL(urlStr);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Charset",charSet);
                // Only the connect phase is limited, to 30,000 ms; no read timeout is set.
                urlConn.setConnectTimeout(1000*30);

                urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                // The server receives client type "1", the app's version name, a fixed commercial
                // id and the stored session id with every request.
                urlConn.setRequestProperty(Constants.CLIENT_TYPE_HEADER_KEY,"1");
                urlConn.setRequestProperty(Constants.CLIENT_VERSION_HEADER_KEY, MyApplication.getVerName());
                urlConn.setRequestProperty(Constants.COMMERCIAL_ID_HEADER_KEY, "infobidding-app");
                urlConn.setRequestProperty(Constants.SESSION_ID_HEADER_KEY, token);
                if (content != null) {
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream()
                    );
                    dos.write(content.getBytes());
                    dos.flush();
                    dos.close();
                }

                int resultCode = urlConn.getResponseCode();

                if (HttpURLConnection.HTTP_OK == resultCode) {
                    String readLine = new String();
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                            urlConn.getInputStream(), charSet));
                    while ((readLine = responseReader.readLine()) != null) {
                        out.append(readLine);
                    }
                    responseReader.close();
                }
                // The connection is released before decryption, since everything needed is already
                // in out.
                urlConn.disconnect();

                // A non-200 status leaves out empty, and that empty string is what gets decrypted.
                decryptData = AESUtil.decrypt(out.toString(), aesKey);

                // 前两位是校验码长度，其后是校验码和明文
                decryptData = decryptData.substring(Integer.parseInt(decryptData.substring(0, 2))+2);

                if(decryptData!=null&&decryptData.length()>0) {

                    JSONObject obj = new JSONObject(decryptData);
                    // Only the first matching code triggers a broadcast; a reply without errorCode
                    // throws JSONException, which propagates out of the method.
                    if(obj.getString("errorCode").equals("0004")) {
                        MyApplication.getAppInstance().sendBroadcast(new Intent(CHANGE_LOGIN_BROADCAST));
                    }else if(obj.getString("errorCode").equals("0005")) {
                        MyApplication.getAppInstance().sendBroadcast(new Intent(T0KEN_INVALID_BROADCAST));
                    }else if(obj.getString("errorCode").equals("0006")) {
                        MyApplication.getAppInstance().sendBroadcast(new Intent(SESSION_TIMEOUT_BROADCAST));
                    }else if(obj.getString("errorCode").equals("0023")) {
                        MyApplication.getAppInstance().sendBroadcast(new Intent(MORE_SESSION_BROADCAST));
                    }else if(obj.getString("errorCode").equals("0008")) {
                        // Unlike the other codes, 0008 forwards the server's errorMsg to receivers
                        // in the extras under the key "errorMsg".
                        Intent i = new Intent(DEVICE_OUT_BROADCAST);
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMsg", obj.getString("errorMsg"));
                        i.putExtras(bundle);
                        MyApplication.getAppInstance().sendBroadcast(i);
                    }
                }
                // The plaintext is returned whether or not a broadcast was sent, so callers still
                // see the error code themselves.
                return decryptData;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a caught MalformedURLException or IOException.
            decryptData = "";
        }
        return decryptData;
    }

    /**
     * Same request, headers and error broadcasts as getContextPost, but it decrypts with a fixed
     * AES key instead of the stored one, matching bodies built by generateBaseData1.
     */
    public static String getContextPost1(String urlStr, String content, String charSet) throws Exception{
        sp = MyApplication.getSharePre();
        String  aesKey = "YOUR_AES_KEY";
        String token  = sp.getString(ApplicationGlobal.SESSIONId_KEY, "");
        String decryptData = "";
        if(!DeviceUtil.checkNetWorkReady(MyApplication.getAppInstance())) {
            DebugUtil.d(TAG, "网络没有打开");
            // Called on a request thread, which has no Looper: the Toast is shown on the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ToastUtil.showLongToast(MyApplication.getAppInstance(), "请打开网络设置...");
                }
            });
            return null;
        }else {
            StringBuffer out = new StringBuffer();
            try {
                URL url = new URL(urlStr);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Charset",charSet);
                urlConn.setConnectTimeout(1000*30);

                urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                urlConn.setRequestProperty(Constants.CLIENT_TYPE_HEADER_KEY,"1");
                urlConn.setRequestProperty(Constants.CLIENT_VERSION_HEADER_KEY, MyApplication.getVerName());
                urlConn.setRequestProperty(Constants.COMMERCIAL_ID_HEADER_KEY, "infobidding-app");
                urlConn.setRequestProperty(Constants.SESSION_ID_HEADER_KEY, token);

                if (content != null) {
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream()
                    );
                    dos.write(content.getBytes());
                    dos.flush();
                    dos.close();
                }

                int resultCode = urlConn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == resultCode) {
                    String readLine = new String();
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                            urlConn.getInputStream(), charSet));
                    while ((readLine = responseReader.readLine()) != null) {
                        out.append(readLine);
                    }
                    responseReader.close();
                }
                urlConn.disconnect();

                String sbRes = out.toString();
                decryptData = AESUtil.decrypt(sbRes, aesKey);

                // 前两位是校验码长度，其后是校验码和明文
                decryptData = decryptData.substring(Integer.parseInt(decryptData.substring(0, 2))+2);

                if(decryptData!=null&&decryptData.length()>0) {
                    JSONObject obj = new JSONObject(decryptData);
                    if(obj.getString("errorCode").equals("0004")) {
                        MyApplication.getAppInstance().sendBroadcast(new Intent(CHANGE_LOGIN_BROADCAST));
                    }else if(obj.getString("errorCode").equals("0005")) {
                        MyApplication.getAppInstance().sendBroadcast(new Intent(T0KEN_INVALID_BROADCAST));
                    }else if(obj.getString("errorCode").equals("0006")) {
                        MyApplication.getAppInstance().sendBroadcast(new Intent(SESSION_TIMEOUT_BROADCAST));
                    }else if(obj.getString("errorCode").equals("0023")) {
                        MyApplication.getAppInstance().sendBroadcast(new Intent(MORE_SESSION_BROADCAST));
                    }else if(obj.getString("errorCode").equals("0008")) {
                        Intent i = new Intent(DEVICE_OUT_BROADCAST);
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMsg", obj.getString("errorMsg"));
                        i.putExtras(bundle);
                        MyApplication.getAppInstance().sendBroadcast(i);
                    }
                }
                return decryptData;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            decryptData = "";
        }
        return decryptData;
    }

}
