/*
 * Helpers for file downloads: two ways of fetching a file, plus querying and cancelling system
 * download tasks. DownLoadFile re-encodes the file name in the URL and reads the size from the
 * server. It hands small files, or any file when on Wi-Fi, to DownloadFile1, which enqueues a
 * DownloadManager request saved under Constants.ROOT_FILE_PATH. Larger files on other networks
 * first ask the user through a dialog. downFile instead copies the stream itself on a new thread
 * into the public Downloads directory, and GetFileState and CancelDownload work on DownloadManager
 * task ids.
 */
package telderia.com.infobidding.uitl;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import telderia.com.infobidding.consts.Constants;

public class DownLoadUtil {
    /**
     * 下载文件
     *
     * @param context  DownLoadFile context
     * @param filename 下载后文件名
     * @param url      下载链接
     */
    public static long DownLoadFile(final Context context, String url, final String filename) {
        try {
            String url1 = url;
            // Re-encodes only the name between the last "/" and the last ".", keeping the prefix
            // and the extension. URLEncoder turns spaces into "+", hence the swap: a path ending
            // in "a b.pdf" ends in "a%20b.pdf". If there is no dot after the last slash, substring
            // throws, the catch logs it and the URL stays as given.
            String restr = url1.substring(0, url1.lastIndexOf("/") + 1);
            String filename1 = url1.substring(url1.lastIndexOf("/") + 1, url1.lastIndexOf("."));
            filename1 = java.net.URLEncoder.encode(filename1, "utf-8").replace("+", "%20");
            String exstr = url1.substring(url1.lastIndexOf("."));
            url = restr + filename1 + exstr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            URL sizeurl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) sizeurl.openConnection();
            // A length the server does not report comes back as -1, which falls into the
            // small-file branch; the limit is 1 MiB, 1048576 bytes.
            int filesize = urlConn.getContentLength();
            if (filesize <= 1024 * 1024) {
                return DownloadFile1(context, url, filename);
            } else if (isWifi(context)) {
                return DownloadFile1(context, url, filename);
            } else {
                // In this branch the id enqueued by the dialog's continue button is not passed
                // back, so the caller receives 0, the same value as when any step above throws.
                final String finalUrl = url;
                ProgressDialogUtil.showReciverAlertDialog(context, "网络提示", "当前网络不是WIFI，是否继续下载？\n文件大小：" + FileUtil.GetFileSize(filesize), "取消", "继续下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogUtil.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogUtil.dismiss();
                        DownloadFile1(context, finalUrl, filename);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 取消下载任务
     *
     * @param context    上下文
     * @param downloadId 下载任务id
     * @return
     */
    public static int CancelDownload(Context context, int downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        // Returns how many tasks DownloadManager removed, or 0 when the id matches none.
        return manager.remove(downloadId);
    }

    /**
     * 下载文件并保存到SD卡
     */
    public static void downFile(final Context context, final String url1, final String filename) {
        // Network reads must stay off the main thread, so the copy runs on a new thread and this
        // method returns before the file is written; the result shows up only as a broadcast or a
        // Toast.
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(url1);//封装一个URL对象
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();//利用HttpURLConnection对象,我们可以从网络中获取网页数据.
                    connection.setRequestMethod("GET");//设置请求方法为GET
                    InputStream is = connection.getInputStream();//获得服务器响应的数据
                    connection.getContentLength();// 获取文件大小

                    FileOutputStream fileOutputStream = null;//文件输出流

                    if (is != null) {
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);//存储到SD卡上
                        fileOutputStream = new FileOutputStream(file);//创建文件输出流对象用来向文件中写入数据
                        byte[] buf = new byte[128];                   //创建数据缓冲区
                        int ch = -1;                                  //创建一个变量来获取读取的数据

                        while ((ch = is.read(buf)) > 0) {             //循环读取,只要read方法返回的ch>0就说明没有读到文件末尾
                            fileOutputStream.write(buf, 0, ch);           //将数据从第0个位置开始写进文件里面
                        }
                    }
                    fileOutputStream.flush();//将流里的数据清空并写入文件
                    is.close();//关闭输入流
                    if (fileOutputStream != null) {
                        fileOutputStream.close();//关闭输出流
                    }
                    connection.disconnect();//断开连接
                    Intent intent = new Intent();
                    // The broadcast is sent without a download id extra, so receivers get only the
                    // action.
                    intent.setAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    context.sendBroadcast(intent);
                } catch (IOException ex) {
                    // This thread has no Looper: the Toasts are shown on the main one.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "程序下载数据到SD卡失败,权限不足", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final Exception ex) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 获得下载文件的状态
     *
     * @param downlaodId 下载任务ID
     * @return success 文件完成下载
     * downloading 文件下载中
     * removed 无此下载任务（已删除或未知的ID）
     */
    public static String GetFileState(Context context, long downlaodId) {
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downlaodId);
        DownloadManager manager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(q);
        // An empty result means DownloadManager has no task with this id.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return "removed";
        }
        long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        cursor.close();

        // Percentage done, e.g. 512 of 2048 bytes gives 25, which reports "downloading". The
        // sizes are longs (as the columns are); a total not known yet (-1 or 0) is downloading.
        long prosessValue = bytes_total > 0 ? bytes_downloaded * 100 / bytes_total : 0;
        if (prosessValue >= 100) {
            return "success";
        } else {
            return "downloading";
        }
    }

    /**
     * 方法描述：判断网络连接状况
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active Wi-Fi connection counts; no active network, or any other network type,
        // gives false.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    private static long DownloadFile1(Context context, String url, String filename) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(filename);
        request.setDescription("示例公司附件下载");
        File dir = new File(Constants.ROOT_FILE_PATH);
        // Creates the target directory, with its parents, before the request points at a file
        // inside it.
        if (!dir.exists())
            dir.mkdirs();


        File saveFile = new File(Constants.ROOT_FILE_PATH, filename);
        request.setDestinationUri(Uri.fromFile(saveFile));

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with the task id, while the transfer itself runs in the system
        // download service.
        long downloadId = manager.enqueue(request);

        Tool.initToast(context, "开始下载");
        return downloadId;
    }
}
