/*
 * Performs a token-based login on a background thread and posts the result to a Handler, using
 * ApplicationGlobal.loginsucc or loginfail as the Message code. On errorCode "0000" the data field
 * is AES-decrypted with the key from shared preferences and its signature prefix is removed. The
 * remaining text is passed on unparsed. Otherwise the server's errorMsg is sent, and an empty
 * reply or an exception sends loginfail without a Bundle.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.bean.DyPwdLoginRequertBean;
import telderia.com.infobidding.uitl.AESUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.HttpClient;
import telderia.com.infobidding.uitl.JsonUtil;

import org.json.JSONObject;

public class DyPwdLoginThread extends Thread {
    private Handler handler;
    private DyPwdLoginRequertBean requert;
    private final String TAG = "DyPwdLoginThread";

    public DyPwdLoginThread(Handler handler,DyPwdLoginRequertBean requert){
        this.handler = handler;
        this.requert = requert;
    }

    @Override
    public void run() {
        Message msg =  Message.obtain();
        // Failure is the default, so every path that does not reach the success assignment reports
        // loginfail.
        msg.what = ApplicationGlobal.loginfail;
        try {
            String jsonStr = JsonUtil.objectToJson(requert);
            String result = HttpClient.getContextPost1(Constants.BASE_URL + Constants.TOKENLOGIN_REQUEST, HttpClient.generateBaseData(jsonStr),"utf-8");
            if(result != null && result.length() > 0) {
                DebugUtil.d(TAG, result);
                JSONObject obj =  new JSONObject(result);
                Bundle bundle = new Bundle();
                if(obj.getString("errorCode").equals("0000")){
                    /**************得到解密***************/
                    String aeskey = MyApplication.getSharePre().getString(ApplicationGlobal.AES_ENCRYPTION_KEY,"YOUR_AES_KEY");
                    JSONObject obj2 = new JSONObject(result);
                    String sbRes = obj2.getString("data");
                    result = AESUtil.decrypt(sbRes,aeskey);
                    /*********前两位数字为签名串长度，去掉签名串************/
                    int signStrLength = Integer.parseInt(result.substring(0,2));
                    result = result.substring(signStrLength + 2);
                    // 202 only once the data is read: a decrypt or parse failure stays 201.
                    msg.what = ApplicationGlobal.loginsucc;
                    // The decrypted login payload travels under the "errorMsg" key, so the
                    // receiver reads the same key on both success and failure.
                    bundle.putString("errorMsg",result);
                }else{
                    bundle.putString("errorMsg",obj.getString("errorMsg"));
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
