/*
 * Loads a page of DIY info entries on a background thread and posts it to a Handler. The caller's
 * DIYListRequertBean is serialized and posted. On errorCode "0000" the data field is AES-decrypted
 * with the key from shared preferences and its signature prefix is removed. From the remaining
 * JSON, totalRows, an optional detailUrl and the detail array are copied into a Bundle, with the
 * array converted by Gson into DIYInfoList beans. The Message carries what 1 on success, or what 2
 * with errorMsg, with no Bundle, or after any exception.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.infobidding.bean.DIYInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.DIYListRequertBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DIYInfolListThread extends Thread{
    private Handler handler;
    private DIYListRequertBean data;
    private final String TAG = "DIYInfolListThread";
    public DIYInfolListThread(Handler handler,DIYListRequertBean data){
        this.handler = handler;
        this.data = data;
    }
    @Override
    public void run() {
        Message msg = Message.obtain();
        // Starts as failure; it is raised to 1 only after every parsing step below succeeds.
        msg.what = 2;
        try {
            String jsonStrUser = JsonUtil.objectToJson(data);
            String result = HttpClient.getContextPost1(Constants.BASE_URL + Constants.DIY_LIST_SERVICE, HttpClient.generateBaseData(jsonStrUser),"utf-8");
            if(result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject object = new JSONObject(result);
                Bundle bundle = new Bundle();
                if (object.getString("errorCode").equals("0000")) {
                    /**************得到解密***************/
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj = new JSONObject(result);
                    String sbRes = obj.getString("data");
                    result = AESUtil.decrypt(sbRes,aeskey);
                    /*********前两位数字为签名串长度，去掉签名串************/
                    int signStrLength = Integer.parseInt(result.substring(0,2));
                    result = result.substring(signStrLength + 2);
                    JSONObject obj2 = new JSONObject(result);
                    JSONArray array = new JSONArray(obj2.getString("detail"));
                    // totalRows arrives as a string and is parsed here; a missing or non-numeric
                    // value throws, and the message goes out as a failure.
                    bundle.putInt("totalRows",Integer.parseInt(obj2.getString("totalRows")));
                    String url = obj2.getString("detailUrl");
                    // The URL is stored only when it is non-empty, so receivers should treat a
                    // missing "detailUrl" key as having no URL.
                    if (url != null && url.length()>0){
                        bundle.putString("detailUrl",url);
                    }
                    if (array != null && array.length()> 0){
                        // This local list shadows the data field, which is only needed for the
                        // serialization above.
                        ArrayList<DIYInfoList> data = new ArrayList<>();
                        Gson gson = new Gson();
                        for(int i = 0;i < array.length();i++){
                            DIYInfoList bean = gson.fromJson(array.getString(i),DIYInfoList.class);
                            data.add(bean);
                        }
                        bundle.putParcelableArrayList("succ_data",data);
                    }
                    // A success can carry totalRows without "succ_data" when the detail array is
                    // empty.
                    msg.what = 1;
                } else {
                    bundle.putString("errorMsg",object.getString("errorMsg"));
                }
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
            handler.sendMessage(msg);
        }
    }
}
