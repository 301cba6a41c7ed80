/*
 * Posts a registration request on a background thread and tells a Handler how it went. The
 * RegisterRequertBean becomes JSON, is wrapped by HttpClient.generateBaseData and sent to the
 * register endpoint. The reply is read as plain JSON, with no decryption step. errorCode "0000"
 * gives what=1, and any other code gives what=2 with the server's errorMsg.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.bean.RegisterRequertBean;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

public class RegisterThread extends Thread {
    private Handler handler;
    private final String TAG = "RegisterThread";
    private RegisterRequertBean registerRequertBean;

    public RegisterThread (Handler handler, RegisterRequertBean requestBean) {
        this.handler = handler;
        this.registerRequertBean = requestBean;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        // Starts as failure so that an empty reply or an exception still reports what=2.
        msg.what = 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(registerRequertBean);
            String result = HttpClient.getContextPost1 (Constants.BASE_URL + Constants.REGISTER_REQUEST,
                    HttpClient.generateBaseData(jsonStrUser),"utf-8");
            if (result!= null && result.length() > 0) {
                DebugUtil.d(TAG,result);
                JSONObject obj = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (obj.getString("errorCode").equals("0000")) {
                    msg.what = 1;
                    String resultText = "恭喜您，注册成功";
                    // The success text also goes under "errorMsg", so the receiver reads one key
                    // for either outcome and tells them apart by what.
                    bundle.putString("errorMsg",resultText);
                } else {
                    msg.what = 2;
                    bundle.putString("errorMsg",obj.getString("errorMsg"));
                }
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(msg);
        }
    }
}
