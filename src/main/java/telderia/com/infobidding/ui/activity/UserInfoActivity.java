/*
 * Screen showing the user's account details, with links to the change-name and change-password
 * screens. Each onResume starts GetUserInfoThread with a new BaseRequestBean, and the thread
 * reports back through infohandler. On success, infohandler fills the text views and saves the
 * user id and nickname to shared preferences; on failure, it shows the error text as a toast.
 * Because the fetch runs on every resume, the details refresh after returning from the change
 * screens.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.UserInfo;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.GetUserInfoThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.uitl.Tool;

public class UserInfoActivity extends SuperActivity implements View.OnClickListener
{

	private TextView user_txt;
	private TextView phone_txt;
	private TextView linkname_txt;
	private TextView name_txt;
	
	private RelativeLayout username_layout;
	private RelativeLayout password_layout;
	
	/**
	 * Fetched from MyApplication when the activity object is built; used for the link name shown
	 * at start and for saving the user id and nickname.
	 */
	private SharedPreferences sp = MyApplication.getSharePre();
	
	ArrayList<UserInfo> data = new ArrayList<UserInfo>();
	
	
	private String userId;
	private String phone;
	private String linkMan;
	private String fax;
	private String email;
	private String webUrl;
	private String address;
	private String keys;
	private String gName;
	private String nickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		TAG = "UserInfoActivity";
		setActivityTitle("我的账号");
		initView();
	}

	private void initView(){
		user_txt =  (TextView) findViewById(R.id.user_txt);
		phone_txt  = (TextView) findViewById(R.id.phone_txt);
		linkname_txt = (TextView) findViewById(R.id.linkname_txt);
		name_txt = (TextView) findViewById(R.id.name_txt);
		username_layout = (RelativeLayout) findViewById(R.id.username_layout);
		password_layout = (RelativeLayout) findViewById(R.id.password_layout);
		// The link name comes from stored preferences, not from the server response handled below.
		linkname_txt.setText(sp.getString(ApplicationGlobal.LINKNAME, ""));
		username_layout.setOnClickListener(this);
		password_layout.setOnClickListener(this);
	}
	
	public void getUserInfo(){
		BaseRequestBean bean = new BaseRequestBean();
		// The thread posts its result to infohandler; that handler is created along with the
		// activity on the main thread, so handleMessage may update views.
		GetUserInfoThread thread = new GetUserInfoThread(infohandler,bean);
		thread.start();
	}
	

	private Handler infohandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			String resultText;
			
			switch (msg.what)
			{
			// what 1 means success: the bundle holds the UserInfo list under succ_data, and only
			// its first entry is read.
			case 1:
				dismiss();
				data = bundle.getParcelableArrayList("succ_data");
				userId = data.get(0).getUserId();
				phone = data.get(0).getPhone();
				linkMan = data.get(0).getLinkMan();
				fax = data.get(0).getFax();
				email= data.get(0).getEmail();
				webUrl= data.get(0).getWebUrl();
				address= data.get(0).getAddress();
				keys= data.get(0).getKeys();    
				gName= data.get(0).getgName();
				nickName = data.get(0).getNickName();
				if(userId!=null&&!userId.equals("")){}
				// Saved with commit, which writes synchronously, so screens reading USERID
				// afterwards see the new value.
				sp.edit().putString(ApplicationGlobal.USERID, userId).commit();
				if(phone!=null&&!phone.equals("")){}
				phone_txt.setText(phone);
				if(linkMan!=null&&!linkMan.equals("")){}
				if(fax!=null&&!fax.equals("")){}
				if(email!=null&&!email.equals("")){}
				if(webUrl!=null&&!webUrl.equals("")){}
				if(address!=null&&!address.equals("")){}
				if(keys!=null&&!keys.equals("")){}
				if(gName!=null&&!gName.equals("")){}
				name_txt.setText(gName);
				
				if (nickName != null && !nickName.equals("")) {}
				user_txt.setText(nickName);
				// Stored under the same NICKNAME key that changeLogin in SuperFragmentActivity
				// removes on logout.
				sp.edit().putString(ApplicationGlobal.NICKNAME, nickName).commit();
				break;
			// what 2 means failure: the bundle's errorMsg text is shown as a toast.
			case 2:
				dismiss();
				resultText = bundle.getString("errorMsg");
				Tool.initToast(UserInfoActivity.this, resultText);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.username_layout:
			Intent i1 = new Intent();
			i1.setClass(UserInfoActivity.this, ChangeuserNameActivity.class);
			startActivity(i1);
			break;

		case R.id.password_layout:
			Intent i2 = new Intent();
			i2.setClass(UserInfoActivity.this, ChangePasswordActivity.class);
			startActivity(i2);
			break;
		}
		
	}
	
	@Override
	protected void onResume()
	{
		// Runs on every resume, not just on first creation, so edits made on the change-name or
		// change-password screens show up on return.
		getUserInfo();

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
