/*
 * Sends a nickname change request on a background thread and reports back through the caller's
 * Handler. The request bean is serialized to JSON, wrapped by HttpClient.generateBaseData and
 * posted to USER_CHANGE. A 0000 errorCode yields what 1, with a fixed nickname success text under
 * errorMsg in place of the server's wording. Other codes yield what 2 with the server's errorMsg.
 * When the reply is null or empty, or anything throws, the what 2 message is still sent, with no
 * bundle.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.bean.ChangeUserNameRequertBean;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

/**
 * Description: 修改昵称线程
 */

public class ChangeUserNmaeThread extends Thread{
	private final String TAG = "ChangePasswordThread";
	private Handler handler;
	private ChangeUserNameRequertBean changeUserNameRequertBean;
	
	public ChangeUserNmaeThread(Handler handler, ChangeUserNameRequertBean changeUserNameRequertBean) {
		this.handler = handler;
		this.changeUserNameRequertBean = changeUserNameRequertBean;
	}
	
	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 2;
		try {
			String jsonStrUser = JsonUtil.objectToJson(changeUserNameRequertBean);
			String result = HttpClient.getContextPost1(Constants.BASE_URL + Constants.USER_CHANGE, HttpClient.generateBaseData(jsonStrUser), "utf-8");
			if (null != result && result.length() > 0) {
				DebugUtil.d(TAG, result);
				JSONObject obj = new JSONObject(result);
				Bundle bundle = new Bundle();
				if(obj.getString("errorCode").equals("0000")){
					msg.what = 1;
					String resultText = "修改昵称成功";
					bundle.putString("errorMsg", resultText);
				}else{
					msg.what = 2;
					bundle.putString("errorMsg", obj.getString("errorMsg"));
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
