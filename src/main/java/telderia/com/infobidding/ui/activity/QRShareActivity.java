/*
 * Shows a share page from Constants.BASE_URL1 in a WebView under its own title bar; the right
 * button opens a bottom popup with five share targets. A target click passes an index 0 to 4 to
 * share, getPlatform turns it into a platform name, and showShare maps that name to a UMeng
 * SHARE_MEDIA value before calling ShareUtils.shareWeb with a fixed download-page link, text and
 * logo. onActivityResult forwards results to UMShareAPI so the SDK sees shares that return from
 * another app. findView runs in onCreate and again in every onResume, so the page is reconfigured
 * and reloaded whenever the screen comes to the front.
 */
package telderia.com.infobidding.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import telderia.com.infobidding.R;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.uitl.ShareUtils;

public class QRShareActivity extends SuperActivity{
    TextView textView;
    TextView rightBtn;
    ImageButton back;
    PopupWindow pw;
    private WebView webView;
    private RelativeLayout top_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webdetail);
        TAG="QRShareActivity";
        findView();
        initView();
    }

    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void findView() {
        // Configures the WebView and loads the share page. It is called from onCreate and again
        // from onResume, so the settings and clients are applied again each time.
        webView = (WebView) findViewById(R.id.detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);//添加js功能
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webView.getSettings().setSupportMultipleWindows(true);//支持多窗口
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);//启动缓存
        // Cached resources are used even when expired; the network is used only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许混合内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //支持缩放
        webView.getSettings().setSupportZoom(true);
        //自适应屏幕大小
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(Constants.BASE_URL1+"/share.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView; returning true tells the WebView the
                // navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClientBase());

    }

    private void initView() {
        // The action bar is hidden because the layout supplies its own title row with back and
        // share buttons.
        hiddenActionBar();
        top_ll = (RelativeLayout) findViewById(R.id.toplayout);
        back = (ImageButton) findViewById(R.id.channel_leftbtn);
        textView = (TextView) findViewById(R.id.channel_title);
        rightBtn = (TextView) findViewById(R.id.channel_rightbtn);
        textView.setText("二维码分享");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // No enter animation for the screen below; this screen leaves with the slide_out
                // animation.
                overridePendingTransition(0, R.anim.slide_out);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareWindow();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleared and destroyed after the superclass teardown, releasing its
        // resources with the activity.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first launch both onCreate and onResume run, so findView and its loadUrl run twice.
        findView();
    }

    // 处理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, using the same slide-out animation as the back button; other
        // keys (volume etc.) take their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        overridePendingTransition(0, R.anim.slide_out);
        return false;
    }

    private void showShareWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share_qrcode, null);
        // A new popup is built on each click; the last argument makes it focusable so it receives
        // key events such as back.
        pw = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        LinearLayout qq_ll = (LinearLayout) contentView.findViewById(R.id.share_qq_layout);
        LinearLayout qqzone_ll = (LinearLayout) contentView.findViewById(R.id.share_qqzone_layout);
        LinearLayout wechat_ll = (LinearLayout) contentView.findViewById(R.id.share_wechat_layout);
        LinearLayout wechatm_ll = (LinearLayout) contentView.findViewById(R.id.share_wechatm_layout);
        LinearLayout wechatf_ll = (LinearLayout) contentView.findViewById(R.id.share_wechatf_layout);
        TextView cancel_tv = (TextView) contentView.findViewById(R.id.share_cancel_tv);
        pw.setContentView(contentView);
        qq_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row order fixes the index: 0 QQ, 1 QZone, 2 WeChat, 3 WeChat Moments, 4
                // WeChat favorites. Each row shares and then closes the popup.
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
            public void onClick(View view) {
                pw.dismiss();
            }
        });

        // 设置外部可点击
        pw.setOutsideTouchable(true);
        // 触摸选择栏以外关闭
        pw.setBackgroundDrawable(new BitmapDrawable());
        // Tapping the popup's own background, outside any row, also closes it.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        /** 监听返回键 **/
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                /** 监听返回键 **/
                boolean ret = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back closes the popup and is consumed, so it does not also reach
                        // onKeyDown and finish the activity.
                        pw.dismiss();
                        ret = true;
                        break;
                }
                return ret;
            }
        });
        /** 点击外边 退出PopupWindow**/
        pw.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                // Touches outside the popup close it and are consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    ret = true;
                }
                return ret;
            }
        });

        //最后popupwindow显示的位置
        if (!pw.isShowing()) {
            pw.showAtLocation((View) findViewById(R.id.detail_webview), Gravity.BOTTOM, 20, 0);
        }
    }

    /**
     * Indices outside 0 to 4 fall through every branch and share nothing.
     */
    private void share(int position) {
        if (position == 0) {
            showShare(getPlatform(0));
        } else if (position == 1) {
            showShare(getPlatform(1));
        } else if (position == 2) {
            showShare(getPlatform(2));
        } else if (position == 3) {
            showShare(getPlatform(3));
        } else if (position == 4) {
            showShare(getPlatform(4));
        }
    }

    private String getPlatform(int position) {
        // An unknown index returns the empty string, which matches no branch in showShare.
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
        UMImage image = new UMImage(context, Constants.SHARE_LOGOIMG_URL);//远程Url
        // The link and both texts are the same for every platform; only the SHARE_MEDIA value
        // differs between branches.
        String shareurl = Constants.BASE_URL1+"/downloadapp.html";
        String infoType = "APP应用分享";
        String infoTitle = "示例平台，全称“示例信息服务平台”，是政府发布依法必须招标项目招标信息的指定媒介，当今国内招投标和公共采购领域最具权威性，最有影响力的网络媒体和电子商务网站。";
        if (platform.equals("QQ")) {
            ShareUtils.shareWeb(this, shareurl, infoType, infoTitle, Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.QQ);
        } else if (platform.equals("QZone")) {
            ShareUtils.shareWeb(this, shareurl, infoType, infoTitle, Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.QZONE);
        } else if (platform.equals("Wechat")) {
            ShareUtils.shareWeb(this, shareurl, infoType, infoTitle, Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.WEIXIN);
        } else if (platform.equals("WechatMoments")) {
            ShareUtils.shareWeb(this, shareurl, infoType, infoTitle, Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (platform.equals("WechatFavorite")) {
            ShareUtils.shareWeb(this, shareurl, infoType, infoTitle, Constants.SHARE_LOGOIMG_URL, R.mipmap.ic_app_logo, SHARE_MEDIA.WEIXIN_FAVORITE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the UMeng SDK after the superclass handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    /**
     * Each override only defers to WebChromeClient's default behavior.
     */
    private class WebChromeClientBase extends WebChromeClient {
        public WebChromeClientBase() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }
}
