/*
 * Lets the user type feedback of at most 200 characters and submit it. Submission runs on
 * FeedBackThread, and the result comes back to handler, which closes the screen on success (what
 * 1) or shows an error toast on failure (what 2).
 */
package telderia.com.infobidding.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import telderia.com.infobidding.R;
import telderia.com.infobidding.thread.FeedBackThread;
import telderia.com.infobidding.thread.bean.FeedbackRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.ToastUtil;

/**
 * 意见反馈
 *
 */
public class ReplyActivity extends SuperActivity implements View.OnClickListener {

	private EditText input;
	private Button submit;
	/**
	 * Upper limit on the feedback length, enforced in afterTextChanged and stated in its toast.
	 */
	private int maxLen = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		TAG = "ReplyActivity";
		findView();
		initView();
	}

	private void findView() {
		input = (EditText) findViewById(R.id.reply_input);
		submit = (Button) findViewById(R.id.reply_submit);
	}

	private void initView() {
		setActivityTitle("意见反馈");
		submit.setOnClickListener(this);
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length test uses the trimmed text while the cut uses the untrimmed text. For
				// example, 203 characters with five leading spaces trim to 198, so nothing is cut.
				String charNum = s.toString().trim();
				if (charNum.length() > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(s);
					String str = s.toString();
					//截取新字符串
					String newStr = str.substring(0, maxLen);
					// setText triggers this watcher again, but the new text has at most 200
					// characters, so that second call does nothing.
					input.setText(newStr);
					Editable newEditable = input.getText();

					//新字符串的长度
					int newLen = newEditable.length();
					// The cursor is kept where it was but clamped to the new end. A cursor at 205
					// after pasting ends up at 200.
					if (selEndIndex > newLen) {
						selEndIndex = newEditable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(newEditable, selEndIndex);

					ToastUtil.showLongToast(ReplyActivity.this, "输入内容不能多于200个字符");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//提交意见
		case R.id.reply_submit:
			//非空判断
			if (TextUtils.isEmpty(input.getText().toString().trim())) {
				ToastUtil.showLongToast(this, "请输入您的宝贵意见...");
				CommonUtils.setShakeAnimation(input);
			} else {
				//获取输入内容
				String txt = input.getText().toString().trim();
				//构造请求体
				FeedbackRequertBean feedbackRequertBean = new FeedbackRequertBean();
				feedbackRequertBean.setContent(txt);

				FeedBackThread thread = new FeedBackThread(handler,
						feedbackRequertBean);

				// The progress dialog is shown before the thread starts, and both handler branches
				// dismiss it.
				ProgressDialogUtil.show(this, "正在提交中...", true);
				thread.start();
			}
			break;
		}

	}

	/**
	 * 事件处理
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				//反馈成功
				ProgressDialogUtil.dismiss();
				ToastUtil.showLongToast(ReplyActivity.this, "反馈成功，我们将努力改进，谢谢您的意见！");
				finish();
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				// On failure the message bundle is passed on together with a default apology text
				// for the error toast.
				CommonUtils.showErrMessageToast(ReplyActivity.this, bundle,
						"很抱歉，您的意见反馈失败，请重试！");
				break;
			}
			super.handleMessage(msg);
		};

	};

}
