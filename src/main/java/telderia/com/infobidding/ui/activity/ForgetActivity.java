/*
 * Resets a forgotten password in two steps. Tapping "get code" checks that the phone number is a
 * valid mobile number and starts GetPhoneCodeThread; on success getcodehandler starts a countdown
 * that keeps the button disabled. Confirm checks that each field is filled in and that both
 * passwords match, then starts ForgetThread with phone, code and new password. Both threads report
 * back through their handlers with what 1 for success or 2 for failure and an errorMsg text that
 * is shown either way. A successful reset closes the screen.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import telderia.com.infobidding.R;
import telderia.com.infobidding.thread.ForgetThread;
import telderia.com.infobidding.thread.GetPhoneCodeThread;
import telderia.com.infobidding.thread.bean.FindPasswordRequertBean;
import telderia.com.infobidding.thread.bean.GetPhoneCodeRequertBean;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.Tool;

public class ForgetActivity extends Activity implements View.OnClickListener {
    EditText phone_et;
    EditText code_et;
    EditText password_et;
    EditText repassword_et;
    TextView getcode_txt;
    TextView confirm_txt;
    TextView code_time_txt;
    ImageView back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        InitView();
    }

    private void InitView() {
        phone_et = (EditText) findViewById(R.id.phone_et);
        code_et = (EditText) findViewById(R.id.code_et);
        password_et = (EditText) findViewById(R.id.password_et);
        repassword_et = (EditText) findViewById(R.id.repassword_et);
        getcode_txt = (TextView) findViewById(R.id.getcode_txt);
        code_time_txt = (TextView) findViewById(R.id.code_time_txt);
        confirm_txt = (TextView) findViewById(R.id.confirm_txt);
        back_img = (ImageView) findViewById(R.id.back_img);
        getcode_txt.setOnClickListener(this);
        confirm_txt.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                ForgetActivity.this.finish();
                break;
            case R.id.getcode_txt:
                // Only this path checks the number's format; confirm only requires the phone field
                // to be non-empty.
                if (Tool.isMobileNumber(phone_et.getText().toString())) {
                    //请求验证码
                    sendphonecode(phone_et.getText().toString());
                } else {
                    Tool.initToast(this, "请输入正确的手机号");
                }
                break;
            case R.id.confirm_txt:
                String phone = phone_et.getText().toString();
                String code = code_et.getText().toString();
                String password = password_et.getText().toString();
                String repassword = repassword_et.getText().toString();
                // Checks run in a fixed order (phone, code, both passwords, match), and only the
                // first failure is shown before returning.
                if (!TextUtils.isEmpty(phone)) {
                    if (!TextUtils.isEmpty(code)) {
                        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword)) {
                            if (password.equals(repassword)) {
                                forget(phone, code, password);
                            } else {
                                Tool.initToast(this, "两次输入的密码不相同");
                                return;
                            }
                        } else {
                            Tool.initToast(this, "请输入密码");
                            return;
                        }
                    } else {
                        Tool.initToast(this, "请输入获取到的验证码");
                        return;
                    }
                } else {
                    Tool.initToast(this, "请输入手机号码");
                    return;
                }
                break;
        }

    }

    private void forget(String phone, String code, String password) {
        FindPasswordRequertBean findPasswordRequertBean = new FindPasswordRequertBean();
        findPasswordRequertBean.setPhone(phone);
        findPasswordRequertBean.setCode(code);
        findPasswordRequertBean.setPassword(password);
        ForgetThread thread = new ForgetThread(forgethandler, findPasswordRequertBean);
        thread.start();
    }

    public void sendphonecode(String phone) {
        GetPhoneCodeRequertBean requert = new GetPhoneCodeRequertBean();
        requert.setReceiveNum(phone);
        requert.setSmsType("2");
        GetPhoneCodeThread thread = new GetPhoneCodeThread(getcodehandler, requert);
        thread.start();
    }

    /**
     * Runs on the main thread because the Handler is created while the activity is being built, so
     * the reset thread can post results here and the UI can be touched safely.
     */
    private Handler forgethandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle mBundle = msg.getData();
            String resultText;
            resultText = mBundle.getString("errorMsg");
            switch (msg.what) {
                case 1:
                    //请求成功
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(ForgetActivity.this, resultText);
                    // The screen closes only on success; after a failure the user stays here to
                    // correct the fields.
                    finish();
                    break;
                case 2:
                    //请求失败
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(ForgetActivity.this, resultText);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only a successful code request starts the countdown, so a failed request leaves the button
     * usable right away.
     */
    private Handler getcodehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle mBundle = msg.getData();
            String resultText;
            resultText = mBundle.getString("errorMsg");
            switch (msg.what) {
                case 1:
                    //请求成功
                    ProgressDialogUtil.dismiss();
                    requestCode();
                    Tool.initToast(ForgetActivity.this, resultText);
                    break;
                case 2:
                    //请求失败
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(ForgetActivity.this, resultText);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each message carries the seconds left: while it is above 0 the text shows "(n s)" and the
     * button is disabled and greyed; at 0 the countdown text is hidden and the button is enabled
     * again.
     */
    private Handler handlerCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the boxed Integer set in requestCode; the cast unboxes it.
            int num = (int) msg.obj;
            if (num > 0) {
                code_time_txt.setText("(" + num + "s)");
                code_time_txt.setVisibility(View.VISIBLE);
                getcode_txt.setEnabled(false);
                getcode_txt.setTextColor(getResources().getColor(R.color.btn_background));
            } else {
                code_time_txt.setVisibility(View.GONE);
                getcode_txt.setEnabled(true);
                getcode_txt.setTextColor(getResources().getColor(R.color.new_blue));
            }

        }
    };

    /**
     * 120秒倒计时，期间禁用获取验证码按钮
     */
    private void requestCode() {
        // A single run of the task loops on its own, sending 120, 119, … 0 one second apart, which
        // is 121 messages over about 121 seconds, and the timer thread is busy the whole time.
        final Timer timer = new Timer();
        TimerTask timerTast = new TimerTask() {
            int num = 120;

            @Override
            public void run() {
                while (num >= 0) {
                    Message mesg = handlerCode.obtainMessage();
                    mesg.obj = num;
                    handlerCode.sendMessage(mesg);
                    num--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 倒计时结束, 结束定时器及其线程
                timer.cancel();
            }
        };
        // The first run starts after 500 ms; the 1000 ms period has no effect in practice because
        // the loop keeps that single run going until cancel.
        timer.schedule(timerTast, 500, 1000);
    }
}
