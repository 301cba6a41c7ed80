/*
 * Submits user feedback on a background thread and reports the result to a Handler. The
 * FeedbackRequertBean is serialized, wrapped and posted, and the plain JSON reply is checked for
 * errorCode "0000". That gives what 1; any other code gives what 2 with the server's errorMsg. An
 * empty reply or an exception also gives what 2, with no Bundle.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.bean.FeedbackRequertBean;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

public class FeedBackThread extends Thread{
    private Handler handler;
    private FeedbackRequertBean feedbackRequertBean;
    private final String TAG = "FeedBackThread";
    public FeedBackThread(Handler handler,FeedbackRequertBean feedbackRequertBean){
        this.handler = handler;
        this.feedbackRequertBean = feedbackRequertBean;
    }
    @Override
    public void run() {
        Message msg = Message.obtain();
        // Failure default, so only an explicit "0000" reply changes it.
        msg.what = 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(feedbackRequertBean);
            String result = HttpClient.getContextPost1(Constants.BASE_URL + Constants.CUSTOMER_MESSAGE, HttpClient.generateBaseData(jsonStrUser),"utf-8");
            if(result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject object = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (object.getString("errorCode").equals("0000")) {
                    // Success carries an empty Bundle; only failures include errorMsg.
                    msg.what = 1;
                } else {
                    bundle.putString("errorMsg",object.getString("errorMsg"));
                }
                msg.setData(bundle);
            }
            // Exactly one message is sent per run, here or in the catch.
            handler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
            handler.sendMessage(msg);
        }
    }
}
