/*
 * Lets the user set a new nickname. A non-empty entry is sent with the stored user id on a
 * ChangeUserNmaeThread, whose result comes back through changehandler. On success the returned
 * message is shown and the screen closes; on failure the message is shown and the entry stays for
 * another try.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import telderia.com.infobidding.R;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.ChangeUserNmaeThread;
import telderia.com.infobidding.thread.bean.ChangeUserNameRequertBean;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.Tool;

public class ChangeuserNameActivity extends Activity implements View.OnClickListener{

    private ImageView back_img;
    private TextView confirm_txt;
    private EditText rename_et;
    /**
     * Source of the user id sent with each change request.
     */
    private SharedPreferences sp = MyApplication.getSharePre();
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_changeusername);    
        InitView();
    } 
    
    private void InitView() {
        rename_et = (EditText) findViewById(R.id.rename_et);
        back_img = (ImageView) findViewById(R.id.back_img);
        confirm_txt = (TextView) findViewById(R.id.confirm_txt);
        back_img.setOnClickListener(this);
        confirm_txt.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.confirm_txt:
                String rename = rename_et.getText().toString();
                // Only emptiness is checked, so input of spaces alone counts as non-empty and is
                // sent.
                if (!TextUtils.isEmpty(rename)) {
                    change(rename);
                }else {
                    Tool.initToast(ChangeuserNameActivity.this, "请输入昵称");
                }
                break;
        default:
            break;
        }
    }

    private void change(String rename) {
        ChangeUserNameRequertBean bean = new ChangeUserNameRequertBean();
        // If no user id is stored, an empty string is sent in its place.
        bean.setUserId(sp.getString(ApplicationGlobal.USERID, ""));
        bean.setNickName(rename);
        ChangeUserNmaeThread thread = new ChangeUserNmaeThread(changehandler, bean);
        thread.start();
    }
    
    /**
     * Bound to the main thread's looper because the activity is created there, so the toasts and
     * finish run on the UI thread.
     */
    private Handler changehandler = new Handler()  
        {  
            @Override  
            public void handleMessage(Message msg)  
            {  
                String resultText = msg.getData()  
                        .getString("errorMsg");  
                // Only what values 1 and 2 are handled; any other value falls through to the
                // superclass call with no toast.
                switch (msg.what)  
                {  
                    case 1:// 请求成功  
                        ProgressDialogUtil.dismiss();
                        Tool.initToast(ChangeuserNameActivity.this, resultText);
                        finish();
                        break;  
                    case 2:// 失败  
                        ProgressDialogUtil.dismiss();
                        Tool.initToast(ChangeuserNameActivity.this, resultText);
                        break;  
                }  
                super.handleMessage(msg);  
            }  
        };
}
