/*
 * Fetches the home-page push count on a worker thread. The serialized request is POSTed, and on
 * errorCode "0000" the data field is AES-decrypted and its length-prefixed leading segment
 * removed. The decrypted body is not parsed here: the whole JSON text goes to the handler under
 * errorMsg with what 1, leaving the handler to read the count. Any other reply carries the
 * server's errorMsg with what 2.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

/**
 * 推送数量
 */
public class HomePushCountThread extends Thread {
    private Handler handler;
    private BaseRequestBean data;
    private final String TAG="HomePushCountThread";
    public HomePushCountThread(Handler handler, BaseRequestBean data){
        this.handler=handler;
        this.data=data;
    }
    public void run() {
        Message msg =Message.obtain();
        msg.what= 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.HOME_PUSH_COUNT, HttpClient.generateBaseData(jsonStrUser), "utf-8");
            if (result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject obj = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (obj.getString("errorCode").equals("0000")) {
                    // The key is taken from shared preferences on every run.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj1 = new JSONObject(result);
                    String sbRes = obj1.getString("data");
                    result = AESUtil.decrypt(sbRes, aeskey);
                    // The leading two digits are a length. With "06" followed by six characters, 8
                    // characters are dropped and the JSON follows. A malformed prefix throws, so
                    // the handler receives what 2 with no bundle.
                    int signStrLength = Integer.parseInt(result.substring(0, 2));
                    result = result.substring(2 + signStrLength);
                    // 1 only once the data is read: a decrypt or parse failure stays 2.
                    msg.what = 1;
                    bundle.putString("errorMsg", result);
                } else {
                    // A reply without errorMsg throws here and reaches the handler as what 2 with
                    // no data.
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
