/*
 * Android fragment for the "mine" screen, which shows the user's name, a login/logout button and
 * entry rows that each open another activity. The USERID entry in the shared preferences store
 * decides the login state; an empty or absent value means logged out. Each time the fragment
 * resumes while logged in, it starts GetUserInfoThread, and that thread reports back through
 * infohandler. The handler caches the link name and nickname in the same store and then shows
 * them. Logging out removes those keys and resets the labels in place.
 */
package telderia.com.infobidding.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.UserInfo;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.GetUserInfoThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.ui.activity.AboutLinkUsActivity;
import telderia.com.infobidding.ui.activity.BrowseHistoryActivity;
import telderia.com.infobidding.ui.activity.LoginActivity;
import telderia.com.infobidding.ui.activity.MyFileActivity;
import telderia.com.infobidding.ui.activity.QRShareActivity;
import telderia.com.infobidding.ui.activity.ReplyActivity;
import telderia.com.infobidding.ui.activity.SettingActivity;
import telderia.com.infobidding.ui.activity.UserInfoActivity;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.Tool;
import telderia.com.infobidding.view.CircleImageView;

/**
 * 我的界面Fragment;
 */
public class MineFragment extends SuperFragment implements View.OnClickListener {


    private CircleImageView user_head;
    private LinearLayout myzh_layout, qrshare_layout, wj_layout, ll_layout;
    private LinearLayout about_layout, feedback_layout, setting_layout;
    private LinearLayout loginout_ll;
    private Button loginoutBtn; // 注销键
    private TextView userName;
    /**
     * Same preferences store that onClick and onResume read through MyApplication.getSharePre(),
     * so writes here are seen there.
     */
    private SharedPreferences sp = MyApplication.getSharePre();

    private String linkMan, nickName;
    /**
     * Replaced by the list the worker thread puts in the message, so the initial empty list is
     * only a placeholder until the first success.
     */
    ArrayList<UserInfo> data = new ArrayList<UserInfo>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the worker thread's messages run there and can touch views. It handles message code 1 as
     * success and code 2 as failure.
     */
    private Handler infohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    // Only the first UserInfo in the returned list is used for both names.
                    data = bundle.getParcelableArrayList("succ_data");
                    linkMan = data.get(0).getLinkMan();
                    nickName = data.get(0).getNickName();

                    if (linkMan != null && !(linkMan.equals(""))) {

                    }
                    // The link name is stored even when null or empty; putting null into a
                    // SharedPreferences editor removes the key.
                    sp.edit().putString(ApplicationGlobal.LINKNAME, linkMan).commit();
                    if (nickName != null && !(nickName.equals(""))) {

                    }

                    sp.edit().putString(ApplicationGlobal.NICKNAME, nickName).commit();

                    // Both names are read back from the store, so the nickname takes precedence
                    // and the link name is the fallback. For example, nickname "" and link name
                    // "Li" display "Li", while nickname "Bob" displays "Bob".
                    if (sp.getString(ApplicationGlobal.NICKNAME, "").equals("")) {
                        userName.setText(sp.getString(ApplicationGlobal.LINKNAME, ""));
                    } else {
                        userName.setText(sp.getString(ApplicationGlobal.NICKNAME, ""));
                    }
                    break;
                // Failure path: the thread supplies a message under "errorMsg", which is shown as
                // a toast after the dialog is closed.
                case 2:
                    ProgressDialogUtil.dismiss();
                    String resultText = bundle.getString("errorMsg");
                    Tool.initToast(getActivity(), resultText);
                    break;
            }
            // Any other message code skips both cases and only reaches the base handler.
            super.handleMessage(msg);
        }

        ;
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the tag field that SuperFragment declares.
        TAG = "MineFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params from the XML are not applied
        // against the container.
        View view = inflater.inflate(
                R.layout.fragment_myzzw, null);
        initView(view);
        return view;
    }

    /**
     * Looks up the header views and registers this fragment as the click listener for the seven
     * rows and the login/logout button. user_head and loginout_ll are looked up but get no
     * listener.
     */
    private void initView(View v) {
        userName = (TextView) v.findViewById(R.id.my_name);
        user_head = (CircleImageView) v.findViewById(R.id.user_head);
        myzh_layout = (LinearLayout) v.findViewById(R.id.mine_myzh);
        ll_layout = (LinearLayout) v.findViewById(R.id.mine_myll);
        wj_layout = (LinearLayout) v.findViewById(R.id.mine_mywj);
        qrshare_layout = (LinearLayout) v.findViewById(R.id.mine_myqr);
        about_layout = (LinearLayout) v.findViewById(R.id.mine_about);
        feedback_layout = (LinearLayout) v.findViewById(R.id.mine_feedback);
        setting_layout = (LinearLayout) v.findViewById(R.id.mine_setting);
        loginoutBtn = (Button) v.findViewById(R.id.mine_loginout);
        loginout_ll = (LinearLayout) v.findViewById(R.id.mine_loginlayout);
        myzh_layout.setOnClickListener(this);
        ll_layout.setOnClickListener(this);
        wj_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        qrshare_layout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        setting_layout.setOnClickListener(this);
        loginoutBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View arg0) {
        // Profile, history, files and feedback require a non-empty USERID. Without one they open
        // LoginActivity with isFirst=1 and FLAG_ACTIVITY_CLEAR_TOP instead of the target. About,
        // QR share and settings open with no login check.
        switch (arg0.getId()) {
            case R.id.mine_myzh:
                // 我的资料
                if (MyApplication.getSharePre()
                        .getString(ApplicationGlobal.USERID, "").equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFirst", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent i1 = new Intent(getActivity(), UserInfoActivity.class);
                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i1);
                }

                break;
            case R.id.mine_about:
                // 关于我们
                Intent i5 = new Intent(getActivity(),
                        AboutLinkUsActivity.class);
                startActivity(i5);

                break;
            case R.id.mine_myll:
                // 浏览历史
                if (MyApplication.getSharePre()
                        .getString(ApplicationGlobal.USERID, "").equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFirst", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent i2 = new Intent(getActivity(),
                            BrowseHistoryActivity.class);
                    startActivity(i2);
                }

                break;
            case R.id.mine_mywj:
                // 我的文件
                Intent i3 = new Intent();
                // One Intent is built and only its target class depends on login state, so the
                // single startActivity call covers both branches.
                if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                    // 没登陆
                    i3.setClass(getActivity(), LoginActivity.class);
                    i3.putExtra("isFirst", 1);
                    i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    i3.setClass(getActivity(), MyFileActivity.class);
                }

                startActivity(i3);
                break;
            case R.id.mine_myqr:
                // 二维码分享
                Intent i4 = new Intent(getActivity(), QRShareActivity.class);
                startActivity(i4);
                break;
            case R.id.mine_feedback:
                // 意见反馈
                Intent i6 = new Intent();
                if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                    // 没登陆
                    i6.setClass(getActivity(), LoginActivity.class);
                    i6.putExtra("isFirst", 1);
                    i6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    i6.setClass(getActivity(), ReplyActivity.class);
                }
                startActivity(i6);

                break;
            case R.id.mine_setting:
                // 设置
                Intent i7 = new Intent(getActivity(), SettingActivity.class);
                startActivity(i7);
                break;
            case R.id.mine_loginout:


                // The same button means logout when a USERID exists and login otherwise, matching
                // the label set in onResume.
                if (!MyApplication.getSharePre()
                        .getString(ApplicationGlobal.USERID, "").equals("")) {
                    ProgressDialogUtil.showAlertDialogThree(getActivity(),
                            "您确定退出登录?", new View.OnClickListener() {

                                // Confirm action: removes the stored password, user id, link name
                                // and nickname, one commit each. It then resets the labels
                                // directly, because onResume does not run again while the fragment
                                // stays visible.
                                @Override
                                public void onClick(View arg0) {
                                    // 注销

                                    sp.edit().remove(ApplicationGlobal.DYPWD)
                                            .commit();

                                    sp.edit().remove(
                                            ApplicationGlobal.USERID)
                                            .commit();
                                    sp.edit().remove(ApplicationGlobal.LINKNAME)
                                            .commit();
                                    sp.edit().remove(ApplicationGlobal.NICKNAME)
                                            .commit();

                                    // Same texts that onResume sets for the logged-out state, so
                                    // the screen looks the same whichever path reached it.
                                    userName.setText("未登录");
                                    loginoutBtn.setText("登录");
                                }
                            }, new View.OnClickListener() {

                                // The cancel action leaves the preferences and labels unchanged.
                                @Override
                                public void onClick(View arg0) {
                                    // 点击取消不做操作
                                }
                            });
                } else {
                    // 点击登录跳转到登录界面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFirst", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, for example after LoginActivity finishes, so the
        // login state and names are rechecked each time.
        if (!MyApplication.getSharePre()
                .getString(ApplicationGlobal.USERID, "").equals("")) {

            getUserInfo();

            // Set before the user info arrives; the name label keeps its previous text until the
            // handler's success case replaces it.
            loginoutBtn.setText("退出登录");
        } else {
            // 未登录
            userName.setText("未登录");
            loginoutBtn.setText("登录");
        }

        super.onResume();
    }

    /**
     * 登陆成功后 调取获取个人信息接口
     */
    public void getUserInfo() {
        // An empty request bean is sent. The thread is given infohandler and replies with code 1
        // and "succ_data", or code 2 and "errorMsg". A new thread is started on each call, so
        // repeated resumes can have several requests in flight.
        BaseRequestBean bean = new BaseRequestBean();
        GetUserInfoThread thread = new GetUserInfoThread(infohandler,
                bean);
        thread.start();
    }
}
