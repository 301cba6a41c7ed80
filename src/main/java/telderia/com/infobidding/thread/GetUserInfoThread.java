/*
 * Loads the user's profile on a worker thread and posts it to a Handler. The request is serialized
 * and POSTed. On errorCode "0000", the data field is AES-decrypted with the stored key and its
 * length-prefixed leading segment is removed. The remaining JSON's detail array is mapped with
 * Gson into UserInfo beans under succ_data. No totalRows or detailUrl is read, so a successful
 * bundle holds at most succ_data.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.infobidding.bean.UserInfo;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户数据接口
 */
public class GetUserInfoThread extends Thread {
    private Handler handler;
    private BaseRequestBean baseRequestBean;
    private final String TAG="GetUserInfoThread";
    public GetUserInfoThread(Handler handler, BaseRequestBean baseRequestBean){
        this.handler=handler;
        this.baseRequestBean=baseRequestBean;
    }
    /**
     * Reports one message: what 1 with a UserInfo list once a "0000" reply's data is read,
     * otherwise what 2 with errorMsg. An empty response or a thrown exception sends what 2 without
     * a bundle.
     */
    public void run() {
        Message msg =Message.obtain();
        msg.what= 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(baseRequestBean);
            String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.USERINFO_REQUEST, HttpClient.generateBaseData(jsonStrUser), "utf-8");
            if (result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject object = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (object.getString("errorCode").equals("0000")) {
                    // The key is fetched from shared preferences on each run, so a key written
                    // there later is picked up by the next request.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj1 = new JSONObject(result);
                    String sbRes = obj1.getString("data");
                    result = AESUtil.decrypt(sbRes, aeskey);
                    // Two leading digits give the length of a segment to skip. For example, "08"
                    // plus eight characters means the JSON starts at index 10; a non-numeric
                    // prefix throws and the handler receives what 2.
                    int signStrLength = Integer.parseInt(result.substring(0, 2));
                    result = result.substring(2 + signStrLength);
                    JSONObject obj2 = new JSONObject(result);
                    // getString yields the array's JSON text. Each element is then read back as
                    // text by array.getString(i) and mapped by Gson onto UserInfo's fields.
                    JSONArray array = new JSONArray(obj2.getString("detail"));
                    if (array != null && array.length() > 0) {
                        // An empty detail leaves succ_data unset while what still becomes 1, so
                        // receivers must check for the key.
                        ArrayList<UserInfo> data = new ArrayList<UserInfo>();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            UserInfo bean = gson.fromJson(array.getString(i), UserInfo.class);
                            data.add(bean);
                        }
                        bundle.putParcelableArrayList("succ_data", data);
                    }
                    msg.what = 1;
                } else {
                    bundle.putString("errorMsg", object.getString("errorMsg"));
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
