/*
 * Shows the register agreement page bundled in the app's assets in a WebView under a fixed title.
 */
package telderia.com.infobidding.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import telderia.com.infobidding.R;

/**
 * 注册协议：显示随应用附带的协议页面
 */
public class RegisterServiceHtmlActivity extends SuperActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerservice);
		TAG = "RegisterServiceHtmlActivity";
		setActivityTitle("注册协议");
		webView = (WebView) findViewById(R.id.register_webview);
		webView.loadUrl("file:///android_asset/register_service.html");
	}
}
