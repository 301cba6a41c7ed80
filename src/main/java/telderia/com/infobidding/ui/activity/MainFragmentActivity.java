/*
 * Hosts the app's four bottom tabs on one screen and swaps one fragment per tab inside a single
 * container. A footer click goes to setTabSelection, which creates the tab's fragment if needed,
 * highlights the footer item, sets the header and calls switchFragment. switchFragment hides every
 * other tagged fragment and shows, attaches or adds the chosen one, all in one transaction. Tabs 1
 * and 2 open LoginActivity instead when no user id is stored, and a broadcast receiver later
 * re-highlights or reselects those tabs. On create it also wipes the file cache and saved home
 * channels once the stored cache time is seven days old, and asks for runtime permissions.
 */
package telderia.com.infobidding.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.HomeChannelManage;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.ui.fragment.HomeFragment;
import telderia.com.infobidding.ui.fragment.MineFragment;
import telderia.com.infobidding.ui.fragment.ProjectInfoFragment;
import telderia.com.infobidding.ui.fragment.TenderInformationFragment;
import telderia.com.infobidding.ui.view.FooterView;
import telderia.com.infobidding.uitl.DateUtils;
import telderia.com.infobidding.uitl.FileUtils;
import telderia.com.infobidding.uitl.ProgressDialogUtil;

/**
 * 通过底部的tab菜单来控制当前的Fragment
 */
public class MainFragmentActivity extends SuperFragmentActivity {

    SharedPreferences sp = MyApplication.getSharePre();
    /**
     * Fragment tags in footer order, one per tab title; detachFragment walks this array to find
     * fragments to hide, so a tab whose tag is not listed here is never hidden.
     */
    private String[] tags;

    private FragmentManager fragmentManager;// 管理fragment的工具
    /**
     * Shared by setTabSelection, detachFragment, attachFragment and commitTransactions:
     * setTabSelection begins a new transaction for each switch, and the helpers add their
     * operations to that same object before it is committed.
     */
    private FragmentTransaction fragmentTransaction;// 切换具体的Fragment
    private String curFragmentTag;// 当前的fragment的tag
    public FooterView footer;
    private ArrayList<ImageView> skinsView;

    /**
     * Tab fragments are created on first selection and kept in these fields, so switching back to
     * a tab reuses the same instance.
     */
    private Fragment homeFragment;// 主界面

    private Fragment tenderFragment;
    private Fragment projectFragment;

    private Fragment mineFragment;

    private long lastExitTouchTime;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * 86,400 seconds in a day, so the seven-day limit is 604,800 seconds, the cache age at which
     * onCreate wipes the cache.
     */
    private static final int seconds_of_1day = 24 * 60 * 60;
    private static final int seconds_of_7days = seconds_of_1day * 7;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    ArrayList<HashMap<String, Integer>> data;
    private UpMessageReceiver mUpMessageReceiver;
    /**
     * Static flag that is true only between onResume and onPause; onDestroy clears it again.
     */
    public static boolean isForeground = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmain);
        TAG = "MainFragmentActivity";
        sp = MyApplication.getSharePre();
        findView();
        initView();
        // The current time string is used both to seed the cache timestamp and to measure its age.
        String sDate = DateUtils.getTime();
        // When the key is absent (first launch, or after a wipe removed it), the timestamp is
        // seeded with now, so the comparison below measures from this moment.
        if (sp.getString(ApplicationGlobal.CACHETIME, "").equals("")) {
            sp.edit().putString(ApplicationGlobal.CACHETIME, sDate).commit();
        }
        String startDate = sp.getString(ApplicationGlobal.CACHETIME, "");

        // The result must be a decimal integer string, because it is parsed with Integer.parseInt
        // before being compared with the seven-day limit.
        String between = DateUtils.getComparisonTime(startDate, sDate);
        // Example: a gap of 604,800 or more triggers the wipe, while 604,799 does not. Removing
        // the key makes the next launch seed a fresh timestamp.
        if (Integer.parseInt(between) >= seconds_of_7days) {
            sp.edit().remove(ApplicationGlobal.CACHETIME).commit();
            File f = new File(ApplicationGlobal.cachePath);
            // Cached files under the cache path and all saved home channels in the database are
            // cleared together, so neither outlives the other.
            FileUtils.clearCache(f);
            f = new File(ApplicationGlobal.cachePath);
            HomeChannelManage.getManage(((MyApplication)MyApplication.getAppInstance()).getSQLHelper()).deleteAllChannel();
        }

        //检查权限
        int permission = ActivityCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 23) {
            // 请求权限
            String[] mPermissionList = {"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.CALL_PHONE",
                    "android.permission.READ_LOGS",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.SET_DEBUG_APP",
                    "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_APN_SETTINGS"};

            ActivityCompat.requestPermissions(this, mPermissionList, REQUEST_EXTERNAL_STORAGE);
        }
        // The receiver listens for the footclick and footrefresh actions; this registration is
        // paired with the unregistration in onDestroy.
        if (mUpMessageReceiver == null) {
            mUpMessageReceiver = new UpMessageReceiver();
        }
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("footclick");
        intentFilter.addAction("footrefresh");
        registerReceiver(mUpMessageReceiver, intentFilter);
    }

    private void findView() {
        footer = (FooterView) findViewById(R.id.mainfooterview);
    }

    private void initView() {


        hideBackBtn();

        // The footer is sized for four items, added in the same order as tags, so footer index i
        // matches tags[i].
        footer.initFooterView(4);

        footer.addItemWithTitleAndImages(getString(R.string.home_menu_main_string), R.drawable.footeritem_verification);
        footer.addItemWithTitleAndImages(getString(R.string.home_menu_zbxx_string), R.drawable.footeritem_data);
        footer.addItemWithTitleAndImages(getString(R.string.home_menu_xmxx_string), R.drawable.footeritem_project);

        footer.addItemWithTitleAndImages(getString(R.string.home_menu_my_string), R.drawable.footeritem_mine);


        // Indexes 0 and 3 switch directly and record the index in itemfoot_value. Indexes 1 and 2
        // need a stored user id; without one they launch LoginActivity, passing the tapped
        // position and itemfoot_value as extras.
        footer.setOnFooterItemClickListener(new FooterView.OnFooterItemClickListener() {

            @Override
            public void onFooterItemClick(int index) {
                switch (index) {
                    case 0:
                        itemfoot_value = 0;
                        setTabSelection(getString(R.string.home_menu_main_string), index);
                        break;
                    case 1:
                        //列表界面
                        if (!sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                            setTabSelection(getString(R.string.home_menu_zbxx_string), index);

                        } else {
                            Intent intent = new Intent(MainFragmentActivity.this, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.putExtra("position", 1);
                            intent.putExtra("footIndex", itemfoot_value);
                            // CLEAR_TOP reuses a LoginActivity already in the task and closes the
                            // activities above it, instead of stacking another copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (!sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                            setTabSelection(getString(R.string.home_menu_xmxx_string), index);

                        } else {
                            Intent intent = new Intent(MainFragmentActivity.this, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.putExtra("position", 2);
                            intent.putExtra("footIndex", itemfoot_value);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                        }
                        break;
                    case 3:
                        itemfoot_value = 3;
                        setTabSelection(getString(R.string.home_menu_my_string), index);
                        break;
                    default:
                        break;
                }
            }
        });
        footer.enableItemIndex(0);
        // The tags must exist before the first setTabSelection call, because switchFragment
        // iterates over them.
        tags = new String[]{getString(R.string.home_menu_main_string),
                getString(R.string.home_menu_zbxx_string),
                getString(R.string.home_menu_xmxx_string),
                getString(R.string.home_menu_my_string)};

        // This must be assigned before setTabSelection below, since getFragment and detachFragment
        // both use this field.
        fragmentManager = this.getSupportFragmentManager();// 初始化管理fragment的工具

        // Selects the home tab at startup, which creates homeFragment and adds it to main_content
        // under its tag.
        setTabSelection(getString(R.string.home_menu_main_string), 0);// 默认显示第一个
        curFragmentTag = getString(R.string.home_menu_main_string);// 默认显示第一个

        // 初始化
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(homeFragment);
    }

    /**
     * Last footer index that was switched to without needing a login (0 or 3); it is forwarded to
     * LoginActivity as footIndex.
     */
    private int itemfoot_value = 0;

    /**
     * 根据选择项切换具体的Fragment
     */
    public void setTabSelection(String tag, int index) {
        // 创建fragment切换对象
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag is compared with each tab title, and the matching field is filled if still null.
        // An unknown tag creates nothing, so switchFragment then only hides the other tabs.
        if (TextUtils.equals(tag, getString(R.string.home_menu_main_string))) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
        }
        if (TextUtils.equals(tag, getString(R.string.home_menu_zbxx_string))) {
            if (tenderFragment == null) {
                tenderFragment = new TenderInformationFragment();
            }
        }
        if (TextUtils.equals(tag, getString(R.string.home_menu_xmxx_string))) {
            if (projectFragment == null) {
                projectFragment = new ProjectInfoFragment();
            }
        }

        if (TextUtils.equals(tag, getString(R.string.home_menu_my_string))) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
            }
        }
        // Highlight, title and fragment are updated in this order. Index and tag are passed
        // separately, so callers must keep them in step (index i with tags[i]).
        footer.enableItemIndex(index);
        changeHeader(index);
        switchFragment(tag);
    }

    /*
     * 确保有一个Transaction实例
     *
     * @return
     */
    private FragmentTransaction ensureTransaction() {
        // Returns the current transaction and creates one with the open transition only when the
        // field is null. setTabSelection begins a transaction before every switch, so that
        // transaction is reused as it is.
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }

        return fragmentTransaction;
    }

    /*
     * 提交Fragment变化
     *
     */
    private void commitTransactions() {
        // A transaction with no hide, show, attach or add operations is skipped. commit is
        // asynchronous, so the change is applied later on the main thread.
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
        }
    }

    /**
     * 隐藏除当前tag以外的所有Fragment
     *
     */
    private void detachFragment(String tagCurrent) {
        ensureTransaction();
        Fragment fragment = null;
        // Every tab fragment the manager holds that is not detached gets hidden unless its tag is
        // the current one, leaving only the chosen tab visible among them.
        for (int i = 0; i < tags.length; i++) {
            fragment = fragmentManager.findFragmentByTag(tags[i]);
            if (fragment != null && !fragment.isDetached()) {
                if (!TextUtils.equals(tagCurrent, tags[i])) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        fragment = null;
    }

    private void switchFragment(String tag) {

        // Other tabs are hidden first and the chosen one is shown next, in the same transaction.
        // The tag is recorded before the single commit at the end.
        detachFragment(tag);
        attachFragment(R.id.main_content, getFragment(tag), tag);

        curFragmentTag = tag;

        commitTransactions();
    }

    private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            // A hidden fragment is shown, a detached one is reattached, and one not yet in the
            // manager is added under its tag so later findFragmentByTag calls find it. A fragment
            // that is added and visible needs no operation.
            if (f.isHidden()) {
                fragmentTransaction.show(f);
            } else if (f.isDetached()) {
                fragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                fragmentTransaction.add(layout, f, tag);
            }
        }
    }

    /**
     * 根据tag获得fragment实例，先从FragmentManager中查找，没有时再创建
     *
     * @return
     */
    private Fragment getFragment(String tag) {
        Fragment f;
        // The manager is searched first, so a fragment already added under this tag is reused.
        // Only when none is found is the field used, or created.
        f = fragmentManager.findFragmentByTag(tag);
        if (f == null) {

            if (TextUtils.equals(tag, getString(R.string.home_menu_main_string))) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                f = homeFragment;
            } else if (TextUtils.equals(tag, getString(R.string.home_menu_zbxx_string))) {
                if (tenderFragment == null) {
                    tenderFragment = new TenderInformationFragment();
                }
                f = tenderFragment;
            } else if (TextUtils.equals(tag, getString(R.string.home_menu_xmxx_string))) {
                if (projectFragment == null) {
                    projectFragment = new ProjectInfoFragment();
                }
                f = projectFragment;
            }
            else if (TextUtils.equals(tag, getString(R.string.home_menu_my_string))) {
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                f = mineFragment;
            }

        }
        return f;
    }


    private void changeHeader(int index) {

        // Both right-hand action bar buttons are hidden on every switch before the title is set.
        // An index outside 0 to 3 leaves the previous title in place.
        hideRightActionBarBtn();
        hideRightActionBarBtn2();

        if (index == 0) {
            setActivityTitle("首页");
        } else if (index == 1) {
            setActivityTitle("招标信息");
        } else if (index == 2) {
            setActivityTitle("项目信息");
        } else if (index == 3) {
            setActivityTitle("我的");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        // Each back key press-down shows a confirmation dialog, and this down event never reaches
        // super.dispatchKeyEvent. All other events, including the back key-up, go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ProgressDialogUtil.showAlertDialogThree(
                    this,
                    "您确定退出系统?",

                    new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            // Confirming sends the inherited EXIT_BROADCAST action rather than
                            // only finishing this activity.
                            sendBroadcast(new Intent(EXIT_BROADCAST));
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        isForeground = false;
        // Unregistering is wrapped so that an exception from it is printed and onDestroy still
        // reaches super.
        try {
            if (mUpMessageReceiver != null) {
                unregisterReceiver(mUpMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * footclick only re-highlights the footer at footIndex when pos is 1 or 2, without switching
     * fragments. footrefresh reads the tab from pos and, for 1 or 2, selects that tab after 500 ms
     * through a Handler on the receiving thread.
     */
    private class UpMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("footclick")){
                int position = intent.getIntExtra("pos",0);
                int footIndex = intent.getIntExtra("footIndex",0);
                if (position == 1) {
                    footer.enableItemIndex(footIndex);
                } else if (position == 2) {
                    footer.enableItemIndex(footIndex);
                }
            }else if(intent.getAction().equals("footrefresh")){
                // Example: pos 1 selects the TenderInformationFragment tab and pos 2 the
                // ProjectInfoFragment tab half a second later. Any other value, including the
                // default 0 for a missing extra, does nothing.
                int footIndex = intent.getIntExtra("pos",0);
                if (footIndex == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setTabSelection(getString(R.string.home_menu_zbxx_string), 1);
                        }
                    }, 500);
                } else if (footIndex == 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setTabSelection(getString(R.string.home_menu_xmxx_string), 2);
                        }
                    }, 500);
                }
            }
        }
    }
}
