/*
 * Fetches the service push list on a worker thread. It follows the same steps as the search list
 * (serialize, POST, decrypt, strip the prefix, parse) against the service push endpoint. Success
 * fills succ_data with TenderInfoList beans plus totalRows and detailUrl. Failure carries both
 * errorMsg and errorCode, so the handler can branch on the server's code.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.ServicePushListRequertBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务推送信息列表
 */
public class GetServicePushInfoListThread extends Thread {
    private Handler handler;
    private ServicePushListRequertBean data;
    private final String TAG="GetServicePushInfoListThread";
    public GetServicePushInfoListThread(Handler handler, ServicePushListRequertBean data){
        this.handler=handler;
        this.data=data;
    }
    /**
     * Same flow and codes as the search list: what 1 once a "0000" reply's data is read, else 2. No
     * bundle is attached when the response is empty or parsing throws.
     */
    public void run() {
        Message msg =Message.obtain();
        msg.what= 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.GET_SERVICEPUSH_LIST, HttpClient.generateBaseData(jsonStrUser), "utf-8");
            if (result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject object = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (object.getString("errorCode").equals("0000")) {
                    // The key comes from shared preferences each time this runs and must match the
                    // one the server encrypted with, or decryption or parsing throws.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj1 = new JSONObject(result);
                    String sbRes = obj1.getString("data");
                    result = AESUtil.decrypt(sbRes, aeskey);
                    // The first two characters give the length of a leading segment to drop. For
                    // example, "12" means 2 + 12 = 14 characters are cut before the JSON starts. A
                    // shorter or non-numeric prefix throws into the catch.
                    int signStrLength = Integer.parseInt(result.substring(0, 2));
                    result = result.substring(2 + signStrLength);
                    JSONObject obj2 = new JSONObject(result);
                    // getString returns the detail array as JSON text, which JSONArray parses
                    // again; a value that is not array text throws.
                    JSONArray array = new JSONArray(obj2.getString("detail"));
                    // detailUrl and totalRows are both required. A missing key throws before
                    // setData, so the handler gets what 2 with no bundle.
                    String url=obj2.getString("detailUrl");
                    if(url!=null&&url.length()>0){
                        bundle.putString("detailUrl",url);
                    }
                    bundle.putInt("totalRows",Integer.parseInt(obj2.getString("totalRows")));
                    if (array != null && array.length() > 0) {
                        // This list shadows the data field, so inside this block data no longer
                        // refers to the request bean.
                        ArrayList<TenderInfoList> data = new ArrayList<TenderInfoList>();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            TenderInfoList bean = gson.fromJson(array.getString(i), TenderInfoList.class);
                            data.add(bean);
                        }
                        bundle.putParcelableArrayList("succ_data", data);
                    }
                    msg.what = 1;
                } else {
                    bundle.putString("errorMsg", object.getString("errorMsg"));
                    // Only failure replies carry errorCode, and here it is always a code other
                    // than "0000".
                    bundle.putString("errorCode", object.getString("errorCode"));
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
