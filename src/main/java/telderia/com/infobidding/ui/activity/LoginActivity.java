/*
 * Signs a user in with account and password, and stores the keys and credentials the server
 * returns. Tapping the login button either starts LoginThread directly or, when the intent's
 * isFirst is 2, first runs CheckTokenThread through getSessionId. In that case sessionHandler
 * saves the session data and then starts the same LoginThread. On success, handler writes the
 * token, user id, account and keys to shared preferences and registers the push alias, then
 * optionally opens the main screen, closes itself and broadcasts "footrefresh". The back key
 * instead closes the page and broadcasts "footclick" with the tab position.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Set;

import telderia.com.infobidding.R;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.CheckTokenThread;
import telderia.com.infobidding.thread.LoginThread;
import telderia.com.infobidding.thread.bean.DeviceBean;
import telderia.com.infobidding.thread.bean.LoginRequestBean;
import telderia.com.infobidding.thread.bean.SessionIdRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DateUtils;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.NetUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.Tool;
import telderia.com.infobidding.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SuperFragmentActivity implements View.OnClickListener{
	String TAG = "LoginActivity";
	EditText etxtUserid,etxtPwd;
	TextView btnLogin,btnRegist,btnForget;
	ImageView imgShowPwd;
	ImageView imgbtnBack;
	CircleImageView Login_head;
	boolean isShowPwd = false;
	/**
	 * Fetched when the activity object is constructed, before onCreate runs.
	 */
	SharedPreferences sp =  MyApplication.getSharePre();

	private Context context;

	/**
	 * Launch mode from the intent. With 2, login fetches a session first. With 1, the main screen
	 * is not opened after success. The default 0 does neither.
	 */
	int isFirst = 0;
	private String deviceid;

	private String registrationid;
	private String devicemodel = Build.MODEL; // 设备型号
	private String deviceversion = Build.VERSION.RELEASE; // 系统版本


	private String userName;
	private String passWord;

	private String loginAccount = "";
	private String loginPwd = "";
	/**
	 * Caller's tab position and foot index; mPos is echoed in both broadcasts, footIndex only in
	 * the back-key one.
	 */
	private int mPos = 0;
	private int footIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		isFirst = getIntent().getIntExtra("isFirst", 0);
		mPos = getIntent().getIntExtra("position", 0);
		footIndex = getIntent().getIntExtra("footIndex", 0);

		String pushid = JPushInterface.getRegistrationID(getApplicationContext());
		// An empty registration id is replaced by a fixed literal, so registrationid is non-empty
		// when sent as the push alias and in the device info.
		if(!pushid.equals("")){
			registrationid = pushid;
		}else{
			registrationid = "321";
		}

		InitView();

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void InitView() {
		etxtUserid = (EditText) findViewById(R.id.etxtUserid);
		etxtPwd = (EditText) findViewById(R.id.etxtPwd);
		btnLogin = (TextView) findViewById(R.id.btnLogin);
		btnRegist = (TextView) findViewById(R.id.regist_txt);
		btnForget = (TextView) findViewById(R.id.forget_txt);
		imgShowPwd = (ImageView) findViewById(R.id.imgShowPwd);
		Login_head = (CircleImageView) findViewById(R.id.Login_head);

		imgShowPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		btnForget.setOnClickListener(this);

		// Both watchers apply the same rule: the button is enabled only while both fields hold
		// text.
		etxtUserid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if(etxtUserid.getText().toString().equals("") || etxtPwd.getText().toString().equals("")){
					btnLogin.setEnabled(false);
				}else {
					btnLogin.setEnabled(true);
				}
			}
		});
		etxtPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if(etxtUserid.getText().toString().equals("") || etxtPwd.getText().toString().equals("")){
					btnLogin.setEnabled(false);
				}else {
					btnLogin.setEnabled(true);
				}
			}
		});

		// setText triggers the account watcher, so pre-filling a saved account with an empty
		// password field disables the button until a password is typed.
		loginAccount = sp.getString(ApplicationGlobal.LOGINACCOUNT, "");
		etxtUserid.setText(loginAccount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgShowPwd:
				// 切换是否显示登录密码
				if (!isShowPwd) {
					etxtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					imgShowPwd.setImageResource(R.mipmap.login_eye_press);
					isShowPwd = true;
				} else {
					etxtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					imgShowPwd.setImageResource(R.mipmap.login_eye);
					isShowPwd = false;
				}
				break;
			case R.id.btnLogin:
				// 登录
				if (etxtUserid.getText().toString().equals("") || etxtPwd.getText().toString().equals("") ) {
					Tool.initToast(this, "用户名或密码不能为空!");
					return;
				}
				// sessionHandler dismisses this dialog before it starts the login request, so the
				// second step of the isFirst 2 path runs without it.
				ProgressDialogUtil.show(this, "登录中…", true);

				loginAccount = etxtUserid.getText().toString().trim();
				loginPwd = etxtPwd.getText().toString().trim();

				// isFirst为2时先获取sessionId，再登录
				if(isFirst==2){
					getSessionId();
				}else{
					// The request carries the trimmed account and password, and LoginThread
					// reports its result to handler.
					LoginRequestBean info = new LoginRequestBean();
					info.setLoginType("1");
					info.setAccount(loginAccount);
					info.setPwd(loginPwd);
					LoginThread loginthread = new LoginThread(handler, info);
					loginthread.start();
				}
				break;
			case R.id.regist_txt:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.forget_txt:
				startActivity(new Intent(this, ForgetActivity.class));
				break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			ProgressDialogUtil.dismiss();
			switch (msg.what) {
				// Either way the dialog was already dismissed above.
				case ApplicationGlobal.loginfail:
					//界面上给出提示
					CommonUtils.showErrMessageToast(LoginActivity.this, bundle, "登录失败，请重试！");
					break;
				case ApplicationGlobal.loginsucc:

					String md5key = "";
					String aeskey = "";
					String userid = "";
					String dynamicPwd = "";
					// The success JSON arrives under the "errorMsg" key. If a field is missing,
					// parsing stops there. Without the token (read after the keys and the user id)
					// the login fails and nothing is saved; a missing linkMan alone keeps it.
					String result = bundle.getString("errorMsg");

					try {
						JSONObject obj = new JSONObject(result);
						md5key = obj.getString("signKey");
						aeskey = obj.getString("cryptKey");
						userid = obj.getString("userId");
						dynamicPwd = obj.getString("token");
						sp.edit().putString(ApplicationGlobal.LINKNAME,obj.getString("linkMan")).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						if (dynamicPwd.isEmpty()) {
							CommonUtils.showErrMessageToast(LoginActivity.this, null, "登录失败，请重试！");
							break;
						}
					}

					// The push alias is the registration id itself; the callback only logs the
					// result code and message.
					JPushInterface.setAliasAndTags(MyApplication.getAppInstance(), registrationid, null, new TagAliasCallback() {
						@Override
						public void gotResult(int i, String s, Set<String> set) {
							DebugUtil.d(TAG, "code : " + i + "       message : " + s);
						}
					});
					// Each value is committed in its own edit; the account saved here is the one
					// InitView pre-fills the next time.
					sp.edit().putString(ApplicationGlobal.DYPWD,dynamicPwd).commit();
					sp.edit().putString(ApplicationGlobal.USERID, userid).commit();
					loginAccount = etxtUserid.getText().toString().trim();
					sp.edit().putString(ApplicationGlobal.LOGINACCOUNT, loginAccount).commit();
					sp.edit().putString(ApplicationGlobal.MD5_ENCRYPTION_KEY, md5key).commit();
					sp.edit().putString(ApplicationGlobal.AES_ENCRYPTION_KEY, aeskey).commit();
					// Static field, so the user id becomes visible to the rest of the process.
					Constants.USER_NAME = userid;

					// With isFirst 1 the activity only finishes, returning to the screen that
					// launched it.
					if(isFirst!=1) {
						Intent mainIntent = new Intent(LoginActivity.this, MainFragmentActivity.class);
						startActivity(mainIntent);
					}
					finish();
					// finish() only schedules closing, so the "footrefresh" broadcast still goes
					// out, carrying mPos under "pos".
					Intent ins = new Intent("footrefresh");
					Bundle b = new Bundle();
					b.putInt("pos", mPos);
					ins.putExtras(b);
					MyApplication.getAppInstance().sendBroadcast(ins);
					break;
				default:
					break;
			}
		}
	};

	private Handler sessionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// what 2 only dismisses the dialog and no login is attempted; only what 1 goes on to
			// log in.
			if (msg.what == 2) {
				ProgressDialogUtil.dismiss();

			} else if (msg.what == 1) {
				ProgressDialogUtil.dismiss();

				String md5key = "";
				String aeskey = "";
				String effectiveTime = "";
				String sessionId="";
				// The request time is taken before parsing and stored next to effectiveTime under
				// ApplicationGlobal.REQUESTTIME_KEY.
				String addTime =DateUtils.getTime();
				String result = bundle.getString("errorMsg");
				// A missing field stops parsing there, but everything is still saved. For example,
				// with no cryptKey, the session id and signKey are kept while the AES key and
				// effectiveTime are written as empty strings.
				try {
					JSONObject obj = new JSONObject(result);
					sessionId = obj.getString("sessionId");
					md5key = obj.getString("signKey");
					aeskey = obj.getString("cryptKey");
					effectiveTime = obj.getString("effectiveTime");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				sp.edit().putString(ApplicationGlobal.MD5_ENCRYPTION_KEY, md5key).commit();
				sp.edit().putString(ApplicationGlobal.AES_ENCRYPTION_KEY, aeskey).commit();
				sp.edit().putString(ApplicationGlobal.SESSIONId_KEY,sessionId).commit();
				sp.edit().putString(ApplicationGlobal.TOKEN_INVALID_KEY, effectiveTime).commit();
				sp.edit().putString(ApplicationGlobal.REQUESTTIME_KEY,addTime).commit();
				// Uses the loginAccount and loginPwd captured when the button was tapped, not the
				// current field contents.
				LoginRequestBean info = new LoginRequestBean();
				info.setLoginType("1");
				info.setAccount(loginAccount);
				info.setPwd(loginPwd);
				LoginThread loginthread = new LoginThread(handler, info);
				loginthread.start();
			}
			super.handleMessage(msg);
		}
	};

	private void getSessionId(){
		DeviceBean bean = new DeviceBean();

		// The model is the version code and model joined by a space. Screen density is sent empty,
		// and the screen sizes are sent as decimal strings.
		bean.setClientModel(DeviceUtil.getVERSIONCODES(context)+" "+DeviceUtil.getMODEL(context));
		bean.setClientNetworkType(NetUtil.GetNetworkType(context));
		bean.setClientOs("android");
		bean.setClientOsVersion(DeviceUtil.getRELEASE(context));
		bean.setClientScreenDensity("");
		bean.setClientScreenHeight(""+DeviceUtil.getWindowH(context));
		bean.setClientScreenWidth(""+DeviceUtil.getWindowW(context));
		bean.setDeviceId(DeviceUtil.getESN(context));
		bean.setJpushId(registrationid);

		SessionIdRequertBean requert = new SessionIdRequertBean();
		requert.setDeviceInfo(bean);

		// CheckTokenThread posts its outcome to sessionHandler, whose what 1 branch starts the
		// login.
		CheckTokenThread thread = new CheckTokenThread(sessionHandler, requert);
		thread.start();

	}

	/**
	 * 获取手机当前版本号
	 */
	public String getVersion() {
		// If the package lookup fails, the literal text "can't find versionName" is returned in
		// place of a version.
		String version = null;
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "can't find versionName";
		}
		return version;
	}


	/**
	 * App Indexing API 客户端
	 */
	private GoogleApiClient client;

	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("Login Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder("http://schema.org/ViewAction")
				.setObject(object)
				.setActionStatus("http://schema.org/CompletedActionStatus")
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The index action starts after connecting, and onStop ends it before disconnecting, so
		// each start has a matching end.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//如果是返回键,关闭登录页并通知底部导航
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For the back key: sets result code 32 with an empty intent, finishes, broadcasts
			// "footclick" with pos and footIndex, and swaps in a slide-out exit animation.
			Intent intent = new Intent();
			setResult(32, intent);
			finish();
			Intent ins = new Intent("footclick");
			Bundle b = new Bundle();
			b.putInt("pos", mPos);
			b.putInt("footIndex", footIndex);
			ins.putExtras(b);
			MyApplication.getAppInstance().sendBroadcast(ins);
			overridePendingTransition(0, R.anim.slide_out);
		}
		// super.onKeyDown still runs for every key, including back.
		return super.onKeyDown(keyCode, event);
	}
}
