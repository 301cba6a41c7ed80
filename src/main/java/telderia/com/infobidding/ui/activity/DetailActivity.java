/*
 * Shows one information item inside a WebView: InitData reads the id and type extras, maps the
 * type to a server path and loads BASE_URL plus that path with the id and type as query
 * parameters. Every navigation the page starts passes through webViewClient. Any URL containing
 * "login" sends the user to LoginActivity and closes this screen. URLs on the BASE_URL host or
 * under android_asset load in place, and any other URL is handed to an external app. A failed load
 * swaps in a local error page, and the progress bar hides once loading reaches 100.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import telderia.com.infobidding.JsInterface;
import telderia.com.infobidding.R;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.uitl.Tool;

public class DetailActivity extends Activity implements View.OnClickListener {
    private WebView detailWebView;
    private ImageView btnBack;
    private ImageView btnShare;
    private String id;
    private String type;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // progressBar is looked up before InitView because the WebChromeClient created there hides
        // it; InitView must also run before InitData, which loads into detailWebView.
        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
        InitView();
        InitData();
    }

    private void InitData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // type must be non-null, since a switch on a null String throws NullPointerException; a
        // type not listed below leaves detailurl empty, so the request goes to BASE_URL itself
        // with only the query string.
        String detailurl = "";
        // 按信息类型选择详情页地址
        switch (type) {
            case "notice":
                detailurl = "/IOS/Info_Notice";
                break;
            case "dynamic":
                detailurl = "/IOS/InfoDetail";
                break;
            case "dijiayao":
            case "yibao":
            case "jiyao":
            case "xinnonghe":
            case "kangjunyao":
            case "wujia":
            case "otc":
                detailurl = "/IOS/Info_BidData";
                break;
            case "fxbg":
            case "fafx":
            case "jgfx":
            case "zcjx":
            case "rdts":
            case "xmzb":
            case "hyqk":
            // This label is compared in its percent-encoded form, so the type extra must arrive
            // encoded exactly this way to match.
            case "%E5%88%86%E6%9E%90%E6%8A%A5%E5%91%8A":
                detailurl = "/IOS/Info_Report";
                break;
            default:
                break;
        }
        // Neither value is URL-encoded; id "42" with type "notice" gives BASE_URL +
        // "/IOS/Info_Notice?id=42&type=notice", and a missing id is written as "id=null".
        String url = Constants.BASE_URL + detailurl + "?id=" + id + "&type=" + type;
        detailWebView.loadUrl(url);
    }

    private void InitView() {
        btnBack = (ImageView) findViewById(R.id.detail_back);
        btnShare = (ImageView) findViewById(R.id.detail_share);
        btnBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        detailWebView = (WebView) findViewById(R.id.detailWebView);
        detailWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        detailWebView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        WebSettings webSettings = detailWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setBuiltInZoomControls(false); //不使用内置缩放控件
        // Page scripts call JsInterface through the global name AndroidWebView; it is given this
        // activity and the WebView.
        detailWebView.addJavascriptInterface(new JsInterface(this, detailWebView), "AndroidWebView");
        detailWebView.setWebViewClient(new webViewClient());
        detailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private boolean isAppUrl(String url) {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return url.startsWith("file:///android_asset/") && !url.contains("..");
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String baseHost = Uri.parse(Constants.BASE_URL).getHost();
        return target.getHost() != null && target.getHost().equalsIgnoreCase(baseHost);
    }

    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The case-insensitive "login" check runs before isAppUrl, so even a URL on the app's
            // own host that contains "login" anywhere, in its query for example, ends this screen
            // instead of loading.
            if (url.toLowerCase().contains("login")) {
                Tool.initToast(DetailActivity.this, "会话验证失效，请重新登陆");
                if (!MyApplication.isActivityRunning(DetailActivity.this, "telderia.ui.activity.LoginActivity")) {
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    intent.putExtra("isFirst", 1);
                    intent.putExtra("startmain", "");
                    startActivity(intent);
                }
                finish();

            } else if (isAppUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true for every URL stops the WebView from navigating by itself, which is
            // why the in-app branch calls view.loadUrl explicitly.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error page is an android_asset file, so links followed from it still pass
            // isAppUrl and load in place.
            view.loadUrl("file:///android_asset/networkerror/network.html");
        }
    }

}
