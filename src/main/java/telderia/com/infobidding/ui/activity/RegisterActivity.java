/*
 * Registers a new account. The user requests an SMS code for a phone number, then fills in the
 * code, the password twice, a contact name and an organisation name, and submits. Each network
 * call runs on its own thread (GetPhoneCodeThread or RegisterThread) and reports back to a Handler
 * field: what 1 is success, what 2 is failure, and the text to show is under "errorMsg". A
 * successful code request starts a 120-second countdown whose ticks arrive on handlerCode and keep
 * the get-code button disabled until zero. A successful registration closes the screen.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import telderia.com.infobidding.R;
import telderia.com.infobidding.thread.GetPhoneCodeThread;
import telderia.com.infobidding.thread.RegisterThread;
import telderia.com.infobidding.thread.bean.GetPhoneCodeRequertBean;
import telderia.com.infobidding.thread.bean.RegisterRequertBean;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.StringUtil;
import telderia.com.infobidding.uitl.Tool;

public class RegisterActivity extends SuperActivity implements View.OnClickListener {
	LinearLayout back_layout;
	EditText phone_et, code_et, password_et, repassword_et, account_et,
			name_et;
	/**
	 * code_time_txt shows the seconds left before another code can be requested, and is hidden
	 * once the countdown reaches zero.
	 */
	TextView getcode_txt, confirm_txt, code_time_txt;
	CheckBox checkBox;
	TextView checkTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		InitView();
	}

	private void InitView() {
		setActivityTitle("注册");
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		phone_et = (EditText) findViewById(R.id.phone_et);
		code_et = (EditText) findViewById(R.id.code_et);
		password_et = (EditText) findViewById(R.id.password_et);
		repassword_et = (EditText) findViewById(R.id.repassword_et);
		// 显示成密码样式
		password_et.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		repassword_et.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		name_et = (EditText) findViewById(R.id.name_et);
		account_et = (EditText) findViewById(R.id.account_et);
		getcode_txt = (TextView) findViewById(R.id.getcode_txt);
		code_time_txt = (TextView) findViewById(R.id.code_time_txt);
		confirm_txt = (TextView) findViewById(R.id.confirm_txt);
		checkBox = (CheckBox) findViewById(R.id.register_check);
		checkTv = (TextView) findViewById(R.id.register_link);

		back_layout.setOnClickListener(this);
		getcode_txt.setOnClickListener(this);
		confirm_txt.setOnClickListener(this);
		checkTv.setOnClickListener(this);

		// Ticking the agreement checkbox enables the confirm button and unticking it disables it,
		// so registration can only be submitted while the box is ticked.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked)
					confirm_txt.setEnabled(true);
				else
					confirm_txt.setEnabled(false);

			}
		});

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_txt:
			// 确定
			String phone = phone_et.getText().toString();
			String code = code_et.getText().toString();
			String password = password_et.getText().toString();
			String repassword = repassword_et.getText().toString();
			String account = account_et.getText().toString();
			String name = name_et.getText().toString();
			// Checks run in a fixed order and stop at the first failure, each showing its own
			// toast: phone, code, both passwords, password match, contact name (account_et), then
			// organisation name (name_et).
			if (TextUtils.isEmpty(phone)) {
				Tool.initToast(this, "请输入手机号码");
			} else if (TextUtils.isEmpty(code)) {
				Tool.initToast(this, "请输入获取到的验证码");
			} else if (TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(repassword)) {
				Tool.initToast(this, "请输入密码");
			} else if (!password.equals(repassword)) {
				Tool.initToast(this, "两次输入的密码不相同");
			} else if (TextUtils.isEmpty(account)) {
				Tool.initToast(this, "请输入联系人姓名");
			} else if (TextUtils.isEmpty(name)) {
				Tool.initToast(this, "请输入单位名称");
			} else {
				// The contact name is rejected when StringUtil.isNumeric reports it as all digits,
				// so "12345" is refused but "a12345" goes through.
				if (StringUtil.isNumeric(account)) {
					Tool.initToast(this, "用户名不能为纯数字");
				} else {
					register(phone, code, password, account, name);
				}
			}

			break;
		case R.id.getcode_txt:
			// 获取验证码
			if (Tool.isMobileNumber(phone_et.getText().toString())) {
				sendphonecode(phone_et.getText().toString());
			} else {
				Tool.initToast(this, "请输入正确的手机号");
			}
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.register_link:
			// 注册协议

			Intent link = new Intent(this, RegisterServiceHtmlActivity.class);
			startActivity(link);
			break;
		}
	}

	public void sendphonecode(String phone) {
		GetPhoneCodeRequertBean requert = new GetPhoneCodeRequertBean();
		requert.setReceiveNum(phone);
		requert.setSmsType("1");
		GetPhoneCodeThread thread = new GetPhoneCodeThread(getcodehandler,
				requert);
		thread.start();
	}

	/**
	 * Builds the registration request and sends it on a background thread; the outcome is
	 * delivered to registerhandler.
	 */
	public void register(String phone, String code, String password,
			String linkMan, String namec) {
		RegisterRequertBean registerRequertBean = new RegisterRequertBean();
		registerRequertBean.setPhone(phone);
		registerRequertBean.setVerCode(code);
		registerRequertBean.setPassword(password);
		// The password is sent as the repeat as well, because onClick has already made sure both
		// fields match.
		registerRequertBean.setRePassword(password);
		registerRequertBean.setLinkMan(linkMan);
		registerRequertBean.setgName(namec);
		RegisterThread thread = new RegisterThread(registerhandler,
				registerRequertBean);
		thread.start();
	}

	/**
	 * Created on the main thread, so messages posted from RegisterThread run here on the UI thread
	 * where views and finish() can be used.
	 */
	private Handler registerhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			String resultText = bundle.getString("errorMsg");
			switch (msg.what) {
			case 1:
				// 注册成功
				ProgressDialogUtil.dismiss();
				Tool.initToast(RegisterActivity.this, resultText);
				finish();
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				// 异常信息
				Tool.initToast(RegisterActivity.this, resultText);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Counts down from 120 to 0, sending one message per second to handlerCode, which gives 121
	 * messages in all.
	 */
	private void requestCode() {
		final Timer timer = new Timer();
		TimerTask timerTast = new TimerTask() {
			int num = 120;

			@Override
			public void run() {
				// The task loops and sleeps by itself instead of relying on the timer period. The
				// timer.cancel() after the loop makes this run the last one, so the repeating
				// schedule never starts the count again.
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
		timer.schedule(timerTast, 500, 1000);
	}

	private Handler handlerCode = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int num = (Integer) msg.obj;
			// Any value above zero shows it as "(Ns)" and keeps the get-code button disabled and
			// greyed. The final 0 hides the counter and re-enables the button.
			if (num > 0) {
				code_time_txt.setText("(" + num + "s)");
				code_time_txt.setVisibility(View.VISIBLE);
				getcode_txt.setEnabled(false);
				getcode_txt.setTextColor(getResources().getColor(
						R.color.btn_background));
			} else {
				code_time_txt.setVisibility(View.GONE);
				getcode_txt.setEnabled(true);
				getcode_txt.setTextColor(getResources().getColor(
						R.color.new_blue));
			}
		};
	};
	private Handler getcodehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			String resultText = bundle.getString("errorMsg");
			switch (msg.what) {
			case 1:
				// 发送验证码成功
				ProgressDialogUtil.dismiss();
				// The countdown starts only after the code was sent successfully; a failure leaves
				// the button usable at once.
				requestCode();
				Tool.initToast(RegisterActivity.this, resultText);
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				// 异常信息
				Tool.initToast(RegisterActivity.this, resultText);
				break;
			}
			super.handleMessage(msg);
		};
	};
}
