/*
 * Posts a cancel-collect request on a background thread and reports the outcome to the caller's
 * Handler. The request bean becomes JSON, is wrapped by HttpClient.generateBaseData and is sent to
 * CANCEL_COLLECT; the reply is read as plain JSON with no decryption step. errorCode 0000 gives
 * what 1 and any other code gives what 2, both carrying the server's errorMsg. An empty reply or
 * any exception sends what 2 with no bundle attached.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.bean.CancelCollectRequertBean;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

/**
 * Description: 取消收藏线程
 */

public class CancelCollectThread extends Thread{

	private final String TAG = "CancelCollectThread";
	private Handler handler;
	private CancelCollectRequertBean cancelCollectRequertBean;

	public CancelCollectThread(Handler handler, CancelCollectRequertBean cancelCollectRequertBean) {
		this.handler = handler;
		this.cancelCollectRequertBean = cancelCollectRequertBean;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 2;
		try {
			String jsonStrUser = JsonUtil.objectToJson(cancelCollectRequertBean);
			String result = HttpClient.getContextPost1(Constants.BASE_URL + Constants.CANCEL_COLLECT, HttpClient.generateBaseData(jsonStrUser), "utf-8");
			if (null != result && result.length() > 0) {
				DebugUtil.d(TAG, result);
				JSONObject object = new JSONObject(result);
				Bundle bundle = new Bundle();
				if(object.getString("errorCode").equals("0000")){//取消收藏成功
					msg.what = 1;
					bundle.putString("errorMsg", object.getString("errorMsg"));
				}else{//取消收藏失败
					bundle.putString("errorMsg", object.getString("errorMsg"));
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
