/*
 * Asks the server for version information on a background thread and passes the reply to the
 * caller's Handler. The BaseRequestBean is serialized, wrapped by HttpClient.generateBaseData and
 * posted to CHECK_VERSION_URL. For errorCode 0000, the data field is AES-decrypted with the key
 * stored under AES_ENCRYPTION_KEY in shared preferences, or with a default constant when none is
 * saved. The signature prefix is then stripped, and the remaining JSON is sent under errorMsg with
 * what 1. Other codes send what 2 with the server's errorMsg.
 */
package telderia.com.infobidding.thread;

import android.content.SharedPreferences;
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
 * Description: 版本检查
 */

public class CheckVersionThread extends Thread{

	private final String TAG = "CheckVersionThread";
	private Handler handler;
	private BaseRequestBean requert;
	
	public CheckVersionThread(Handler handler, BaseRequestBean requert) {
		this.handler = handler;
		this.requert = requert;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		// 2 means failure until a 0000 reply's data is read; exceptions are still reported to the
		// handler.
		msg.what = 2;
		try {
			String jsonStr = JsonUtil.objectToJson(requert);
			String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.CHECK_VERSION_URL, HttpClient.generateBaseData(jsonStr), "utf-8");
			if(null!=result&&result.length()>0){
				DebugUtil.d(TAG, result);
				
				JSONObject obj = new JSONObject(result);
				Bundle bundle = new Bundle();
				if(obj.getString("errorCode").equals("0000")){
					SharedPreferences sp = MyApplication.getSharePre();
					String aeskey = sp.getString(ApplicationGlobal.AES_ENCRYPTION_KEY, "YOUR_AES_KEY");
					String sbRes = new JSONObject(result).getString("data");
					result= AESUtil.decrypt(sbRes, aeskey);
					// The two digits give the signature length n, and the JSON starts at index n +
					// 2. A decrypted text shorter than that makes substring throw, and the Handler
					// then receives what 2.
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
