/*
 * Sends a find-password request on a background thread and reports the result to a Handler. The
 * FindPasswordRequertBean is serialized, wrapped and posted, and the plain JSON reply is checked
 * for errorCode "0000". On success the Message carries what 1 with a fixed local text. On failure
 * it carries what 2 with the server's errorMsg. An empty reply or an exception sends what 2 with
 * no Bundle.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.bean.FindPasswordRequertBean;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

public class ForgetThread extends Thread{
    private Handler handler;
    private FindPasswordRequertBean findPasswordRequertBean;
    private final String TAG = "ForgetThread";

    public ForgetThread(Handler handler, FindPasswordRequertBean findPasswordRequertBean) {
        this.handler = handler;
        this.findPasswordRequertBean = findPasswordRequertBean;
    }

    @Override
    public void run() {
        Message msg =  Message.obtain();
        // Failure default covers an empty reply and exceptions.
        msg.what = 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(findPasswordRequertBean);
            String result = HttpClient.getContextPost1(Constants.BASE_URL + Constants.PASSSWORD_FIND, HttpClient.generateBaseData(jsonStrUser),"utf-8");
            if(result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject obj =  new JSONObject(result);
                Bundle bundle = new Bundle();

                if(obj.getString("errorCode").equals("0000")){
                    msg.what = 1;
                    // On success a fixed text replaces the server's message, so the receiver shows
                    // the same confirmation every time.
                    String resultText = "修改密码成功";
                    bundle.putString("errorMsg",resultText);
                }else{
                    msg.what = 2;
                    bundle.putString("errorMsg",obj.getString("errorMsg"));
                }
                msg.setData(bundle);
            }
            // One message per run: either here or from the catch below.
            handler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
            handler.sendMessage(msg);
        }
    }
}
