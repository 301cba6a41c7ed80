/*
 * Lists the files in a per-user download folder in a swipeable list, split into tabs: downloads
 * still in progress, all finished files, two groups picked by FileUtil.GetPostfix codes 1 and 2,
 * and everything else. When launched with "url" and "filename" extras, it opens the file if it
 * already exists, hands the url to a browser when no SD card is ready, or starts a DownloadManager
 * download and records it in the static downloadfiles map. ClickTab stores the chosen tab in
 * currentBtn and calls BindData, which rebuilds the adapter from the map or from a folder listing
 * filtered by the search box. The search box, the completion receiver and the delete dialog all
 * refresh the list through ClickTab or BindData.
 */
package telderia.com.infobidding.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telderia.com.infobidding.JsInterface;
import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.DownLoadingAdapter;
import telderia.com.infobidding.bean.Files;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.DownLoadUtil;
import telderia.com.infobidding.uitl.FileUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.Tool;
import telderia.com.infobidding.view.ClearEditText;
import telderia.com.infobidding.view.swipelistview.SwipeMenu;
import telderia.com.infobidding.view.swipelistview.SwipeMenuCreator;
import telderia.com.infobidding.view.swipelistview.SwipeMenuItem;
import telderia.com.infobidding.view.swipelistview.SwipeMenuListView;

public class MyFileActivity extends SuperActivity implements View.OnClickListener {
    private SwipeMenuListView list;
    private TextView btn0, btn1, btn2, btn3, btn4;
    /**
     * View id of the selected tab. ClickTab reads it to clear the old tab's selection before
     * replacing it, and the search watcher and delete dialog rebind with it.
     */
    private int currentBtn = R.id.file_tab1;
    private ClearEditText txtsearch;
    private TextView tv_none;
    private TextView headertextView, headerlasttime, footerTextView;
    private ImageView headerimageView;
    private ProgressBar headerprogressBar, footerProgressBar;
    private CompleteReceiver completeReceiver;
    /**
     * Keyed by DownloadManager id. InitData adds entries and CompleteReceiver removes them.
     * Because the field is static, it belongs to the class rather than one screen, so a download
     * started here is still known when the activity is created again in the same process.
     */
    public static final HashMap<Long, Files> downloadfiles = new HashMap<>();
    DownLoadingAdapter adapter;
    /**
     * Set in InitData; BindData and deleteFileData build file paths from it, so both rely on
     * InitData having run first.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfile);
        setActivityTitle("我的文件");
        InitView();
        // Registered before InitData may start a download; released in onDestroy.
        completeReceiver = new CompleteReceiver();
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        InitData();
    }

    /**
     * Rebuilds the whole row list on every call. The downloading tab reads only the map. The other
     * tabs read the folder listing, drop any file whose name matches an in-progress download, then
     * filter by the search text and by the tab's postfix code. Finished rows always carry id 0 and
     * progress 100.
     */
    private void BindData(int btnid) {
        // where is lowercased inside the loop for matching, while where1 keeps the text as typed
        // and is passed to the adapter.
        String where = txtsearch.getText().toString();
        String where1 = txtsearch.getText().toString();

        List<Files> filelist = new ArrayList<Files>();
        if (btnid == R.id.file_tab0) {
            btn1.setSelected(false);
            btn0.setSelected(true);
            btn2.setSelected(false);
            btn3.setSelected(false);
            btn4.setSelected(false);
            // Map entries whose state is anything other than "downloading" stay in the map but are
            // not shown on this tab.
            for (Long downloadid : downloadfiles.keySet()) {
                if (DownLoadUtil.GetFileState(this, downloadid).equals("downloading")) {
                    filelist.add(new Files(downloadid, "", downloadfiles.get(downloadid).getFilename(), downloadfiles.get(downloadid).getProgress()));
                }
            }
        } else {
            File myfile = new File(path);
            File[] downloaded = myfile.listFiles();
            if (downloaded != null) {
                // Walks the listing from last to first, so rows appear in the reverse of the order
                // listFiles returned.
                for (int i = downloaded.length - 1; i >= 0; i--) {
                    boolean isDownloading = false;
                    //判断该文件是否正在下载 true为正在下载  false为没下载
                    for (Long downloadid : downloadfiles.keySet()) {
                        if (DownLoadUtil.GetFileState(this, downloadid).equals("downloading")) {
                            // The name taken from the full path is compared with the filename
                            // stored when the download started.
                            String tempfilename = FileUtil.GetFileNameFromUrl(downloaded[i].toString());
                            String filename = downloadfiles.get(downloadid).getFilename();
                            if (tempfilename.equals(filename)) {
                                isDownloading = true;
                                break;
                            }
                        } else {
                            continue;
                        }
                    }

                    if (!isDownloading) {
                        boolean isExist = false;
                        // An empty query keeps every file; otherwise the match is a
                        // case-insensitive substring test, e.g. query "Bid" becomes "bid" and
                        // matches "notice_bidding.doc".
                        if (where.equals("")) {
                            isExist = true;
                        } else {
                            String tempfilename = FileUtil.GetFileNameFromUrl(downloaded[i].toString());
                            where = where.toLowerCase();
                            isExist = tempfilename.toString().toLowerCase().contains(where);
                        }

                        switch (btnid) {
                            //全部
                            case R.id.file_tab1:
                                if (isExist)
                                    filelist.add(new Files(0, "", FileUtil.GetFileNameFromUrl(downloaded[i].toString()), 100));

                                // Tab highlighting is set inside the per-file loop. When no file
                                // reaches this switch, no tab is highlighted (ClickTab has cleared
                                // the previous one), and only the disabled state marks the tab.
                                btn1.setSelected(true);
                                btn0.setSelected(false);
                                btn2.setSelected(false);
                                btn3.setSelected(false);
                                btn4.setSelected(false);
                                break;
                            // Codes 1 and 2 each get their own tab, and tab4 takes every other
                            // code, so each finished file that passes the search lands in exactly
                            // one of tabs 2 to 4 as well as in tab1.
                            case R.id.file_tab2:
                                if (FileUtil.GetPostfix(downloaded[i].toString()) == 1 && isExist)
                                    filelist.add(new Files(0, "", FileUtil.GetFileNameFromUrl(downloaded[i].toString()), 100));
                                btn1.setSelected(false);
                                btn0.setSelected(false);
                                btn2.setSelected(true);
                                btn3.setSelected(false);
                                btn4.setSelected(false);
                                break;
                            case R.id.file_tab3:
                                if (FileUtil.GetPostfix(downloaded[i].toString()) == 2 && isExist)
                                    filelist.add(new Files(0, "", FileUtil.GetFileNameFromUrl(downloaded[i].toString()), 100));
                                btn1.setSelected(false);
                                btn0.setSelected(false);
                                btn2.setSelected(false);
                                btn3.setSelected(true);
                                btn4.setSelected(false);
                                break;
                            //其他
                            case R.id.file_tab4:
                                if (FileUtil.GetPostfix(downloaded[i].toString()) != 2 && FileUtil.GetPostfix(downloaded[i].toString()) != 1 && isExist)
                                    filelist.add(new Files(0, "", FileUtil.GetFileNameFromUrl(downloaded[i].toString()), 100));
                                btn1.setSelected(false);
                                btn0.setSelected(false);
                                btn2.setSelected(false);
                                btn3.setSelected(false);
                                btn4.setSelected(true);
                                break;
                        }
                    }
                }
            }
        }
        // The empty-state text is shown whenever no row survived the filters, including when the
        // folder does not exist and listFiles returned null.
        if (filelist.size() == 0) {
            tv_none.setVisibility(View.VISIBLE);
        } else {
            tv_none.setVisibility(View.GONE);
        }
        // A fresh adapter replaces the old one on each bind. progressHandler is handed to it; its
        // handleMessage reads "progress" and "position" from the message bundle.
        adapter = new DownLoadingAdapter(this, filelist, progressHandler, where1);
        list.setAdapter(adapter);
    }

    private void InitData() {
        // Per-user folder: root path plus the stored user id; downloads are saved there too.
        path = Constants.ROOT_FILE_PATH + "/" + MyApplication.getSharePre().getString(ApplicationGlobal.USERID, "");
        // Published globally with a trailing separator, unlike path, which has none.
        ApplicationGlobal.downloadPath = path + "/";
        String url = getIntent().getStringExtra("url");
        String filename = getIntent().getStringExtra("filename");
        // Without a url extra, the screen simply opens on the all tab.
        if (url != null && !url.equals("")) {
            if (!DeviceUtil.checkSDCardReady()) {
                //无sd卡
                JsInterface jsInterface = new JsInterface(this, null);
                // The url goes to JsInterface.openBrowser and the screen closes, so nothing is
                // downloaded or recorded in the map.
                jsInterface.openBrowser(url);
                finish();
                return;
            }
            File file = new File(path + "/" + filename);
            // Both paths are canonicalized, so a filename such as "../other.pdf" that resolves
            // outside the user folder is refused. The screen then only shows the all tab, without
            // opening or downloading anything.
            if (!isInsideFolder(new File(path), file)) {
                ClickTab(R.id.file_tab1);
                return;
            }
            if (file.exists()) {
                //存在文件并打开
                FileUtil.openFile(this, file);
                ClickTab(R.id.file_tab1);
            } else {
                // The returned id is the key CompleteReceiver later looks up; the entry starts at
                // progress 0.
                long downloadid = DownLoadUtil.DownLoadFile(this, url, filename);
                downloadfiles.put(downloadid, new Files(downloadid, url, filename, 0));
                ClickTab(R.id.file_tab1);
            }
        } else {
            ClickTab(R.id.file_tab1);
        }

    }

    /**
     * Binds the views, wires the five tab buttons and the search box, and sets up a one-item swipe
     * menu for deleting rows.
     */
    private void InitView() {
        list = (SwipeMenuListView) this.findViewById(R.id.file_list);
        txtsearch = (ClearEditText) this.findViewById(R.id.txtSearch);
        btn0 = (TextView) this.findViewById(R.id.file_tab0);
        btn1 = (TextView) this.findViewById(R.id.file_tab1);
        btn2 = (TextView) this.findViewById(R.id.file_tab2);
        btn3 = (TextView) this.findViewById(R.id.file_tab3);
        btn4 = (TextView) this.findViewById(R.id.file_tab4);
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        tv_none = (TextView) this.findViewById(R.id.tv_none);
        txtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the box, rebinds the current tab with the new
                // query.
                BindData(currentBtn);
            }
        });
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        list.setMenuCreator(creator);

        // step 2. listener item click event
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds a single item, so index 0 is always the delete button.
                switch (index) {
                    case 0:
                        // delete
                        deleteFileData(((Files) adapter.getItem(position)).getFilename());
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // set MenuStateChangeListener
        list.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        // All five tabs share one path through ClickTab, which also blocks a second click on the
        // active tab.
        switch (view.getId()) {
            //下载
            case R.id.file_tab0:
                //全部
            case R.id.file_tab1:
            case R.id.file_tab2:
            case R.id.file_tab3:
                // 其他
            case R.id.file_tab4:
                ClickTab(view.getId());
                break;
        }
    }

    /**
     * Clears the previous tab's selection, re-enables every tab and disables the chosen one, so
     * clicking the active tab has no effect. It then rebinds. Calling it with the current tab, as
     * the delete dialog does, just refreshes the list.
     */
    private void ClickTab(int index) {
        this.findViewById(currentBtn).setSelected(false);
        currentBtn = index;
        btn0.setEnabled(true);
        btn1.setEnabled(true);
        btn2.setEnabled(true);
        btn3.setEnabled(true);
        btn4.setEnabled(true);
        this.findViewById(index).setEnabled(false);
        BindData(index);
    }

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the broadcast carries no id; no recorded download uses it.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // A download that this screen did not record (none in the map) is not reported here.
            if (!downloadfiles.containsKey(completeDownloadId)) return;
            // Shows a toast, forgets the id, then jumps to the all tab so the finished file is
            // listed, whichever tab was open.
            Tool.initToast(MyFileActivity.this, downloadfiles.get(completeDownloadId).getFilename() + "下载成功！");
            downloadfiles.remove(completeDownloadId);
            ClickTab(R.id.file_tab1);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is unregistered before the
        // superclass teardown.
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress is applied only while the downloading tab is shown, since other tabs list
            // finished files at 100.
            if (adapter != null && currentBtn == R.id.file_tab0) {
                Bundle bundle = msg.getData();
                int progress = bundle.getInt("progress");
                int position = bundle.getInt("position");
                // Any exception thrown while looking up or updating the row is caught and dropped,
                // leaving the list as it was.
                try {
                    ((Files) adapter.getItem(position)).setProgress(progress);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }
    };


    private int dp2px(int dp) {
        // Converts using the display density; e.g. 90dp at density 2.0 gives 180.0, and the cast
        // truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator means the base folder itself, or a sibling such as
            // "/root/42abc" for base "/root/42", does not count as inside.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as outside.
            return false;
        }
    }

    /**
     * id is a file name joined onto path. Cancel only closes the dialog. Confirm deletes the file
     * only if it exists as a regular file and then refreshes the current tab; otherwise the list
     * is left as it is. The downloadfiles map is not touched.
     */
    public void deleteFileData(final String id) {
        ProgressDialogUtil.showAlertDialog(this, "友情提示", "您确定删除该文件记录?", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 取消
                ProgressDialogUtil.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 确定
                ProgressDialogUtil.dismiss();
                File file = new File(path + "/" + id);
                if (file.exists() && file.isFile()) {
                    file.delete();
                    ClickTab(currentBtn);
                }
            }
        }
        );
    }
}
