/*
 * Loads the home-page advertisement list on a worker thread for a Handler. The serialized request
 * is POSTed. On errorCode "0000", the data field is AES-decrypted, its length-prefixed leading
 * segment is stripped, and the detail array is mapped into HomeADInfoList beans under succ_data.
 * The decrypted JSON itself is also put in the bundle, so the handler can read fields beyond
 * detail.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.infobidding.bean.HomeADInfoList;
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
 * 首页广告
 */
public class HomeADListThread extends Thread {
    private Handler handler;
    private BaseRequestBean data;
    private final String TAG="HomeADListThread";
    public HomeADListThread(Handler handler, BaseRequestBean data){
        this.handler=handler;
        this.data=data;
    }
    /**
     * One message always reaches the handler: what 1 once a "0000" reply's data is read, else 2.
     * Empty responses and exceptions arrive with no bundle.
     */
    public void run() {
        Message msg =Message.obtain();
        msg.what= 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.HOME_AD_LIST, HttpClient.generateBaseData(jsonStrUser), "utf-8");
            if (result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject obj = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (obj.getString("errorCode").equals("0000")) {
                    // The decryption key is read from shared preferences on every run.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj1 = new JSONObject(result);
                    String sbRes = obj1.getString("data");
                    result = AESUtil.decrypt(sbRes, aeskey);
                    // The first two characters are a decimal length. With "10", the ten characters
                    // after them are dropped too, so the JSON begins at index 12. A bad prefix
                    // throws and yields what 2 with no bundle.
                    int signStrLength = Integer.parseInt(result.substring(0, 2));
                    result = result.substring(2 + signStrLength);
                    JSONObject obj2 = new JSONObject(result);
                    JSONArray array = new JSONArray(obj2.getString("detail"));

                    if (array != null && array.length() > 0) {
                        // This list shadows the data field, so within this block data means the ad
                        // list, not the request bean.
                        ArrayList<HomeADInfoList> data = new ArrayList<HomeADInfoList>();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            HomeADInfoList bean = gson.fromJson(array.getString(i), HomeADInfoList.class);
                            data.add(bean);
                        }
                        bundle.putParcelableArrayList("succ_data", data);
                    }
                    // On success, errorMsg carries the decrypted JSON with the prefix removed, not
                    // an error text.
                    bundle.putString("errorMsg", result);
                    msg.what = 1;
                } else {
                    bundle.putString("errorMsg", obj.getString("errorMsg"));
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
