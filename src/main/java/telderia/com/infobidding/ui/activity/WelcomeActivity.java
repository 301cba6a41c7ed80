/*
 * Runs the splash screen at start-up and decides where the app goes next. With a saved dynamic
 * password it sends a refresh-login request on a worker thread; otherwise it sends a device-info
 * session and version check. Either result reaches a main-thread Handler, which saves the returned
 * session, keys and update flags to shared preferences. It then either opens the main screen or
 * shows an update dialog whose download path reports to a third Handler. The fields sessionId,
 * apkUrl, startTime and totalSize are shared across these steps.
 */
package telderia.com.infobidding.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import telderia.com.infobidding.R;
import telderia.com.infobidding.UpdateInfo;
import telderia.com.infobidding.bean.AdImg;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.CheckTokenThread;
import telderia.com.infobidding.thread.DyPwdLoginThread;
import telderia.com.infobidding.thread.FileDownloadThread;
import telderia.com.infobidding.thread.bean.DeviceBean;
import telderia.com.infobidding.thread.bean.DyPwdLoginRequertBean;
import telderia.com.infobidding.thread.bean.SessionIdRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DateUtils;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.FileUtils;
import telderia.com.infobidding.uitl.NetUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.ServiceUtil;
import telderia.com.infobidding.uitl.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private Context context;
	private final int MSG_LOGIN_SUCCESS = 100;
	private final int MSG_LOGIN_FAIL = 101;
	private final int MSG_VERSION_CHECK_TIMEOUT = 102;
	private final int UPDATE_TEAY_TIME = 103;
	String resoureUrl = "";
	String resoureType = "";
	String modulename = "";
	String pkid = "";
	String keeptitle = "";
	String time = "";
	Double prDouble = 0d;

	/**
	 * Preferences store read in onCreate for the saved session and dynamic password, and written
	 * by both result handlers.
	 */
	private SharedPreferences sp = MyApplication.getSharePre();
	private ArrayList<AdImg> AdImg = new ArrayList<AdImg>();;
	private boolean adIsFinish = false;
	private boolean isClickAD = false;
	private int delayTime = 5;
	public String registrationid = "";
	private ProgressDialog pBar;
	private int totalSize = 0;// 文件总大小
	/**
	 * Minimum splash duration in milliseconds, counted from startTime before jumpToMain may open
	 * the main screen.
	 */
	private int timespace = 3000;
	private UpdateInfo info;
	/**
	 * Set only in checkUpdate. On the refresh-login path it stays 0, so the elapsed time in
	 * jumpToMain is huge and the jump happens at once.
	 */
	private long startTime;
	String apkUrl = "";
	/**
	 * Holds the stored session ID until a handler replaces it with the one from the server
	 * response.
	 */
	String sessionId = "";
	String dyPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_welcome);
		context = WelcomeActivity.this;

		sessionId = sp.getString(ApplicationGlobal.SESSIONId_KEY, "");

		dyPwd = sp.getString(ApplicationGlobal.DYPWD, "");

		// An empty push registration ID is replaced by the fixed value below, so the device bean
		// built in checkUpdate always carries a non-empty ID.
		String pushid = JPushInterface.getRegistrationID(getApplicationContext());
		if (!pushid.equals("")) {
			registrationid = pushid;
		} else {
			registrationid = "321";
		}

		// Defaults to true, so the offline dialog appears unless the preference was explicitly
		// turned off.
		boolean netnotice = sp.getBoolean(ApplicationGlobal.NETWORKNOTICE, true);

		// The dialog appears only when the device is offline and the notice is enabled. When
		// offline with the notice off, execution falls to the else branch and the request is still
		// sent. The dialog's button only finishes this activity.
		if (!DeviceUtil.checkNetWorkReady(this) && netnotice) {
			ProgressDialogUtil.showAlertDialogFour(context, "您的网络未连接", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

		} else {
			// A stored dynamic password picks the refresh-login request, answered by handler2.
			// Otherwise the version check runs and is answered by handler. Only one of the two is
			// started per launch.
			if(!TextUtils.isEmpty(dyPwd)){
				DypwdLogin();
			}else{
				// 检查升级
				checkUpdate();
			}
			// The push service is opened on both online branches, whichever request was sent.
			ServiceUtil.openPushService(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 销毁方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	Timer timer = new Timer();

	/**
	 * 跳转到主页面
	 */
	private void jumpToMain() {
		long currentTime = System.currentTimeMillis();
		// Example: with startTime 1000 and currentTime 2200, elapsed is 1200, which is under 3000,
		// so maintask is scheduled 1800 ms later.
		if (currentTime - startTime >= timespace) {
			startActivity(new Intent(this, MainFragmentActivity.class));
			this.finish();
		} else {
			// maintask is a single TimerTask field and runs on the Timer's thread, not on the main
			// thread.
			timer.schedule(maintask, timespace - (currentTime - startTime));
		}
	}

	TimerTask maintask = new TimerTask(){
		@Override
		public void run() {
			startActivity(new Intent(WelcomeActivity.this, MainFragmentActivity.class));
			WelcomeActivity.this.finish();
		}
	};

	/**
	 * 跳转到登录页面
	 */
	private void jumpToLogin() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - startTime >= timespace) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isFirst", 0);
			startActivity(intent);
			this.finish();

		} else {
			timer.schedule(logintask, timespace - (currentTime - startTime));
		}

	}

	TimerTask logintask = new TimerTask(){
		@Override
		public void run() {
			 Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
			 intent.putExtra("isFirst", 0);
			 startActivity(intent);
			 WelcomeActivity.this.finish();
		}
	};

	/**
	 * 检查升级
	 */
	private void checkUpdate() {
		// Taken before the request is built, so the splash minimum includes the network round
		// trip.
		startTime = System.currentTimeMillis();
		DeviceBean bean = new DeviceBean();
		// The model string is the version code, a space, and then the device model.
		bean.setClientModel(DeviceUtil.getVERSIONCODES(context) + " "
				+ DeviceUtil.getMODEL(context));
		bean.setClientNetworkType(NetUtil.GetNetworkType(context));
		bean.setClientOs("android");
		bean.setClientOsVersion(DeviceUtil.getRELEASE(context));
		bean.setClientScreenDensity("");
		bean.setClientScreenHeight(DeviceUtil.getWindowH(context) + "");
		bean.setClientScreenWidth(DeviceUtil.getWindowW(context) + "");
		bean.setDeviceId(DeviceUtil.getESN(context));
		bean.setJpushId(registrationid);

		SessionIdRequertBean requert = new SessionIdRequertBean();
		requert.setDeviceInfo(bean);
		// The thread is given handler, which receives its result as what 1 or 2.
		CheckTokenThread thread = new CheckTokenThread(handler, requert);
		thread.start();
	}

	/**
	 * 刷新登录
	 */
	private void DypwdLogin() {
		DyPwdLoginRequertBean requert = new DyPwdLoginRequertBean();
		// The old session ID and the stored token are sent together; the result goes to handler2.
		requert.setOldSessionId(sessionId);
		requert.setToken(dyPwd);
		DyPwdLoginThread thread = new DyPwdLoginThread(handler2,requert);
		thread.start();
	}

	/**
	 * 检查升级
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Code 2 goes straight to the main screen and writes nothing to preferences. Code 1
			// carries the server JSON under the bundle key "errorMsg".
			if (msg.what == 2) {
				ProgressDialogUtil.dismiss();
				jumpToMain();// 跳转到主界面
			} else if (msg.what == 1) {
				ProgressDialogUtil.dismiss();
				String updatetype = "1";
				String md5key = "";
				String aeskey = "";
				String effectiveTime = "";
				String addTime = DateUtils.getTime();
				String result = bundle.getString("errorMsg");
				JSONObject obj;
				// Keys are read in order. If one is missing, the values parsed before it are kept
				// and the rest keep the defaults declared above.
				try {
					obj = new JSONObject(result);
					updatetype = obj.getString("updateType");
					apkUrl = obj.getString("updateUrl");
					sessionId = obj.getString("sessionId");
					md5key = obj.getString("signKey");
					aeskey = obj.getString("cryptKey");
					effectiveTime = obj.getString("effectiveTime");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Each value is committed on its own, even after a parse failure. In that case the
				// defaults are saved, and updatetype "1" means no update.
				sp.edit().putString(ApplicationGlobal.MD5_ENCRYPTION_KEY, md5key).commit();
				sp.edit().putString(ApplicationGlobal.AES_ENCRYPTION_KEY, aeskey).commit();
				sp.edit().putString(ApplicationGlobal.SESSIONId_KEY, sessionId).commit();
				sp.edit().putString(ApplicationGlobal.TOKEN_INVALID_KEY, effectiveTime).commit();
				sp.edit().putString(ApplicationGlobal.REQUESTTIME_KEY, addTime).commit();
				
				sp.edit().putString(ApplicationGlobal.APPUPDATE_FLAG_KEY, updatetype).commit();
				sp.edit().putString(ApplicationGlobal.APPUPDATE_URL_KEY, apkUrl).commit();

				// "1" opens the main screen. "2" offers an optional update whose cancel button
				// still opens the main screen. Any other value forces the update, and its cancel
				// button finishes the activity.
				if (!"1".equals(updatetype)) {//更新类型: 1不更新，2提示更新，其他强制更新

					if ("2".equals(updatetype)) {
						// 有新版本，提示用户是否更新(不是强制更新)
						ProgressDialogUtil.showAlertDialog(WelcomeActivity.this,
								"友情提示", "检查到新版本，是否立即更新?", "下次再说", "立即更新",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										ProgressDialogUtil.dismiss();
										jumpToMain();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										ProgressDialogUtil.dismiss();
										downFile(apkUrl);
									}
								});
					}else{
						ProgressDialogUtil.showAlertDialog(WelcomeActivity.this,
								"友情提示", "检查到新版本，是否立即更新?", "退出", "立即更新",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										ProgressDialogUtil.dismiss();
										finish();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										ProgressDialogUtil.dismiss();
										downFile(apkUrl);
									}
								});
					}
				} else {
					jumpToMain();// 直接跳转到主界面
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 刷新登录结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// A failed refresh login shows a toast and still continues to the main screen, without
			// falling back to the version check.
			if (msg.what == ApplicationGlobal.loginfail) {
				ProgressDialogUtil.dismiss();
				ToastUtil.showLongToast(WelcomeActivity.this, "失败");
				jumpToMain();
			} else if (msg.what == ApplicationGlobal.loginsucc) {
				ProgressDialogUtil.dismiss();
				String updatetype = "1";
				String md5key = "";
				String aeskey = "";
				String userid = "";
				String effectiveTime = "";
				String addTime = DateUtils.getTime();
				String dynamicPwd = "";
				String result = bundle.getString("errorMsg");
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					updatetype = obj.getString("updateType");
					apkUrl = obj.getString("updateUrl");
					sessionId = obj.getString("sessionId");
					userid = obj.getString("userId");
					md5key = obj.getString("signKey");
					aeskey = obj.getString("cryptKey");
					effectiveTime = obj.getString("effectiveTime");
					dynamicPwd = obj.getString("token");

					// The contact name is saved inside the try block, so it is written only if
					// every key before it parsed.
					String linkname = obj.getString("linkMan");//存入用户名字
					sp.edit().putString(ApplicationGlobal.LINKNAME, linkname).commit();
				} catch (JSONException e) {
					e.printStackTrace();

				}

				// dynamicPwd replaces the stored DYPWD. If parsing failed before "token", an empty
				// value is saved, and the next launch takes the checkUpdate path in onCreate.
				sp.edit().putString(ApplicationGlobal.USERID, userid).commit();
				sp.edit().putString(ApplicationGlobal.DYPWD,dynamicPwd).commit();
				sp.edit().putString(ApplicationGlobal.MD5_ENCRYPTION_KEY, md5key).commit();
				sp.edit().putString(ApplicationGlobal.AES_ENCRYPTION_KEY, aeskey).commit();
				sp.edit().putString(ApplicationGlobal.SESSIONId_KEY, sessionId).commit();
				sp.edit().putString(ApplicationGlobal.TOKEN_INVALID_KEY, effectiveTime).commit();
				sp.edit().putString(ApplicationGlobal.REQUESTTIME_KEY, addTime).commit();
				
				sp.edit().putString(ApplicationGlobal.APPUPDATE_FLAG_KEY, updatetype).commit();
				sp.edit().putString(ApplicationGlobal.APPUPDATE_URL_KEY, apkUrl).commit();

				// Uses the same update-type rules as handler; here the session, user and token
				// values have already been saved.
				if (!"1".equals(updatetype)) {//更新类型: 1不更新，2提示更新，其他强制更新

					if ("2".equals(updatetype)) {
						// 有新版本，提示用户是否更新(不是强制更新)
						ProgressDialogUtil.showAlertDialog(WelcomeActivity.this,
								"友情提示", "检查到新版本，是否立即更新?", "下次再说",
								"立即更新", new OnClickListener() {
									@Override
									public void onClick(View v) {
										ProgressDialogUtil.dismiss();
										jumpToMain();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										ProgressDialogUtil.dismiss();
										// 执行下载操作
										downFile(apkUrl);
									}
								});
					}else{
						ProgressDialogUtil.showAlertDialog(WelcomeActivity.this,
								"友情提示", "检查到新版本，是否立即更新?", "退出","立即更新", new OnClickListener() {
									@Override
									public void onClick(View v) {
										ProgressDialogUtil.dismiss();
										finish();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										ProgressDialogUtil.dismiss();
										downFile(apkUrl);
									}
								});
					}
				} else {
					jumpToMain();
				}
			}
			super.handleMessage(msg);
		}
	};

	/** 存储权限列表 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/** 请求外部存储的权限标识 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * The download runs on a worker thread that reports to downloadHandler. It saves to a file
	 * named from applacation_name with an ".apk" suffix, and the progress dialog is shown right
	 * after the thread starts.
	 */
	void downFile(final String url) {
		FileDownloadThread thread = new FileDownloadThread(downloadHandler, url,
				ApplicationGlobal.applacation_name + ".apk", "");
		thread.start();
		ProgressDialogUtil.showPrograssDialog(this, false);
		ProgressDialogUtil.setMessage("新版本下载中....");
	}

	@SuppressLint("HandlerLeak")
	private Handler downloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();

			// Codes handled: 0 gives the total size, 1 gives progress, 2 means failure and 3 means
			// the file is complete with its path.
			if (3 == msg.what) {
				ProgressDialogUtil.dismiss();
				String path = bundle.getString("FilePath");
				// The finished file is passed to FileUtils.openFile using the path from the
				// "FilePath" key.
				FileUtils.openFile(WelcomeActivity.this, new File(path));

			} else if (msg.what == 0) {
				// Stored so that later progress messages can be turned into a percentage.
				totalSize = bundle.getInt("fileSize");

			} else if (2 == msg.what) {
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(WelcomeActivity.this,bundle, "新版本下载失败!");

				// A failed download continues to the main screen even when the update type was
				// forced.
				jumpToMain();

			} else if (1 == msg.what) {

				int downloadSize = bundle.getInt("downLoadFileSize");
				// Example: 512000 of 2048000 bytes gives 0.25, and truncating 0.25 × 100 gives a
				// progress value of 25.
				float per = (float) downloadSize / (float) totalSize;
				int downper = (int) (per * 100);
				ProgressDialogUtil.setProgress(downper);
			}

			super.handleMessage(msg);
		}
	};

	private void down() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	void update() {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			File file = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "infobidding.apk");
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {

		}

	}

}
