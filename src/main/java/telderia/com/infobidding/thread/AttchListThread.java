/*
 * Fetches the attachment list on a background thread and reports to the caller's Handler. The
 * request bean is turned into JSON, wrapped by HttpClient.generateBaseData and posted. For a 0000
 * reply, the data field is AES-decrypted with the key saved in shared preferences, the signature
 * prefix is stripped, and each element of the detail array is parsed with Gson into an
 * AttchInfoList. The Handler gets one message: what 1 with succ_data (left out when detail is
 * empty) and the JSON under errorMsg; what 2 with the server's errorMsg; or what 2 with no data
 * for an empty reply or an exception.
 */
package telderia.com.infobidding.thread;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.infobidding.bean.AttchInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.AttchListRequestBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 附件查看线程
 */

public class AttchListThread extends Thread{
	private final String TAG = "AttchListThread";
	private Handler handler;
	private AttchListRequestBean data;
	
	public AttchListThread(Handler handler, AttchListRequestBean data) {
		this.handler = handler;
		this.data = data;
	}
	
	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 2;
		try {
			String jsonStrUser = JsonUtil.objectToJson(data);
			String result = HttpClient.getContextPost1(Constants.BASE_URL + Constants.GET_ATTCH_LIST, HttpClient.generateBaseData(jsonStrUser), "utf-8");
			if (null != result && result.length() > 0) {
				DebugUtil.d(TAG, result);
				
				JSONObject obj = new JSONObject(result);
				Bundle bundle = new Bundle();
				if(obj.getString("errorCode").equals("0000")){
					SharedPreferences sp = MyApplication.getSharePre();
					String aeskey = sp.getString(ApplicationGlobal.AES_ENCRYPTION_KEY, "YOUR_AES_KEY");
					String sbRes = new JSONObject(result).getString("data");
					result= AESUtil.decrypt(sbRes, aeskey);
					// The decrypted text starts with two digits giving the length of a signature
					// that comes before the JSON. For "32" followed by 32 signature characters and
					// then {...}, signStrLength is 32 and the JSON starts at index 34.
					int signStrLength = Integer.parseInt(result.substring(0, 2));
					String jsonData = result.substring(signStrLength+2);
					JSONObject obj1 = new JSONObject(jsonData);
					JSONArray array = new JSONArray(obj1.getString("detail"));
					if(array != null && array.length()>0){
						ArrayList<AttchInfoList> data = new  ArrayList<AttchInfoList>();
						Gson gson  = new Gson();
						for(int i = 0; i < array.length(); i++){
							AttchInfoList bean = gson.fromJson(array.getString(i), AttchInfoList.class);
							data.add(bean);
						}
						bundle.putParcelableArrayList("succ_data", data);
					}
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
