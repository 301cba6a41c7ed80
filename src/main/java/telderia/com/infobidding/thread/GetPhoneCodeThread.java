/*
 * Requests a phone verification code on a worker thread and reports the outcome to a Handler. The
 * request bean is serialized to JSON, wrapped by HttpClient.generateBaseData and POSTed, and the
 * reply is read as plain JSON with no decryption step. Exactly one Message is sent: what 1 with a
 * fixed confirmation text when errorCode is "0000", otherwise what 2.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.bean.GetPhoneCodeRequertBean;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class GetPhoneCodeThread extends Thread {
    /**
     * Must be non-null, because both the normal path and the catch path send through it.
     */
    private Handler handler;
    private GetPhoneCodeRequertBean requert;
    private final String TAG="GetPhoneCodeThread";
    public GetPhoneCodeThread(Handler handler, GetPhoneCodeRequertBean requert){
        this.handler=handler;
        this.requert=requert;
    }
    public void run() {
        // Starts as 2, so an empty reply or any exception is reported as a failure without extra
        // code.
        Message msg =Message.obtain();
        msg.what= 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(requert);
            String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.CODE_REQUEST, HttpClient.generateBaseData(jsonStrUser), "utf-8");
                if (result != null && result.length() > 0) {
                    DebugUtil.d(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    Bundle bundle = new Bundle();
                    if (obj.getString("errorCode").equals("0000")) {
                        msg.what = 1;
                        String resultText = "验证码已发送，请注意查收！";
                        bundle.putString("errorMsg", resultText);
                    } else {
                        msg.what = 2;
                        // On failure the server's errorMsg is passed through. A reply lacking
                        // errorCode or errorMsg throws and arrives as what 2 with no bundle.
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
