/*
 * Signs a URL by appending query parameters. p01 is the fixed "1", p02 is a value read from
 * preferences, p03 comes from StringUtil.getTimeRandom, and p99 is an MD5 signature over those
 * three names and values plus a salt. A null or empty URL is returned unchanged.
 */
package telderia.com.infobidding.uitl;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;

public class LinkEncryptionUtil {
    public static String getEncryUrl(String urlStr) {

        if (!TextUtils.isEmpty(urlStr)) {
            urlStr = urlStr.trim();
            if (!urlStr.contains("?")) {
                urlStr = urlStr + "?";
            }
            String params = urlStr.substring(urlStr.indexOf("?") + 1);
            if(TextUtils.isEmpty(params)){
                // The placeholder pair keeps the query from starting with "&" when only "?" was
                // present.
                urlStr = urlStr +"test=test";//只有？ 无其他参数配置
            }
            String p01 = "1";
            String p02 = MyApplication.getSharePre().getString(ApplicationGlobal.DYPWD, "");
            String p03 = StringUtil.getTimeRandom();
            urlStr = urlStr + "&" + "p01" + "=" + p01;
            urlStr = urlStr + "&" + "p02" + "=" + p02;
            urlStr = urlStr + "&" + "p03" + "=" + p03;

            String transUrl = "";
            try {
                // The signature covers only p01, p02 and p03 with the salt, not the URL's own
                // parameters.
                transUrl = MD5Util.getMd5AllTimes("p01" + p01 + "p02" + p02 + "p03" + p03
                        + "YOUR_LINK_SALT", 2, "UTF-8");
                urlStr = urlStr + "&" + "p99" + "=" + transUrl;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return urlStr;
    }
}
