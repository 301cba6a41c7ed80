/*
 * Returns a new String object holding the same characters as the given url.
 */
package telderia.com.infobidding.uitl;

public class UrlUtils {
    private static final String TAG = "FileUtils";

    /**
     * 返回url的副本
     */
    public static String urladdvalue(String url) {

        return new String(url);
    }
}
