/*
 * Fetches tender information on a background thread and hands it to a Handler. It follows the same
 * steps as the area list: serialize the bean, post it to the tender-list endpoint, and on
 * errorCode "0000" decrypt "data" with the stored AES key, drop the signature prefix and parse
 * "detail" into TenderInfoList entries. Besides "succ_data", a successful Bundle may carry
 * "detailUrl" and always carries the decrypted JSON under "errorMsg". Failures arrive as what=2,
 * with the server's errorMsg or with no Bundle.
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
import telderia.com.infobidding.thread.bean.TenderInfoRequestBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TenderInfoListThread extends Thread {

    private Handler handler;
    private final String TAG = "TenderInfoListThread";
    private TenderInfoRequestBean data;

    public TenderInfoListThread (Handler handler, TenderInfoRequestBean data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        // Starts as failure so that an empty reply, an error code or any exception below reports
        // what=2.
        msg.what = 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1 (Constants.BASE_URL + Constants.TENDER_LIST_REQUEST,
                    HttpClient.generateBaseData(jsonStrUser),"utf-8");
            if (result!= null && result.length() > 0) {
                DebugUtil.d(TAG,result);
                JSONObject obj = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (obj.getString("errorCode").equals("0000")) {
                    // The key is looked up in shared preferences each time the thread runs.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj1 = new JSONObject(result);
                    String sbRes = obj1.getString("data");
                    result = AESUtil.decrypt(sbRes, aeskey);
                    // the first two digits give the length of the leading signature
                    int signStrLength = Integer.parseInt(result.substring(0,2));
                    // Example: for "05abcde{"detail":[...]}", the prefix "05" gives 5, and
                    // substring(7) leaves the JSON object.
                    result = result.substring(signStrLength+2);
                    JSONObject obj2 = new JSONObject(result);
                    JSONArray array = new JSONArray(obj2.getString("detail"));

                    // getString throws if "detailUrl" is absent from the decrypted object, which
                    // sends the message through the catch with what still 2.
                    String url = obj2.getString("detailUrl");
                    if (url != null && url.length() > 0) {
                        bundle.putString("detailUrl",url);
                    }
                    if (array != null && array.length() > 0) {
                        ArrayList<TenderInfoList> data = new ArrayList<TenderInfoList> ();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            TenderInfoList bean = gson.fromJson(array.getString(i),TenderInfoList.class);
                            data.add(bean);
                        }
                        // Added only for a non-empty array; the receiver must handle what=1 with
                        // no "succ_data".
                        bundle.putParcelableArrayList("succ_data",data);
                    }
                    // On success, errorMsg holds the decrypted JSON after the signature, not a
                    // message text. 1 only once the data is read: a decrypt or parse failure
                    // stays 2.
                    msg.what = 1;
                    bundle.putString("errorMsg",result);
                } else {
                    bundle.putString("errorMsg",obj.getString("errorMsg"));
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
