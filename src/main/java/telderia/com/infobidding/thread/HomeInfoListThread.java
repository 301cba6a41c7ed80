/*
 * Loads the home-page tender list on a worker thread and reports it to a Handler. The serialized
 * request is POSTed. A "0000" reply has its data field AES-decrypted, its length-prefixed leading
 * segment removed, and its detail array mapped into HomeInfoList beans under succ_data. detailUrl
 * is added when non-empty, and the decrypted JSON is also stored under errorMsg. Any other
 * errorCode passes the server's errorMsg.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.infobidding.bean.HomeInfoList;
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
 * 获取招标信息
 */
public class HomeInfoListThread extends Thread {
    private Handler handler;
    private BaseRequestBean data;
    private final String TAG="HomeInfoListThread";
    public HomeInfoListThread(Handler handler, BaseRequestBean data){
        this.handler=handler;
        this.data=data;
    }
    /**
     * what is 1 once a "0000" reply's data is read, else 2. The bundle is attached only after all
     * parsing succeeds, so empty replies and exceptions carry none.
     */
    public void run() {
        Message msg =Message.obtain();
        msg.what= 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.HOME_TENDER_LIST_REQUEST, HttpClient.generateBaseData(jsonStrUser), "utf-8");
            if (result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject obj = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (obj.getString("errorCode").equals("0000")) {
                    // The key comes from shared preferences each time, so the value stored there
                    // when this runs is the one used.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj1 = new JSONObject(result);
                    String sbRes = obj1.getString("data");
                    result = AESUtil.decrypt(sbRes, aeskey);
                    // Two leading digits give a segment length. For example, "03" plus three
                    // characters means 5 characters are cut before the JSON. Non-digits or a
                    // too-short string throw into the catch.
                    int signStrLength = Integer.parseInt(result.substring(0, 2));
                    result = result.substring(2 + signStrLength);
                    JSONObject obj2 = new JSONObject(result);
                    JSONArray array = new JSONArray(obj2.getString("detail"));
                    // getString throws when detailUrl is missing, which sends the reply to the
                    // catch as what 2. An empty URL is simply left out of the bundle.
                    String url=obj2.getString("detailUrl");
                    if(url!=null&&url.length()>0){
                        bundle.putString("detailUrl",url);
                    }
                    if (array != null && array.length() > 0) {
                        // This list shadows the data field; inside this block data is the result
                        // list.
                        ArrayList<HomeInfoList> data = new ArrayList<HomeInfoList>();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            HomeInfoList bean = gson.fromJson(array.getString(i), HomeInfoList.class);
                            data.add(bean);
                        }
                        bundle.putParcelableArrayList("succ_data", data);
                    }
                    // On success, errorMsg holds the decrypted JSON after the prefix, letting the
                    // handler read any field the bundle does not copy.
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
