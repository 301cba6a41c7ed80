/*
 * Exposes one method to web page scripts: it parses the page's address string into a URI and
 * starts a view intent for it through the stored context.
 */
package telderia.com.infobidding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页调用的本地方法
 */
public class JsInterface {
    private Context context;

    public JsInterface(Context context, WebView webView) {
        this.context = context;
    }

    /**
     * 用系统浏览器打开链接
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-Activity context, such as the application, can start an activity only into a new
        // task, so the flag is added in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
