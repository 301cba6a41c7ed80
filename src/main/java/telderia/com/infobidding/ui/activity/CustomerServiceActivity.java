/*
 * Shows the customer-service contact page. onCreate looks up the views, wires the click handlers
 * and starts CustomerServiceListThread, which replies through handler with what 1 (data) or 2
 * (error). On success, the first record fills the name, fax and email views, and its phone field
 * is split into all_phone, with one TextView added per number. Tapping the phone area opens a
 * dialog that lists those same numbers, and tapping a number dials it through an ACTION_CALL
 * intent. Tapping the email opens a chooser to send mail to the stored address.
 */
package telderia.com.infobidding.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.CustomerServiceList;
import telderia.com.infobidding.thread.CustomerServiceListThread;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.MyDialog;

public class CustomerServiceActivity extends SuperActivity implements View.OnClickListener {
	private TextView kfTv,  emailTv; //  客服,邮箱
	private LinearLayout ll;//常用电话
	/**
	 * Kept static so that the click listeners inside the dialog can dismiss the dialog they belong
	 * to.
	 */
	private static Dialog currentDialog;
	String kfPhone1 = "";//客服电话1
	String kfPhone = "";//客服电话

	/**
	 * Set only by the success branch of handler, so it stays null until the request succeeds;
	 * showCallPhonePopup checks for that before adding rows.
	 */
	String[] all_phone;//联系电话保存
	private TextView faxTv;//传真

	String send_email ="";//联系邮箱

	private int mScreenWidth = 0;//屏幕的宽度
	
	/**
	 * Runs on the main thread, so it can update views with the result that the request thread
	 * posted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				ArrayList<CustomerServiceList> data = bundle.getParcelableArrayList("succ_data");
				if(data != null){
					// Only the first record is read; any further records are ignored.
					String kf = data.get(0).getgName();//客服
					String dh = data.get(0).getTelePhone();//联系电话
					String fax = data.get(0).getFax();//传真
					String email = data.get(0).getEmail();//邮箱
					if(kf!=null && !kf.equals("")){
						kfTv.setText(kf);
					}else {
						// An empty or missing name falls back to a fixed label.
						kfTv.setText("示例客服中心");
					}
					if(dh !=null && !dh.equals("")){
						// The phone field holds several numbers joined by '|', which is escaped
						// because split takes a regex; for example "a|b" gives two rows.
						all_phone =dh.split("\\|");
						for (final String p : all_phone){
							TextView tv =new TextView(CustomerServiceActivity.this);
							tv.setText(p);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(7, 2, 0, 2);
							tv.setLayoutParams(layoutParams);
							tv.setPadding(10, 5, 0, 5);
							tv.setTextColor(Color.parseColor("#333333"));
							ll.addView(tv);
						}
					}
					if(fax !=null && !fax.equals("")){
						faxTv.setText(fax);
					}
					if( email!=null && !email.equals("")){
						emailTv.setText(email);
						// Kept for onClick, which addresses the mail to this value; it stays empty
						// when the record has no email.
						send_email = email;
					}
				}
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(CustomerServiceActivity.this,
						bundle, "加载消息列表失败!");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		mScreenWidth = DeviceUtil.getWindowW(this);
		findView();
		initView();
		getData();
	}
	
	public void findView(){
		kfTv = (TextView) findViewById(R.id.item_customer_kf);
		ll=(LinearLayout) findViewById(R.id.lay);
		faxTv = (TextView) findViewById(R.id.item_customer_fax);
		emailTv = (TextView) findViewById(R.id.item_customer_email);
	}
	
	public void initView(){
		setActivityTitle("联系客服");
		emailTv.setOnClickListener(this);
		ll.setOnClickListener(this);
	}
	
	public void getData(){
		CustomerServiceListThread thread = new CustomerServiceListThread(handler);
		thread.start();
	}
	
	@Override
	public void onClick(View view) {
		Intent i;
		switch (view.getId()) {
		// A tap anywhere in the phone container opens the dialog rather than dialing one row
		// directly.
		case R.id.lay://拨打电话
			showCallPhonePopup(this, kfPhone1,kfPhone);
			break;

		case R.id.item_customer_email://发送邮件
			Uri uri = Uri.parse(send_email);
			i = new Intent(Intent.ACTION_SEND, uri);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分"); //主题
			i.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分"); //正文
			// EXTRA_EMAIL takes an array of recipients, so the single stored address is wrapped in
			// one.
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{send_email});//邮件地址
			startActivity(Intent.createChooser(i, "请选择邮件类应用"));
			break;
		}
	}

	/**
	 * Builds a tel: URI; when phone1 is non-empty it is appended after a comma, giving
	 * tel:phone,phone1, where dialers treat the comma as a pause before the extra digits.
	 */
	private void call(String phone,String phone1) {
		Uri data;
		Intent intent = new Intent(Intent.ACTION_CALL);
		if(phone1.equals("")){
			data = Uri.parse("tel:" + phone);
			intent.setData(data);
		}else{
			data = Uri.parse("tel:" + phone+","+phone1);
			intent.setData(data);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Without CALL_PHONE granted, the method returns and nothing is dialed; no permission
		// request is made here.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		startActivity(intent);
	}
	//    联系电话弹框
	public Dialog showCallPhonePopup(Context context,String phone,String title) {
		dismiss();
		currentDialog = new MyDialog(context, R.style.update_dialog);

		currentDialog.setContentView(R.layout.cs_phone_layout);

		Window window = currentDialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();

		int width = DeviceUtil.getWindowW(context);
		int height = DeviceUtil.getWindowH(context);

		// Uses the shorter screen side, so the dialog is 70% of the narrower edge in either
		// orientation; e.g. on 1080x1920 it is 756 px wide.
		if (width >= height) {
			width = height;
		}

		lp.width = (int) (0.7 * width);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		currentDialog.setCancelable(true);

		LinearLayout phoneLiner = (LinearLayout) currentDialog.findViewById(R.id.linear);
		// 号码尚未加载时不添加条目
		if (all_phone != null) {
			for (final String p : all_phone){
				TextView tv =new TextView(this);
				// Each number is followed by a 1 px grey divider with 10 px margins above and
				// below.
				View im = new View(this);
				im.setBackgroundColor(Color.GRAY);
				LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,1);
				layoutParams.setMargins(0,10,0,10);
				im.setLayoutParams(layoutParams);

				tv.setText(p);
				tv.setTextSize(18);
				tv.setTextColor(getResources().getColor(R.color.btn_blue_normal));
				tv.setGravity(Gravity.CENTER);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentDialog != null) {
							currentDialog.dismiss();
						}
						// Dials the tapped number with kfPhone1 as the suffix, after closing the
						// dialog.
						call(p,kfPhone1);
					}
				});
				phoneLiner.addView(tv);
				phoneLiner.addView(im);
			}
		}
		// The show is skipped while the activity is finishing, since its window is going away; the
		// dialog is still returned.
		if (!isFinishing()) {
			currentDialog.show();
		}
		return currentDialog;
	}
}
