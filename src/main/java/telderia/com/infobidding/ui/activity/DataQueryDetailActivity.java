/*
 * Shows one bidding-information record in a WebView, loading an encrypted URL built from the
 * Intent extras and sending the stored session id as a request header. The title bar's right
 * button opens a popup. From it the user can toggle the record's collected state on a background
 * thread or share the record to one of five platforms. The collect and cancel threads report back
 * through Handlers, which update collect_state and the local ListInfoStateManage row and then
 * broadcast "addcollect". Page JavaScript can call the "InfoFile" bridge to fetch the attachment
 * list or to open customer service. When "click" is not 2 and the record is not yet stored for the
 * current user, onCreate saves it locally and sends six refresh broadcasts.
 */
package telderia.com.infobidding.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.AttchInfoList;
import telderia.com.infobidding.bean.FileBean;
import telderia.com.infobidding.bean.ListInfoStateItem;
import telderia.com.infobidding.bean.ListInfoStateManage;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.AttchListThread;
import telderia.com.infobidding.thread.CancelCollectThread;
import telderia.com.infobidding.thread.CollectThread;
import telderia.com.infobidding.thread.bean.AttchListRequestBean;
import telderia.com.infobidding.thread.bean.CancelCollectRequertBean;
import telderia.com.infobidding.thread.bean.CollectRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DateUtils;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.LinkEncryptionUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.ShareUtils;
import telderia.com.infobidding.uitl.ToastUtil;

public class DataQueryDetailActivity extends SuperActivity implements View.OnClickListener{
	/**
	 * Read at field initialisation. It supplies the user id for collect requests and the session
	 * id header for the first page load.
	 */
	private SharedPreferences sp = MyApplication.getSharePre();
	private WebView webView;
	private ImageButton channel_leftbtn;
	private TextView textView;
	private TextView rightBtn;
	/**
	 * url is the encrypted page address built in onCreate. collect_url is the raw "linkUrl" extra,
	 * sent with collect requests and stored in the local record. shareurl is only handed to
	 * ShareUtils.
	 */
	private String url="";
	private String collect_url = "";
	private String shareurl = "";
	private String infoTypeId;
	private String infoId;
	private String areaName;
	private String infoTitle;
	private String sendTime;
	/**
	 * 0 means not collected, and showShareWindow treats any other value as collected. It starts
	 * from the "iscollect" extra (default 0) and is set to 1 or 0 by the two collect handlers.
	 */
	private int collect_state;
	/**
	 * Holds the latest share popup; showShareWindow replaces it on each call and onTouchEvent sets
	 * it to null after dismissing it.
	 */
	PopupWindow pw;
	private String infoType;
	/**
	 * 保存下载附件列表的集合
	 */
	List<String> nameitems = new ArrayList<String>();
	/**
	 * Parallel to nameitems, so the same index gives the name and the path of one attachment.
	 */
	List<String> urlitems = new ArrayList<String>();

	/**
	 * Filled from the "click" extra with a default of 2. Any other value makes onCreate record the
	 * item in the local store.
	 */
	private int clickType = 0;

	/**
	 * Receives CollectThread results: what 1 is success, and what 2 is failure with the error
	 * details in the message bundle.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				ToastUtil.showLongToast(DataQueryDetailActivity.this, "收藏成功！");
				collect_state = 1;
				// Stores "1" locally so screens that read ListInfoStateManage agree with the
				// server. The broadcast carries isCollect and infoId so listeners can update the
				// matching row.
				ListInfoStateManage.getManage(((MyApplication)MyApplication.getAppInstance()).getSQLHelper()).updateChannel(infoId, "1");

				Intent i = new Intent("addcollect");
				Bundle b = new Bundle();
				b.putString("isCollect", "1");
				b.putString("infoId", infoId);
				i.putExtras(b);
				MyApplication.getAppInstance().sendBroadcast(i);
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(DataQueryDetailActivity.this, bundle ,"收藏失败，请重试！");
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Mirror of handler for CancelCollectThread results: on success it sets state 0, stores "0"
	 * and broadcasts isCollect "0".
	 */
	private Handler cancelhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				ToastUtil.showLongToast(DataQueryDetailActivity.this, "取消收藏成功！");
				collect_state = 0;
				ListInfoStateManage.getManage(((MyApplication)MyApplication.getAppInstance()).getSQLHelper()).updateChannel(infoId, "0");

				Intent i = new Intent("addcollect");
				Bundle b = new Bundle();
				b.putString("isCollect", "0");
				b.putString("infoId", infoId);
				i.putExtras(b);
				MyApplication.getAppInstance().sendBroadcast(i);
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(DataQueryDetailActivity.this, bundle ,"取消收藏失败，请重试！");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives AttchListThread results. On success the attachment list is read from the bundle key
	 * "succ_data".
	 */
	private Handler attchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 1:
					ProgressDialogUtil.dismiss();
					ArrayList<AttchInfoList> data = bundle.getParcelableArrayList("succ_data");
					if (data == null || data.isEmpty()) {
						ToastUtil.showLongToast(DataQueryDetailActivity.this, "暂无附件供下载");
					} else {
						StringBuffer sb = new StringBuffer();
						StringBuffer sb1 = new StringBuffer();
						// Both lists are cleared before refilling, so a second download request
						// does not append to the entries from the first.
						if (nameitems.size() > 0){
							nameitems.clear();
						}
						if (urlitems.size() > 0) {
							urlitems.clear();
						}
						for (int i = 0; i < data.size(); i++) {
							String fileName = data.get(i).getFileName();
							String fileAttch = data.get(i).getFilePath();
							nameitems.add(fileName);
							urlitems.add(fileAttch);
							// Each name and each path is followed by '|'. For example, files a.pdf
							// and b.jpg give "a.pdf|b.jpg|" and the matching paths string.
							sb.append(fileName + "|");
							sb1.append(fileAttch + "|");
						}
						// With more than one attachment, the joined strings go to
						// AttchPreviewActivity. A single attachment skips the preview and opens
						// DownloadActivity directly.
						if (data.size() > 1) {
							Intent intent = new Intent(DataQueryDetailActivity.this, AttchPreviewActivity.class);
							FileBean bean = new FileBean();
							bean.setFileName(sb.toString());
							bean.setFileSize("");
							bean.setFileUrl(sb1.toString());
							intent.putExtra("item_data", bean);
							startActivity(intent);
						} else {
							String[] toName=nameitems.toArray(new String[nameitems.size()]);
							String[] toUrl = urlitems.toArray(new String[urlitems.size()]);
							String name = toName[0];
							String url = toUrl[0];
							// Takes the text after the last dot, so "plan.docx" gives "docx". With
							// no dot, lastIndexOf returns -1 and the whole name is kept.
							String fiName = name.substring(name.lastIndexOf(".")+1,name.length());
							String fileType;
							// endsWith is case-sensitive. "x.jpg" maps to "png", "x.xls" maps to
							// "txt", and "x.PDF" or "x.zip" falls through to "other".
							if (name.endsWith(".jpg") || name.endsWith(".png")){
								fileType = "png";
							} else if (name.endsWith(".txt") || name.endsWith(".docx") || name.endsWith(".doc") || name.endsWith(".xlsx")
									|| name.endsWith(".xls") || name.endsWith(".pdf")){
								fileType = "txt";
							} else {
								fileType = "other";
							}
							Intent intent = new Intent(DataQueryDetailActivity.this, DownloadActivity.class);
							FileBean bean = new FileBean();
							bean.setFileName(name);
							bean.setFastName(fiName);
							bean.setFileType(fileType);
							bean.setFileUrl(url);
							bean.setType(1);
							intent.putExtra("downloadType", 1);
							intent.putExtra("item_data", bean);
							startActivity(intent);
						}
					}
					break;
				case 2:
					ProgressDialogUtil.dismiss();
					CommonUtils.showErrMessageToast(DataQueryDetailActivity.this, bundle, "附件下载失败，请重试！");
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webdetail);
		TAG = "DataQueryDetailActivity";
		collect_url = getIntent().getStringExtra("linkUrl");
		shareurl = getIntent().getStringExtra("shareUrl");
		infoTypeId = getIntent().getStringExtra("infoTypeId");
		infoId = getIntent().getStringExtra("infoId");
		areaName = getIntent().getStringExtra("areaName");
		infoTitle = getIntent().getStringExtra("infoTitle");
		sendTime = getIntent().getStringExtra("sendTime");
		collect_state = getIntent().getIntExtra("iscollect", 0);
		clickType = getIntent().getIntExtra("click", 2);
		// Builds linkUrl + "?typeId=" + infoId + "&queryType=" + infoTypeId before encryption. For
		// example, infoId 88 and type 2 give "...?typeId=88&queryType=2".
		url = LinkEncryptionUtil.getEncryUrl(collect_url + "?" + "typeId=" + infoId + "&queryType=" + infoTypeId);
		// findView must run first, because initView uses the webView and textView it looks up.
		findView();
		initView();
		if (clickType != 2) {
			// The lookup uses both infoId and the stored user id, so the same record can be saved
			// once per user.
			boolean exists = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).
					isInfoExists(infoId, MyApplication.getSharePre().getString(ApplicationGlobal.USERID, ""));
			if (!exists) {
				ListInfoStateItem info = new ListInfoStateItem();
				info.setPkid(infoId);
				info.setName(infoTitle);
				info.setTime(DateUtils.getTime());
				info.setTime1(DateUtils.getTime1());
				// Stores the collect state as text, for example "0" or "1", in the local row.
				info.setClum("" + collect_state);
				info.setSourceurl(collect_url);
				info.setSourcename(areaName);
				info.setPublishtime(sendTime);
				info.setPkidInfo(collect_url);
				info.setInfoType(infoTypeId);
				info.setUserId(MyApplication.getSharePre().getString(ApplicationGlobal.USERID, ""));
				ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).saveUserChannel(info);
				// Tells the other list screens to refresh now that a new viewed record exists.
				MyApplication.getAppInstance().sendBroadcast(new Intent("homeclick"));
				MyApplication.getAppInstance().sendBroadcast(new Intent("clumclick"));
				MyApplication.getAppInstance().sendBroadcast(new Intent("diyinfoclick"));
				MyApplication.getAppInstance().sendBroadcast(new Intent("pushclick"));
				MyApplication.getAppInstance().sendBroadcast(new Intent("searchclick"));
				MyApplication.getAppInstance().sendBroadcast(new Intent("collectclick"));
			}
		}
	}

	private void findView(){
		webView = (WebView) findViewById(R.id.detail_webview);
		channel_leftbtn = (ImageButton) findViewById(R.id.channel_leftbtn);
		textView = (TextView) findViewById(R.id.channel_title);
		rightBtn = (TextView)findViewById(R.id.channel_rightbtn);
		// The left button simply closes this screen.
		channel_leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right button builds and shows the share and collect popup.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareWindow();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		// Maps type ids "1" to "5" to labels. Any other id leaves infoType unset, and it is used
		// both in the title here and in shares.
		if (infoTypeId.equals("1")){
			infoType = "变更公告";
		} else if (infoTypeId.equals("2")){
			infoType = "招标公告";
		} else if (infoTypeId.equals("3")){
			infoType = "中标公告";
		} else if (infoTypeId.equals("4")){
			infoType = "招标预告";
		} else if (infoTypeId.equals("5")){
			infoType = "项目信息";
		}
		// This title is temporary: WebChromeClientBase replaces it with the page title once that
		// title arrives.
		textView.setText(infoType + "详情");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		Map<String, String> map = new HashMap<String, String>();
		// The session id header goes only with this first load. Links followed later through
		// shouldOverrideUrlLoading are loaded without it.
		map.put(Constants.SESSION_ID_HEADER_KEY, sp.getString(ApplicationGlobal.SESSIONId_KEY, ""));
		webView.loadUrl(url,map);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClientBase());
		// Exposes JavascriptImgInterface to page scripts as the global object "InfoFile".
		webView.addJavascriptInterface(new JavascriptImgInterface(), "InfoFile");
	}

	/**
	 * Left empty, because each view gets its own listener in findView and showShareWindow.
	 */
	@Override
	public void onClick(View arg0) {
	}

	/**
	 * 根据序号选择要分享的平台
	 * @param position
	 */
	private void share(int position) {
		// Positions 0 to 4 all follow the same path. Any other position does nothing.
		if (position == 0) {
			showShare(getPlatform(position));
		} else if (position == 1) {
			showShare(getPlatform(position));
		} else if (position == 2) {
			showShare(getPlatform(position));
		} else if (position == 3) {
			showShare(getPlatform(position));
		} else if (position == 4) {
			showShare(getPlatform(position));
		}
	}

	/**
	 * 返回分享平台的名称
	 * @param position 序号
	 * @return
	 */
	private String getPlatform(int position) {
		// An unknown position returns "", which showShare matches to no platform.
		String platform = "";
		switch (position) {
			case 0:
				platform = "QQ";
				break;
			case 1:
				platform = "QZone";
				break;
			case 2:
				platform = "Wechat";
				break;
			case 3:
				platform = "WechatMoments";
				break;
			case 4:
				platform = "WechatFavorite";
				break;
		}
		return platform;
	}


	private void showShare(String platform) {
		// Each name from getPlatform selects the matching SHARE_MEDIA target. All five calls pass
		// the same share URL, type label, title, logo URL and app icon.
		if (platform.equals("QQ")) {
			ShareUtils.shareWeb(DataQueryDetailActivity.this, shareurl, infoType, infoTitle,
					Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.QQ);
		} else if (platform.equals("QZone")) {
			ShareUtils.shareWeb(DataQueryDetailActivity.this, shareurl, infoType, infoTitle,
					Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.QZONE);
		} else if (platform.equals("Wechat")) {
			ShareUtils.shareWeb(DataQueryDetailActivity.this, shareurl, infoType, infoTitle,
					Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.WEIXIN);
		} else if (platform.equals("WechatMoments")) {
			ShareUtils.shareWeb(DataQueryDetailActivity.this, shareurl, infoType, infoTitle,
					Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (platform.equals("WechatFavorite")) {
			ShareUtils.shareWeb(DataQueryDetailActivity.this, shareurl, infoType, infoTitle,
					Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.WEIXIN_FAVORITE);
		}
	}

	private void showShareWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
		// A new popup is built on every call. It fills the screen and is focusable, so it can
		// receive the back key.
		pw = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		TextView collect_txt = (TextView)contentView.findViewById(R.id.collect_txt);//收藏字段
		LinearLayout collect_ll = (LinearLayout)contentView.findViewById(R.id.collect_layout);//收藏容器
		LinearLayout qq_ll = (LinearLayout)contentView.findViewById(R.id.share_qq_layout);//qq分享容器
		LinearLayout qqzone_ll = (LinearLayout)contentView.findViewById(R.id.share_qqzone_layout);//qq空间分享容器
		LinearLayout wechat_ll = (LinearLayout)contentView.findViewById(R.id.share_wechat_layout);//微信分享容器
		LinearLayout wechatm_ll = (LinearLayout)contentView.findViewById(R.id.share_wechatm_layout);//微信朋友圈分享容器
		LinearLayout wechatf_ll = (LinearLayout)contentView.findViewById(R.id.share_wechatf_layout);//微信收藏分享容器
		TextView cancel_tv = (TextView)contentView.findViewById(R.id.share_cancel_tv);//取消
		// The first entry's label follows the current state: "收藏" when not collected, "取消收藏"
		// otherwise.
		if (collect_state==0)
			collect_txt.setText("收藏");
		else
			collect_txt.setText("取消收藏");
		pw.setContentView(contentView);
		collect_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes first. The request then runs on its own thread, and its result
				// comes back through handler or cancelhandler.
				pw.dismiss();
				if (collect_state== 0){
					CollectRequertBean collectRequertBean = new CollectRequertBean();
					collectRequertBean.setUserId(sp.getString(ApplicationGlobal.USERID, ""));
					collectRequertBean.setKeepId(infoId);
					collectRequertBean.setKeepType(infoTypeId);
					collectRequertBean.setKeepTitle(infoTitle);
					collectRequertBean.setKeepUrl(collect_url);
					collectRequertBean.setKeepCity(areaName);
					collectRequertBean.setKeepTime(sendTime);
					CollectThread thread = new CollectThread(handler, collectRequertBean);
					thread.start();
				} else {
					// Cancelling sends only the record id and type, while collecting also sends
					// user, title, URL, city and time.
					CancelCollectRequertBean cancelCollectRequertBean = new CancelCollectRequertBean();
					cancelCollectRequertBean.setKeepId(infoId);
					cancelCollectRequertBean.setKeepType(infoTypeId);
					CancelCollectThread thread = new CancelCollectThread(cancelhandler, cancelCollectRequertBean);
					thread.start();
				}
			}
		});
		qq_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(0);
				pw.dismiss();
			}
		});
		qqzone_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(1);
				pw.dismiss();
			}
		});
		wechat_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(2);
				pw.dismiss();
			}
		});
		wechatm_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(3);
				pw.dismiss();
			}
		});
		wechatf_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(4);
				pw.dismiss();
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		// Outside touches, a tap on the content area, the back key and ACTION_OUTSIDE events each
		// dismiss the popup.
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pw.dismiss();
			}
		});
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pw.dismiss();
					return true;
				}
				return false;
			}
		});
		pw.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pw.dismiss();
					return true;
				}
				return false;
			}
		});
		if (!pw.isShowing())
			pw.showAtLocation((View) findViewById(R.id.detail_webview), Gravity.BOTTOM, 20, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so that its share callbacks can complete after a
		// platform app returns.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only onReceivedTitle adds behaviour; the other overrides just call the superclass.
	 */
	private class WebChromeClientBase extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			DebugUtil.d("ANDROID_LAB", "TITLE=" + title);
			// The page title replaces the "<type>详情" text set in initView. A null title shows as
			// "null".
			textView.setText(""+title);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
										   boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
									  boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	}

	/**
	 * Page scripts call these methods through the "InfoFile" name. Results are not returned to
	 * JavaScript: download reports through attchHandler, and service starts an activity.
	 */
	public class JavascriptImgInterface {

		JavascriptImgInterface() {
		}

		/**
		 * 下载
		 * @param infotypeId      信息类型  1 变更公告    2 招标公告    3 中标公告   4 招标预告    5 项目信息
		 * @param infoId          信息ID
		 */
		@JavascriptInterface
		public void download(String infotypeId, String infoId) {
			// Uses the ids passed in from the page, not this activity's fields, so the page
			// decides which record's attachments are fetched.
			AttchListRequestBean info = new AttchListRequestBean();
			info.setInfoId(infoId);
			info.setInfoTypeId(infotypeId);
			AttchListThread thread = new AttchListThread(attchHandler, info);
			thread.start();
		}

		@JavascriptInterface
		public void service() {
			Intent intent = new Intent();
			// CLEAR_TOP reuses an existing CustomerServiceActivity in the task, finishing any
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(DataQueryDetailActivity.this, CustomerServiceActivity.class);
			startActivity(intent);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes any open popup and drops the reference, so the
		// next check sees no popup.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			pw = null;
		}
		return super.onTouchEvent(event);
	}

}
