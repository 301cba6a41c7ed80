/*
 * Provides the app's settings screen, which has a push-notification toggle, a cache-size display
 * with a clear-cache action, and an online version check that can download and open a new APK. The
 * toggle's state lives in the shared preferences `sp` and is applied through JPush. The version
 * check runs on a `CheckVersionThread` that reports to `handler`; if the server's version is
 * newer, the user confirms and `downFile` starts a `FileDownloadThread` that reports to
 * `downloadHandler`. Both handlers run on the main thread, so they can update dialogs and views
 * directly, and they share `apkUrl` and `totalSize` with the rest of the activity.
 */
package telderia.com.infobidding.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import telderia.com.infobidding.R;
import telderia.com.infobidding.UpdateInfo;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.CheckVersionThread;
import telderia.com.infobidding.thread.FileDownloadThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.FileUtils;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.VersionUtil;
import telderia.com.infobidding.view.SwitchView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 所有系统设置功能
 */
public class SettingActivity extends SuperActivity implements View.OnClickListener {

    SwitchView pushSwitch;
    private RelativeLayout clearlayout, checklayout;
    private TextView sizeTv, checkTv;
    public String registrationid = "";
    /**
     * Only `showUpdateDialog` reads this; nothing in this class assigns it.
     */
    private UpdateInfo info;
    /**
     * Set from the version-check reply and read later when the user confirms the update, so it
     * carries the URL between the handler and the dialog click.
     */
    String apkUrl = "";
    /**
     * Total download size from a type-0 download message; progress messages divide by it to get a
     * percentage.
     */
    private int totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TAG = "SettingActivity";
        setActivityTitle("设置");
        pushSwitch = (SwitchView) findViewById(R.id.push_switch);
        clearlayout = (RelativeLayout) findViewById(R.id.setting_clearapp);
        sizeTv = (TextView) findViewById(R.id.app_size);
        checklayout = (RelativeLayout) findViewById(R.id.setting_checkversion);
        checkTv = (TextView) findViewById(R.id.app_version);
        // The default of true means a fresh install shows push as enabled.
        pushSwitch.setSwitchState(sp.getBoolean(ApplicationGlobal.PUSHSWITCH, true));
        pushSwitch.setOnSwitchButtonChangeListener(new SwitchView.SwitchButonChangeListener() {
            @Override
            public void onSwitchButtonChange(boolean isChange) {
                if (isChange) {
                    JPushInterface.resumePush(context);
                } else {
                    JPushInterface.stopPush(context);
                }
                // Saved after JPush is resumed or stopped, so the next `onCreate` restores the
                // switch to the last choice.
                sp.edit().putBoolean(ApplicationGlobal.PUSHSWITCH, isChange).commit();
            }
        });
        checkTv.setText(VersionUtil.getVerName(this) + "");
        File file = new File(ApplicationGlobal.cachePath);
        try {
            long size = FileUtils.getFileSize(file);
            // A size of zero is shown as a fixed "0K" instead of going through `FormetFileSize`.
            if (size != 0) {
                String filesize = FileUtils.FormetFileSize(size);//获得格式化后的文件大小
                sizeTv.setText(filesize);
            } else {
                sizeTv.setText("0K");
            }
        } catch (Exception e) {
            // If measuring fails, the label keeps whatever text the layout gave it.
            e.printStackTrace();
        }
        clearlayout.setOnClickListener(this);
        checklayout.setOnClickListener(this);
        String pushid = JPushInterface.getRegistrationID(getApplicationContext());//获取极光推送ID
        // An empty registration ID is replaced by a fixed value, so `registrationid` is never
        // empty.
        if (!pushid.equals("")) registrationid = pushid;
        else registrationid = "321";
    }

    /**
     * The request bean is sent with no fields set, and the result arrives later as a message to
     * `handler`.
     */
    private void CheckCientVersion() {
        BaseRequestBean requert = new BaseRequestBean();
        CheckVersionThread thread = new CheckVersionThread(handler, requert);
        thread.start();
    }

    /**
     * Returns the integer `versionCode` as text, not the version name shown in `checkTv`, and
     * returns a fixed message if the package lookup throws.
     */
    private String getVersion() {
        String s;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            s = packageInfo.versionCode + "";//获取包的版本号
        } catch (Exception e) {
            e.printStackTrace();
            s = "版本号未知";
        }
        return s;
    }

    /** 按点分的各段数字比较版本号(9.0 早于 10.0); 不是数字的段按 0 计 */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // The `\d{1,9}` check keeps `parseInt` within int range, so a missing or non-numeric
            // segment counts as 0. For example, "1.2" vs "1.2.0" compares 0 with 0 in the third
            // step and returns 0, while "9.0" vs "10.0" returns negative at the first segment.
            int c = Integer.compare(i < x.length && x[i].matches("\\d{1,9}") ? Integer.parseInt(x[i]) : 0,
                    i < y.length && y[i].matches("\\d{1,9}") ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Requires mounted external storage before downloading from `info`'s URL and shows a toast
     * otherwise; "later" does nothing.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("版本升级");
        builder.setMessage("检测到新版本,确定要升级吗?");
        builder.setCancelable(false);
        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 判断SD卡是否可用 获得SD卡状态
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downFile(info.getUrl());

                } else {
                    Toast.makeText(SettingActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * @param url
     * @return void
     * @Description: 启动线程下载指定文件，边下载边显示进度。下载完成以后打开。
     */
    void downFile(final String url) {
        // The APK is saved under the application name plus ".apk`, and progress is reported to
        // `downloadHandler`.
        FileDownloadThread thread = new FileDownloadThread(
                downloadHandler, url, ApplicationGlobal.applacation_name + ".apk", "");
        thread.start();
        // The non-cancelable progress dialog is shown after the thread starts; `downloadHandler`
        // dismisses it on completion or failure.
        ProgressDialogUtil.showPrograssDialog(this, false);
        ProgressDialogUtil.setMessage("新版本下载中....");
    }

    private Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            //更新进度
            if (3 == msg.what) {
                dismiss();
                String path = bundle.getString("FilePath");
                FileUtils.openFile(SettingActivity.this, new File(path));
            } else if (msg.what == 0) {
                totalSize = bundle.getInt("fileSize");
            } else if (2 == msg.what) {
                dismiss();
                CommonUtils.showErrMessageToast(SettingActivity.this, bundle, "新版本下载失败!");
            } else if (1 == msg.what) {
                int downloadSize = bundle.getInt("downLoadFileSize");
                // Float division turns bytes into a fraction: 512 of 2048 gives 0.25, which
                // becomes 25 percent.
                float per = (float) downloadSize / totalSize;
                int downper = (int) (per * 100);
                ProgressDialogUtil.setProgress(downper);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_clearapp:
                // The first listener cancels and the second confirms, following the argument order
                // of the "取消" and "确定" button labels.
                ProgressDialogUtil.showAlertDialog(this, "清空缓存", "确定要清空本地缓存的所有数据?", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogUtil.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogUtil.dismiss();
                        File f = new File(ApplicationGlobal.cachePath);
                        FileUtils.clearCache(f);
                        // The size is measured again after clearing, so the label reflects
                        // whatever `clearCache` left behind.
                        File fs = new File(ApplicationGlobal.cachePath);
                        try {
                            long size = FileUtils.getFileSize(fs);
                            if (size != 0) {
                                String filesize = FileUtils.FormetFileSize(size);//获得格式化后的文件大小
                                sizeTv.setText(filesize);
                            } else {
                                sizeTv.setText("0K");
                            }
                            // The broadcast is inside the try, so it is skipped if re-measuring
                            // the cache throws.
                            MyApplication.getAppInstance().sendBroadcast(new Intent("clearCache"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.setting_checkversion:
                CheckCientVersion();
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();

            // Code 2 only closes the progress dialog, and no message is shown to the user.
            if (msg.what == 2) {
                ProgressDialogUtil.dismiss();
            } else if (msg.what == 1) {
                ProgressDialogUtil.dismiss();
                // If JSON parsing fails before any field is read, `curCV` stays "1" and `newCV`
                // stays "". Splitting "" yields one empty, non-numeric segment that counts as 0,
                // so the comparison is positive and no update is offered.
                String curCV = "1";
                String newCV = "";
                // The version reply arrives under the "errorMsg" key even on success.
                String result = bundle.getString("errorMsg");
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // `getString` throws at the first missing key, so fields read before it keep
                    // their new values and later ones keep their defaults.
                    curCV = obj.getString("curCV");
                    apkUrl = obj.getString("updateUrl");
                    newCV = obj.getString("newCV");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The URL is stored even when parsing failed, so the saved value may be empty or
                // left from an earlier check.
                sp.edit().putString(ApplicationGlobal.APPUPDATE_URL_KEY, apkUrl).commit();
                // An update is offered only when the current version is strictly lower than the
                // server's version, segment by segment.
                if (compareVersion(curCV, newCV) < 0) {
                    ProgressDialogUtil.showAlertDialog(SettingActivity.this, "友情提示", "检查到新版本，是否立即更新?", "下次再说", "立即更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgressDialogUtil.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgressDialogUtil.dismiss();
                            // Uses `apkUrl` as read from this reply rather than `info`.
                            downFile(apkUrl);
                        }
                    });
                } else {
                    // Equal versions, or a current version higher than the server's, land here.
                    ProgressDialogUtil.showAlertDialogFour(context, "没有检测到新版本", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgressDialogUtil.dismiss();
                        }
                    });
                }
            }
        }

    };
}
