/*
 * Asks the server on a background thread whether a session id is still valid and reports to the
 * caller's Handler. Unlike the other request threads, the request is wrapped by
 * HttpClient.generateBaseData1 and posted to CHECK_SESSIONID_URL. For a 0000 reply, the data field
 * is AES-decrypted with a constant key rather than one read from preferences. The signature prefix
 * is then cut off, and the remaining JSON goes out under errorMsg with what 1. Other codes give
 * what 2 with the server's errorMsg.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.bean.SessionIdRequertBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

/**
 * Description: 检测Token 是否过期
 */

public class CheckTokenThread extends Thread{
	private final String TAG = "CheckTokenThread";
	private Handler handler;
	private SessionIdRequertBean requert;
	
	public CheckTokenThread(Handler handler, SessionIdRequertBean requert) {
		this.handler = handler;
		this.requert = requert;
	}
	
	@Override
	public void run() {
		// A new Message rather than a pooled one. 2 means failure until a 0000 reply's data is read.
		Message msg = new Message();
		msg.what = 2;
		
		try {
			String jsonStr = JsonUtil.objectToJson(requert);
			String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.CHECK_SESSIONID_URL, HttpClient.generateBaseData1(jsonStr), "utf-8");
			if(null!=result&&result.length()>0){
				DebugUtil.d(TAG, result);
				
				JSONObject obj = new JSONObject(result);
				Bundle bundle = new Bundle();
				if(obj.getString("errorCode").equals("0000")){
					//下面这段是解密的代码
					String aeskey = "YOUR_AES_KEY";
					String sbRes = new JSONObject(result).getString("data");
					result= AESUtil.decrypt(sbRes, aeskey);
					// With a prefix of 16, the JSON begins at index 18. A non-numeric prefix
					// throws, and the message then goes out as what 2.
					int signStrLength = Integer.parseInt(result.substring(0, 2));
					String jsonData = result.substring(signStrLength+2);
					// 1 only once the data is read: a decrypt or parse failure stays 2.
					msg.what = 1;
					bundle.putString("errorMsg",jsonData);
				}else{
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
