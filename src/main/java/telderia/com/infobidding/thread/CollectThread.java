/*
 * Sends a collect request on a background thread and reports the outcome to a Handler as a
 * Message. The request bean is serialized to JSON, wrapped by HttpClient.generateBaseData and
 * posted to the collect endpoint. The plain JSON reply is checked for errorCode "0000", which
 * gives what 1; anything else, an empty reply or any exception gives what 2.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.bean.CollectRequertBean;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

public class CollectThread extends Thread{
    private Handler handler;
    private CollectRequertBean collectRequertBean;
    private final String TAG = "CollectThread";
    public CollectThread(Handler handler,CollectRequertBean collectRequertBean){
        this.handler = handler;
        this.collectRequertBean = collectRequertBean;
    }
    @Override
    public void run() {
        Message msg = Message.obtain();
        // Failure is the default, so an empty reply or an exception anywhere below reports 2
        // without further steps.
        msg.what = 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(collectRequertBean);
            String result = HttpClient.getContextPost1(Constants.BASE_URL + Constants.COLLECT_REQUEST, HttpClient.generateBaseData(jsonStrUser),"utf-8");
            if(result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject object = new JSONObject(result);
                Bundle bundle = new Bundle();
                // The server's errorMsg is passed on in both branches, so the receiver can show it
                // after a success as well as after a failure.
                if (object.getString("errorCode").equals("0000")) {
                    msg.what = 1;
                    bundle.putString("errorMsg",object.getString("errorMsg"));
                } else {
                    bundle.putString("errorMsg",object.getString("errorMsg"));
                }
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
            handler.sendMessage(msg);
        }
    }
}
