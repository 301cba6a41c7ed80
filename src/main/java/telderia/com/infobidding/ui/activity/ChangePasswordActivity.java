/*
 * Lets a signed-in user change the password. onClick checks the three fields in order; when all
 * checks pass, change starts a ChangePasswordThread that reports back through changehandler. On
 * success the handler clears the stored login data through jumpLogin, opens WelcomeActivity and
 * finishes. On failure it only shows the returned message.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import telderia.com.infobidding.thread.ChangePasswordThread;
import telderia.com.infobidding.thread.bean.ChangePasswordRequertBean;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.Tool;

public class ChangePasswordActivity extends Activity implements View.OnClickListener{

    private ImageView back_img;
    private TextView confirm_txt;
    private EditText nowpassword_et,password_et,repassword_et;
    /**
     * The same preferences that jumpLogin clears of login data.
     */
    private SharedPreferences sp = MyApplication.getSharePre();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        InitView();
    }

    private void InitView() {
        nowpassword_et = (EditText) findViewById(R.id.nowpassword_et);
        password_et = (EditText) findViewById(R.id.password_et);
        repassword_et = (EditText) findViewById(R.id.repassword_et);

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
                String nowpassword = nowpassword_et.getText().toString();
                String password = password_et.getText().toString();
                String repassword = repassword_et.getText().toString();
                // Checks run in order: current password, then new and repeat, then equality, so
                // only the first failing rule is toasted. For example, current a, new b and repeat
                // c give the mismatch message.
                if (!TextUtils.isEmpty(nowpassword)) {
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword)) {
                        if (password.equals(repassword)) {
                            change(nowpassword,password);
                        }else {
                            Tool.initToast(ChangePasswordActivity.this, "两次输入的密码不相同");
                        }
                    }else {
                        Tool.initToast(ChangePasswordActivity.this, "请输入新密码");
                    }
                }else {
                    Tool.initToast(ChangePasswordActivity.this, "请输入当前密码");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the current and new passwords; the repeat field is used only for the local
     * equality check.
     */
    private void change(String nowpassword,String password) {
        ChangePasswordRequertBean bean = new ChangePasswordRequertBean();
        bean.setNowpassword(nowpassword);
        bean.setPassword(password);
        ChangePasswordThread thread = new ChangePasswordThread(changehandler, bean);
        thread.start();
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs on the UI thread and may show toasts and start activities.
     */
    private Handler changehandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Both outcomes show the errorMsg string from the message data; any other what value
            // is ignored.
            String resultText = msg.getData().getString("errorMsg");
            switch (msg.what)
            {
                case 1:// 请求成功
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(ChangePasswordActivity.this, resultText);
                    // On success the session ends: stored login data is removed and the user goes
                    // back through the welcome screen.
                    jumpLogin();
                    finish();
                    break;
                case 2:// 失败
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(ChangePasswordActivity.this, resultText);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Removes the password, user id, both encryption keys, link name and nickname, each with its
     * own commit, then opens WelcomeActivity with isFirst set to 1. CLEAR_TOP removes any
     * activities above an existing WelcomeActivity in the task.
     */
    private void jumpLogin() {
        sp.edit().remove(ApplicationGlobal.DYPWD).commit();
        sp.edit().remove(ApplicationGlobal.USERID).commit();
        sp.edit().remove(ApplicationGlobal.MD5_ENCRYPTION_KEY).commit();
        sp.edit().remove(ApplicationGlobal.AES_ENCRYPTION_KEY).commit();
        sp.edit().remove(ApplicationGlobal.LINKNAME).commit();
        sp.edit().remove(ApplicationGlobal.NICKNAME).commit();
        Intent intent = new Intent(ChangePasswordActivity.this,WelcomeActivity.class);
        intent.putExtra("isFirst", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
