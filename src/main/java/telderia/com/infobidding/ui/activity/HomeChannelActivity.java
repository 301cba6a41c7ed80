/*
 * Lets the user arrange app entry tiles between two grids: a 我的应用 DragGrid2 of at most seven
 * entries and an OtherGridView holding the rest, both reloaded from the database through
 * HomeChannelManage on each resume. The 管理/完成 button or a long press on the other grid switches
 * edit mode, which is kept both in isClick and in the button text. In edit mode a tap animates a
 * copy of the tile across to the other grid and moves the item between the adapters. Outside edit
 * mode a tap saves both lists and opens the matching screen, and some entries send a logged-out
 * user to login first. Leaving by the back button or key saves both lists when 我的应用 is not empty,
 * and returns result code 32 when the user adapter reports a change.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.HomeDragAdapter;
import telderia.com.infobidding.adapter.HomeOtherAdapter;
import telderia.com.infobidding.bean.HomeChannelItem;
import telderia.com.infobidding.bean.HomeChannelManage;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.uitl.ToastUtil;
import telderia.com.infobidding.view.DragGrid2;
import telderia.com.infobidding.view.OtherGridView;

public class HomeChannelActivity extends SuperActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    ImageButton back;
    TextView rightBtn;
    TextView textView;
    /**
     * 其它栏目对应的适配器
     */
    HomeOtherAdapter otherAdapter;
    /**
     * 用户栏目对应的适配器，可以拖动
     */
    HomeDragAdapter userAdapter;

    /**
     * 其它栏目GridView
     */
    private OtherGridView otherGridView;
    /**
     * 用户栏目GridView
     */
    private DragGrid2 userGridView;

    /**
     * 其它栏目列表
     */
    List<HomeChannelItem> otherChannelList = new ArrayList<>();
    /**
     * 用户栏目列表
     */
    List<HomeChannelItem> userChannelList = new ArrayList<>();
    /**
     * True from the start to the end of a move animation in MoveAnim; onItemClick ignores every
     * tap while it is set, so a second tile cannot start moving before the adapters have settled.
     */
    boolean isMove = false;
    private int isClick = 0;//1为编辑模式，0为点击打开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_channel);
        TAG = "HomeChannelActivity";
        // findView must run before initView, because initView sets text and listeners on the views
        // found here.
        findView();
        initView();

    }

    public void findView() {
        back = (ImageButton) findViewById(R.id.channel_leftbtn);
        textView = (TextView) findViewById(R.id.channel_title);
        rightBtn = (TextView) findViewById(R.id.channel_rightbtn);
        userGridView = (DragGrid2) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
    }

    public void initView() {
        hiddenActionBar();
        textView.setText("我的应用");
        // The on-screen back button works like onKeyDown. In edit mode it only leaves edit mode
        // and saves; otherwise it saves and closes, sending result 32 when
        // userAdapter.isListChanged() is true. With an empty 我的应用 list, isValidata() shows a toast
        // and nothing is saved or closed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isClick == 1) {
                    rightBtn.setText("管理");
                    userAdapter.setEdit(false);
                    otherAdapter.setEdit(false);
                    isClick = 0;
                    if (!isValidata()) {
                        saveChannel(1);
                    }
                } else {
                    // 验证是否可以保存
                    if (!isValidata()) {
                        saveChannel(1);
                        // Checked after saveChannel has written the lists; result 32 with an empty
                        // Intent is how the caller learns the arrangement changed.
                        if (userAdapter.isListChanged()) {
                            Intent intent = new Intent();
                            HomeChannelActivity.this.setResult(32, intent);
                            finish();
                            Log.d(TAG, "数据发生改变");
                        } else {
                            finish();
                        }
                    }
                }

            }
        });

        // The button text is both the label and the mode test: 管理 means not editing, so a tap
        // switches to 完成 and edit mode; any other text leaves edit mode and saves if the list is
        // not empty.
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入编辑模式
                if (rightBtn.getText().equals("管理")) {
                    rightBtn.setText("完成");
                    userAdapter.setEdit(true);
                    otherAdapter.setEdit(true);
                    isClick = 1;

                } else { // 非编辑模式
                    rightBtn.setText("管理");
                    userAdapter.setEdit(false);
                    otherAdapter.setEdit(false);
                    isClick = 0;
                    if (!isValidata()) {
                        saveChannel(1);
                    }
                }
            }
        });
    }

    /**
     * Runs on every onResume, so both lists and adapters are rebuilt from the database and any
     * unsaved in-memory order is replaced.
     */
    public void initData() {



        // 获取用户栏目
        userChannelList = HomeChannelManage
                .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getUserChannel();

        // 获取其他栏目
        otherChannelList = HomeChannelManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getOtherChannel();

        // isValidata() counts userChannelList, the list handed to the adapter here, while saves
        // write the lists returned by each adapter's getChannnelLst().
        userAdapter = new HomeDragAdapter(this, userChannelList);

        userGridView.setAdapter(userAdapter);

        // 其他栏目GridView适配器
        otherAdapter = new HomeOtherAdapter(this, otherChannelList);

        otherGridView.setAdapter(otherAdapter);
        // 设置GRIDVIEW的ITEM的点击监听
        otherGridView.setOnItemClickListener(this);
        // Only the other grid gets a long-click listener; none is set on the user grid here.
        userGridView.setOnItemClickListener(this);
        // 设置GRIDVIEW的ITEM的长按监听
        otherGridView.setOnItemLongClickListener(this);

    }

    /**
     * GRIDVIEW对应的ITEM点击监听接口
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long arg3) {
        // 如果点击的时候，之前动画还没结束，那么就让点击事件无效
        if (isMove) {
            return;
        }
        // The grid is told apart by view id. Each case opens an entry when isClick is 0 and moves
        // the tapped tile to the other grid when it is 1.
        switch (parent.getId()) {
            case R.id.userGridView:
                if (isClick == 0) {
                    final HomeChannelItem bean = ((HomeDragAdapter) parent.getAdapter()).getItem(position);


                    // Before an entry is opened, the current order of both grids is written back:
                    // all rows are deleted, then both lists are saved with type 0 and the tapped
                    // entry's id. This runs even for an id outside 1 to 7, which opens nothing.
                    HomeChannelManage
                            .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).deleteAllChannel();
                    // 保存所有channel
                    HomeChannelManage
                            .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).saveUserChannel(userAdapter.getChannnelLst(), 0, bean.getId());
                    HomeChannelManage
                            .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).saveOtherChannel(otherAdapter.getChannnelLst(), 0, bean.getId());
                    // Ids 1, 4, 5 and 7 need a login: with an empty USERID in sp the intent goes
                    // to LoginActivity instead, with isFirst 1 and FLAG_ACTIVITY_CLEAR_TOP. Ids 2,
                    // 3 and 6 open their screen directly.
                    if (bean.getId() == 1) {
                        Intent intent = new Intent();
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {//未登录
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {//已登录
                            intent.setClass(context, DIYInfoListActivity.class);
                        }
                        startActivity(intent);
                    } else if (bean.getId() == 2) {
                        Intent intent = new Intent();
                        intent.setClass(context, ServicePushListActivity.class);
                        startActivity(intent);
                    } else if (bean.getId() == 3) {
                        Intent intent = new Intent();
                        intent.setClass(context, SeniorSearchActivity.class);
                        startActivity(intent);
                    } else if (bean.getId() == 4) {
                        Intent intent = new Intent();
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {//未登录
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {//已登录
                            intent.setClass(context, MyCollectListActivity.class);
                        }
                        startActivity(intent);
                    } else if (bean.getId() == 5) {
                        Intent intent = new Intent();
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {//未登录
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {//已登录
                            intent.setClass(context, CustomerServiceActivity.class);
                        }
                        startActivity(intent);
                    } else if (bean.getId() == 6) {
                        Intent intent = new Intent(context, BrowseHistoryActivity.class);
                        startActivity(intent);
                    } else if (bean.getId() == 7) {
                        Intent intent = new Intent();
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {//未登录
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {//已登录
                            intent.setClass(context, MyFileActivity.class);
                        }
                        startActivity(intent);
                    }

                } else {
                    // 获取移动的VIEW，放入对象中
                    ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        // The start point is the window position of the tile's text view, read
                        // while the tile is still in the user grid.
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final HomeChannelItem channel = ((HomeDragAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
                        // The item is appended to the other adapter hidden, so the other grid lays
                        // out a slot for it at its end while the copy flies there.
                        otherAdapter.setVisible(false);
                        // 添加到最后一个
                        otherAdapter.addItem(channel);
                        // The 50 ms delay gives the other grid time to lay out the new last child,
                        // whose window position becomes the end point. If reading it throws, the
                        // exception is dropped and neither MoveAnim nor setRemove runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // 获取终点的坐标
                                    otherGridView.getChildAt(otherGridView.getLastVisiblePosition())
                                            .getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                                    // userAdapter.remove() is called later, in MoveAnim's
                                    // onAnimationEnd, once the copy has landed.
                                    userAdapter.setRemove(position);
                                } catch (Exception localException) {
                                }
                            }
                        }, 50L);
                    }
                }
                break;
            case R.id.otherGridView:
                // Same save-then-open steps as for the user grid, for an entry tapped in the other
                // grid.
                if (isClick == 0) {
                    final HomeChannelItem bean = ((HomeOtherAdapter) parent.getAdapter()).getItem(position);
                    HomeChannelManage
                            .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).deleteAllChannel();
                    // 保存所有channel
                    HomeChannelManage
                            .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).saveUserChannel(userAdapter.getChannnelLst(), 0, bean.getId());
                    HomeChannelManage
                            .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).saveOtherChannel(otherAdapter.getChannnelLst(), 0, bean.getId());
                    if (bean.getId() == 1) {
                        Intent intent = new Intent();
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {//未登录
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {//已登录
                            intent.setClass(context, DIYInfoListActivity.class);
                        }
                        startActivity(intent);
                    } else if (bean.getId() == 2) {
                        Intent intent = new Intent();
                        intent.setClass(context, ServicePushListActivity.class);
                        startActivity(intent);
                    } else if (bean.getId() == 3) {
                        Intent intent = new Intent();
                        intent.setClass(context, SeniorSearchActivity.class);
                        startActivity(intent);
                    } else if (bean.getId() == 4) {
                        Intent intent = new Intent();
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {//未登录
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {//已登录
                            intent.setClass(context, MyCollectListActivity.class);
                        }
                        startActivity(intent);
                    } else if (bean.getId() == 5) {
                        Intent intent = new Intent();
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {//未登录
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {//已登录
                            intent.setClass(context, CustomerServiceActivity.class);
                        }
                        startActivity(intent);
                    } else if (bean.getId() == 6) {
                        Intent intent = new Intent(context, BrowseHistoryActivity.class);
                        startActivity(intent);
                    } else if (bean.getId() == 7) {
                        Intent intent = new Intent();
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {//未登录
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {//已登录
                            intent.setClass(context, MyFileActivity.class);
                        }
                        startActivity(intent);
                    }

                } else {
                    // 我的应用 holds at most seven entries. With seven already there, a tap only shows
                    // a toast and nothing moves; with six, the tile moves and the list reaches
                    // seven.
                    if (userChannelList.size() >= 7) {
                        ToastUtil.showLongToast(context, "我的应用模块数不得多于" + 7 + "个");
                        return;
                    }
                    // 点击后，view的处理
                    ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final HomeChannelItem channel = ((HomeOtherAdapter) parent.getAdapter()).getItem(position);
                        // Mirror of the user-grid move: the item is appended hidden to the user
                        // adapter, the end point is read 50 ms later from the user grid's last
                        // visible child, and otherAdapter.remove() runs when the animation ends.
                        userAdapter.setVisible(false);
                        // 添加到最后一个
                        userAdapter.addItem(channel);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // 获取终点的坐标
                                    userGridView.getChildAt(userGridView.getLastVisiblePosition())
                                            .getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
                                    otherAdapter.setRemove(position);
                                } catch (Exception localException) {
                                }
                            }
                        }, 50L);
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * 点击ITEM移动动画
     *
     * @param moveView      移动的那个view
     * @param startLocation view的第一个位置
     * @param endLocation   view的结束位置
     * @param moveChannel   当前点击的item
     * @param clickGridView 我的频道或点击添加
     */
    public void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final HomeChannelItem
            moveChannel, final GridView clickGridView) {
        // The copy is placed in a full-window overlay, then a 300 ms translation runs with the
        // start and end window coordinates as its from and to offsets. For example, start (40,
        // 600) and end (200, 180) move it from offset (40, 600) to (200, 180).
        int[] initLocation = new int[2];
        // 获取传递过来的控件View的坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L); // 移动动画时间

        AnimationSet moveAnimationSet = new AnimationSet(true);
        // With fillAfter false the copy does not stay at the end point; the real tile appears when
        // its adapter is made visible in onAnimationEnd.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clickGridView is the grid the tile left. For the user grid (DragGrid2), the new
                // item in the other grid is revealed and the user adapter drops its item. For the
                // other grid it is the reverse.
                moveViewGroup.removeView(mMoveView);
                if (clickGridView instanceof DragGrid2) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }

                isMove = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对象中
     */
    public ImageView getView(View itemView) {
        // The drawing cache is rebuilt, its image is taken with Bitmap.createBitmap, and the cache
        // is turned off again. The returned ImageView has no parent until getMoveView adds it to
        // the overlay.
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(itemView.getDrawingCache());
        itemView.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 将移动的VIEW加入容器并放到初始位置
     */
    public View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // The margins hold the window coordinates, so inside the full-size LinearLayout overlay
        // the view sits at (x, y) from the overlay's top-left corner; initLocation (0, 0) puts it
        // at the corner.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    public ViewGroup getMoveViewGroup() {
        // The overlay LinearLayout fills the decor view and is added last, so its coordinates
        // follow the window and the moving copy is drawn above both grids.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }


    /**
     * 保存频道列表
     */
    public void saveChannel(int type) {
        // 先删除之前保存的用户频道和其他频道列表

        HomeChannelManage
                .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).deleteAllChannel();
        // 保存所有channel
        HomeChannelManage
                .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).saveUserChannel(userAdapter.getChannnelLst(), type, 0);
        // Callers in this class pass type 1 with id 0, while opening an entry in onItemClick
        // writes type 0 with the tapped entry's id.
        HomeChannelManage
                .getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).saveOtherChannel(otherAdapter.getChannnelLst(), type, 0);
    }

    /**
     * 验证可否都保存到SQLit
     */
    public boolean isValidata() {
        // Returns true when the list is not valid: with no entry in userChannelList it shows a
        // toast and returns true, so callers save only on false. One entry is enough.
        boolean empty = false;
        if (userChannelList.size() < 1) {
            ToastUtil.showLongToast(context, "我的应用模块不得少于1个");
            empty = true;
        }
        return empty;
    }

    /**
     * 重写返回键功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, any key only leaves edit mode and saves when the list is not empty;
        // returning false without calling super keeps the key from its default handling.
        if (isClick == 1) {
            rightBtn.setText("管理");
            userAdapter.setEdit(false);
            otherAdapter.setEdit(false);
            isClick = 0;
            if (!isValidata()) {
                saveChannel(1);
            }
            return false;
        } else {
            // Outside edit mode the screen can be left only when 我的应用 is not empty; otherwise
            // false is returned and the key goes no further. For the back key the lists are saved
            // first, then the activity finishes with result 32 if the user adapter reports a
            // change, or goes back normally.
            if (!isValidata()) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    saveChannel(1);
                    if (userAdapter.isListChanged()) {
                        Intent intent = new Intent();
                        HomeChannelActivity.this.setResult(32, intent);
                        finish();
                        Log.d(TAG, "数据发生改变");
                    } else {
                        super.onBackPressed();
                    }
                }

                // Reached for every key when the list is valid, including the back key after
                // finish() or onBackPressed() has already run.
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
    }

    @Override
    public void showRightActionBarBtn(int res, String str, View.OnClickListener onclick) {
        // Overrides the superclass version and does nothing when rightActionBarBtn is null.
        if (rightActionBarBtn != null) {
            rightActionBarBtn.setVisibility(View.VISIBLE);
            rightActionBarBtn.setBackgroundResource(res);
            rightActionBarBtn.setText(str);
            rightActionBarBtn.setOnClickListener(onclick);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.otherGridView:
                // A long press on the other grid enters edit mode, the same as tapping 管理. It is
                // consumed, so the release that follows is no click that would move the item.
                rightBtn.setText("完成");
                userAdapter.setEdit(true);
                otherAdapter.setEdit(true);
                isClick = 1;

                return true;


            default:
                break;

        }
        // A long press on any other grid is not consumed.
        return false;
    }

    @Override
    protected void onResume() {
        // initData runs before super.onResume, so the grids are rebuilt from the database every
        // time the screen comes back, including after returning from an opened entry.
        initData();
        super.onResume();
    }
}
