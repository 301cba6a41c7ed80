/*
 * Runs an area-list request on a background thread and reports the outcome to a Handler as a
 * Message. The request bean becomes JSON, is wrapped by HttpClient.generateBaseData and posted to
 * the area-list endpoint. On errorCode "0000" the "data" field is AES-decrypted with the stored
 * key, the leading signature is cut off, and each "detail" entry becomes a ProvinceList. The
 * receiver gets what=1 with an optional "succ_data" list, or what=2 with the server's "errorMsg"
 * or no Bundle at all.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.infobidding.bean.ProvinceList;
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

public class ProvinceListThread extends Thread {

    private Handler handler;
    private final String TAG = "ProvinceListThread";
    private BaseRequestBean data;

    public ProvinceListThread (Handler handler, BaseRequestBean data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        // what starts at 2 so that an empty reply, a server error code or an exception anywhere
        // below still reaches the Handler as a failure.
        Message msg = Message.obtain();
        msg.what = 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1 (Constants.BASE_URL + Constants.AREA_LIST_SERVICE,
                    HttpClient.generateBaseData(jsonStrUser),"utf-8");
            // A null or empty reply skips the Bundle, so the what=2 message arrives carrying
            // neither "succ_data" nor "errorMsg".
            if (result!= null && result.length() > 0) {
                DebugUtil.d(TAG,result);
                JSONObject object = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (object.getString("errorCode").equals("0000")) {
                    // The key is read from shared preferences when the thread runs, not when it is
                    // constructed.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY"); //key
                    JSONObject obj = new JSONObject(result);
                    String sbRes = obj.getString("data");
                    result = AESUtil.decrypt(sbRes,aeskey);
                    // the first two digits give the length of the leading signature
                    int signStrLength = Integer.parseInt(result.substring(0,2));

                    // The two digits count only the signature, so 2 is added to skip the digits as
                    // well: for "08ABCDEFGH{...}", "08" gives 8 and substring(10) starts at the
                    // brace.
                    result = result.substring(signStrLength+2);
                    JSONObject obj2 = new JSONObject(result);
                    JSONArray array = new JSONArray(obj2.getString("detail"));
                    if (array != null && array.length() > 0) {
                        ArrayList<ProvinceList> data = new ArrayList<> ();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            ProvinceList bean = gson.fromJson(array.getString(i),ProvinceList.class);
                            data.add(bean);
                        }
                        // Set only when "detail" has entries; an empty array still yields what=1,
                        // but with no "succ_data" key.
                        bundle.putParcelableArrayList("succ_data",data);
                    }
                    msg.what = 1;
                } else {
                    bundle.putString("errorMsg",object.getString("errorMsg"));
                }
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure in serializing, posting, decrypting or parsing lands here, and the
            // message is still sent, so the caller is not left waiting for a reply.
            e.printStackTrace();
            handler.sendMessage(msg);
        }
    }
}
