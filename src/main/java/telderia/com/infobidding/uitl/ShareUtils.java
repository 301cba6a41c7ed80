/*
 * Builds a web-link share card for the Umeng share library and sends it straight to the one
 * platform the caller names, without showing a platform picker.
 */
package telderia.com.infobidding.uitl;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享
 */
public class ShareUtils {

    /**
     * Shares a web page: link, title, description and a thumb (the image url, else the resource).
     */
    public static void shareWeb(Activity activity, String url, String title, String description,
                                String imageUrl, int defaultImageRes, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // A null or empty image URL falls back to the bundled drawable resource, so the card
        // always carries a thumbnail.
        if (TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, defaultImageRes));
        } else {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        // No callback is attached, so this method cannot tell whether the share went through or
        // was cancelled.
        new ShareAction(activity).setPlatform(platform).withMedia(web).share();
    }
}
