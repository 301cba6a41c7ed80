/*
 * Fetches a page of search results on a worker thread and hands them to a Handler. The request
 * bean is serialized and POSTed. On errorCode "0000", the reply's data field is AES-decrypted with
 * the key kept in shared preferences and stripped of a length-prefixed leading segment. The rest
 * is then parsed into TenderInfoList beans plus totalRows and detailUrl. Results travel in the
 * Message bundle under succ_data, totalRows, detailUrl or errorMsg.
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
import telderia.com.infobidding.thread.bean.SearchListRequertBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取招标信息
 */
public class GetSearchInfoListThread extends Thread {
    private Handler handler;
    private SearchListRequertBean data;
    private final String TAG="GetSearchInfoListThread";
    public GetSearchInfoListThread(Handler handler, SearchListRequertBean data){
        this.handler=handler;
        this.data=data;
    }
    /**
     * One message is always sent: what 1 once a "0000" reply's data is read, else 2. The bundle is
     * attached only once parsing finishes, so an empty response or an exception delivers what 2
     * with no data.
     */
    public void run() {
        Message msg =Message.obtain();
        msg.what= 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1(Constants.BASE_URL+Constants.GET_SEARCH_LIST, HttpClient.generateBaseData(jsonStrUser), "utf-8");
            if (result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject object = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (object.getString("errorCode").equals("0000")) {
                    // The key is read from shared preferences on every run, so a key stored there
                    // is used from the next request on.
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj1 = new JSONObject(result);
                    String sbRes = obj1.getString("data");
                    result = AESUtil.decrypt(sbRes, aeskey);
                    // The plaintext begins with two decimal digits that give the length of a
                    // segment to skip. For example, "05" followed by five characters and then the
                    // JSON drops 2 + 5 = 7 characters. Non-digits here throw and end as what 2
                    // with no bundle.
                    int signStrLength = Integer.parseInt(result.substring(0, 2));
                    result = result.substring(2 + signStrLength);
                    JSONObject obj2 = new JSONObject(result);
                    JSONArray array = new JSONArray(obj2.getString("detail"));
                    // getString also accepts a numeric value, so a totalRows of 25 becomes "25"
                    // and then 25.
                    bundle.putInt("totalRows",Integer.parseInt(obj2.getString("totalRows")));
                    String url=obj2.getString("detailUrl");
                    // getString throws when detailUrl is absent, sending the whole reply to the
                    // catch. When the key is present, only a non-empty URL is stored.
                    if(url!=null&&url.length()>0){
                        bundle.putString("detailUrl",url);
                    }
                    if (array != null && array.length() > 0) {
                        // This list shadows the data field, so inside this block data means the
                        // result list, not the request bean.
                        ArrayList<TenderInfoList> data = new ArrayList<TenderInfoList>();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            TenderInfoList bean = gson.fromJson(array.getString(i), TenderInfoList.class);
                            data.add(bean);
                        }
                        bundle.putParcelableArrayList("succ_data", data);
                    }
                    // Set even when detail is empty; in that case the bundle has no succ_data key,
                    // so receivers must check for it.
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
