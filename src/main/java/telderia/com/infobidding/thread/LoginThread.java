/*
 * Logs the user in on a worker thread. The serialized LoginRequestBean is POSTed, and on errorCode
 * "0000" the data field is AES-decrypted and its length-prefixed leading segment removed. The
 * remaining JSON is handed to the handler under errorMsg with ApplicationGlobal.loginsucc. Any
 * other outcome sends ApplicationGlobal.loginfail, with the server's errorMsg when the reply had
 * one.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.LoginRequestBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

/**
 * 登录接口
 */
public class LoginThread extends Thread {
    private Handler handler;
    private LoginRequestBean data;
    private final String TAG="LoginThread";
    public LoginThread(Handler handler,LoginRequestBean data){
        this.handler=handler;
        this.data=data;
    }
    public void run() {
        // The default code is loginfail, so an empty reply or any exception reports a failed login
        // with no bundle.
        Message msg =new Message();
        msg.what = ApplicationGlobal.loginfail;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.LOGIN_REQUEST, HttpClient.generateBaseData(jsonStrUser), "utf-8");
            if (result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject obj = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (obj.getString("errorCode").equals("0000")) {
                    // The key is read from shared preferences at each login attempt.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    String sbRes = new JSONObject(result).getString("data");
                    result = AESUtil.decrypt(sbRes, aeskey);
                    // Two leading digits give the length of a segment to skip. For example, "16"
                    // means 2 + 16 = 18 characters are cut before the JSON. A non-numeric prefix
                    // throws and leaves loginfail.
                    int signStrLength = Integer.parseInt(result.substring(0, 2));
                    result = result.substring(2 + signStrLength);
                    // 202 only once the data is read: a decrypt or parse failure stays 201.
                    msg.what = ApplicationGlobal.loginsucc;
                    bundle.putString("errorMsg", result);
                } else {
                    bundle.putString("errorMsg", obj.getString("errorMsg"));
                }
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }catch (Exception ex){
            ex.printStackTrace();
            handler.sendMessage(msg);
        }
    }
}
