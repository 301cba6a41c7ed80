/*
 * Shows one attachment from the FileBean extra and lets the user open it or download it. onCreate
 * sets the per-user download folder, then initView fills in name, size and type icon and wires the
 * progress view's button. A tap opens a file already in that folder; otherwise it checks the
 * network and, off Wi-Fi, asks for confirmation before loadFile. loadFile escapes the file URL in
 * one of two ways chosen by downloadType and starts a FileDownloadThread. That thread reports back
 * through handler, which moves the progress view through its states and shows the final size.
 */
package telderia.com.infobidding.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.FileBean;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.thread.FileDownloadThread;
import telderia.com.infobidding.uitl.CommonUtil;
import telderia.com.infobidding.uitl.DebugUtil;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.FileUtils;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.ToastUtil;
import telderia.com.infobidding.view.LinearPrograssView;

public class DownloadActivity extends SuperActivity {

    private ImageView imageFlag;
    private TextView name;
    private TextView sizeTv;
    private LinearPrograssView prograssView;
    private FileDownloadThread downloader;
    private FileBean fileBean;
    /**
     * Holds the file extension taken in initView; it is the key used to look up the icon.
     */
    String last = "";
    int downloadType = 0;//下载类型
    private String attchUrl = "";
    private HashMap<String, Integer> icons;
    private int filehashCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        TAG = "DownloadActivity";
        downloadType = getIntent().getIntExtra("downloadType", 0);
        fileBean = getIntent().getParcelableExtra("item_data");
        // Built from the logged-in user id read from sp, so each user downloads into a separate
        // folder; it must be set before initView, which builds file paths from it.
        ApplicationGlobal.downloadPath = Constants.ROOT_FILE_PATH + "/" + sp.getString(ApplicationGlobal.USERID, "") + "/";
        findView();
        initView();
    }

    private void findView() {
        imageFlag = (ImageView) findViewById(R.id.download_image);
        name = (TextView) findViewById(R.id.download_name);
        sizeTv = (TextView) findViewById(R.id.download_size);
        prograssView = (LinearPrograssView) findViewById(R.id.download_prograss);
    }


    private void initView() {
        setActivityTitle("附件下载");
        //判断如果此文件下载过看是否存在,存在的话不需要再重新下载
        if (FileUtils.isDownloadFileExist(fileBean.getFileName())) {
            prograssView.setProgress(100);
            prograssView.setState(4);
            File file1 = new File(ApplicationGlobal.downloadPath + fileBean.getFileName());
            long filsize;
            try {
                filsize = FileUtils.getFileSizes(file1);
                String size = FileUtils.FormetFileSize(filsize);
                sizeTv.setText("文件大小:" + size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sizeTv.setText("文件大小:未知");
        }
        initIconMap();
        if (!TextUtils.isEmpty(fileBean.getFileName())) {
            // Everything after the last dot becomes the extension; "report.PDF" gives "PDF", while
            // a name with no dot makes lastIndexOf return -1, so the whole name is used and
            // usually finds no icon.
            last = fileBean.getFileName().substring(fileBean.getFileName().lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(last)) {
                int res = 0;
                try {
                    // An extension not in the map returns null, and unboxing it into int throws
                    // NullPointerException; the catch leaves res at 0, so no icon is set.
                    res = icons.get(last.toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (res > 0) {
                    imageFlag.setBackgroundResource(res);
                }

            }
        }
        name.setText(fileBean.getFileName());
        prograssView.setMax(100);
        prograssView.setBeginClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The existing file is checked again on each tap, so once a download lands the
                // same button opens the file instead of downloading again.
                if (FileUtils.isDownloadFileExist(fileBean.getFileName())) {
                    FileUtils.openFile(DownloadActivity.this, new File(ApplicationGlobal.downloadPath + fileBean.getFileName()));
                } else {
                    if (!commonUtil.checkNetWork(DownloadActivity.this)) {
                        ToastUtil.showLongToast(DownloadActivity.this, "网络未连接!");
                    } else {
                        if (CommonUtil.isWifi(DownloadActivity.this)) {
                            loadFile(0);
                        } else {
                            // "否" dismisses the dialog and resets the view to state 0; "是" calls
                            // loadFile(1), which skips the canDownload check.
                            ProgressDialogUtil.showAlertDialog(DownloadActivity.this, "网络提示", "WIFI已断开,是否继续使用2G/3G/4G网络下载附件?", "否", "是", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ProgressDialogUtil.dismiss();
                                            prograssView.setState(0);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ProgressDialogUtil.dismiss();
                                            loadFile(1);
                                        }
                                    }
                            );
                        }
                    }
                }
            }
        });

    }

    public void loadFile(int type) {
        // type 为 1 表示用户已确认使用移动网络下载
        if (prograssView.canDownload() || type == 1) {
            if (!DeviceUtil.checkSDCardReady()) {
                ToastUtil.showLongToast(this, "您的手机没有sd卡，无法完成文件下载...");
            } else {
                String path = fileBean.getFileUrl();
                // Windows-style backslashes in the stored path are turned into forward slashes
                // before escaping.
                path = path.replaceAll("\\\\", "/");
                if (downloadType == 0) {
                    try {
                        // Decoding right after encoding gives back the slash-normalised path, so
                        // in this mode the thread receives the URL without escapes; the "+" to
                        // "%20" swap makes spaces decode as spaces.
                        path = URLEncoder.encode(path, "utf-8").replaceAll("\\+", "%20");
                        path = URLDecoder.decode(path, "utf-8");
                        attchUrl = path;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        path = URLEncoder.encode(path, "utf-8").replaceAll("\\+", "%20");
                        path = path.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
                        attchUrl = path;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The thread reports only through handler; the file name it is given is the one
                // the open and exists checks look for.
                downloader = new FileDownloadThread(handler, path, fileBean.getFileName(), "");
                downloader.start();
            }
        }
    }

    /**
     * Receives FileDownloadThread messages: what 0 carries the total size and starts the display
     * at 0, what 1 carries bytes downloaded so far, what 3 carries the saved path, and what 2 sets
     * state 3.
     */
    private Handler handler = new Handler() {
        // Stores the total from the what 0 message so that later progress messages can be turned
        // into a percentage.
        private long fileSize;

        @Override
        public void handleMessage(final Message msg) {
            Bundle bundle = msg.getData();
            if (msg.what == 2) {
                prograssView.setState(3);
            } else if (msg.what == 0) {
                fileSize = bundle.getInt(FileDownloadThread.FileSizeKey);
                prograssView.setState(2);
                prograssView.setProgress(0);
            } else if (msg.what == 1) {
                int downloadSize = bundle.getInt(FileDownloadThread.DownLoadSizeKey);
                // Multiplying in long before dividing avoids int overflow on large files; with max
                // 100, 512 bytes of 2048 gives 100 * 512 / 2048 = 25.
                int progress = (int) (prograssView.getMax() * (long) downloadSize / fileSize);
                prograssView.setProgress(progress);
            } else if (msg.what == 3) {//下载完毕
                prograssView.setState(4);
                String path = bundle.getString(FileDownloadThread.FilePathKey);
                // The saved file path is kept on the progress view as its tag.
                prograssView.setTag(path);
                final File file = new File(path);
                filehashCode = file.hashCode();
                long filsize;
                try {
                    filsize = FileUtils.getFileSizes(file);
                    String size = FileUtils.FormetFileSize(filsize);
                    sizeTv.setText("文件大小:" + size);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            super.handleMessage(msg);
        }
    };

    private Handler Puthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ApplicationGlobal.sub_success://请求成功
                    ProgressDialogUtil.dismiss();
                    DebugUtil.d("上传下载历史", "上传下载历史成功");
                    break;
                case ApplicationGlobal.sub_failure:
                    ProgressDialogUtil.dismiss();
                    DebugUtil.d("上传下载历史", "上传下载历史失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initIconMap() {
        icons = new HashMap<String, Integer>();
        icons.put("jpg", R.drawable.favoritespic_pic);
        icons.put("bmp", R.drawable.favoritespic_pic);
        icons.put("jpeg", R.drawable.favoritespic_pic);
        icons.put("png", R.drawable.favoritespic_pic);
        icons.put("gif", R.drawable.favoritespic_pic);
        icons.put("doc", R.drawable.favoritesdoc_pic);
        icons.put("docx", R.drawable.favoritesdoc_pic);
        icons.put("xls", R.drawable.favoritesxls_pic);
        icons.put("xlsx", R.drawable.favoritesxls_pic);
        icons.put("pdf", R.drawable.favoritespdf_pic);
        icons.put("zip", R.drawable.favoriteszip_pic);
        icons.put("rar", R.drawable.favoriteszip_pic);
        icons.put("txt", R.drawable.favoritesnote_pic);
        icons.put("html", R.drawable.favoritesnote_pic);
        icons.put("ppt", R.drawable.favoritesppt_pic);
        icons.put("pptx", R.drawable.favoritesppt_pic);
        icons.put("mp3", R.drawable.favoritesmusic_pic);
        icons.put("wma", R.drawable.favoritesmusic_pic);
        icons.put("mp4", R.drawable.favoritesvideo_pic);
        icons.put("avi", R.drawable.favoritesvideo_pic);
        icons.put("rm", R.drawable.favoritesvideo_pic);
        icons.put("rmvb", R.drawable.favoritesvideo_pic);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
