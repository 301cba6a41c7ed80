/*
 * Fetches an image over HTTP on a new background thread for each call and hands the decoded bitmap
 * to the main thread through a shared Handler. Nothing is cached, and any failure leaves the view
 * unchanged.
 */
package telderia.com.infobidding.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载
 */
public class ImageUtil {

    /**
     * Bound to the main looper so that setImageBitmap runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Loads the image at url on a thread and then shows it in the view; an empty url leaves
     * the view as it is.
     */
    public static void SetloadImg(final String url, final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each wait at most 30 seconds (1000 * 30 ms).
                    conn.setConnectTimeout(1000 * 30);
                    conn.setReadTimeout(1000 * 30);
                    // Only a 200 reply is decoded; other codes leave bitmap null.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        // decodeStream gives null for data it cannot read as an image.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Disconnected in finally so the connection is released on every path.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (bitmap != null) {
                    final Bitmap image = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(image);
                        }
                    });
                }
            }
        }.start();
    }
}
