/*
 * Builds the home screen: a pull-to-refresh scroll view holding an auto-scrolling ad banner with
 * dot indicators, a grid of channel shortcuts and a news list. onCreateView finds the views, wires
 * click listeners, registers a broadcast receiver and starts three background threads that fetch
 * the news list, the banner ads and the push count. Each thread reports back through its own
 * Handler field (handler2, handler1, handler4), which updates the adapters. Login state is the
 * USERID string in the shared preferences: an empty or missing value means logged out, and most
 * taps then open LoginActivity. Channel lists are reloaded from the database on refresh and after
 * HomeChannelActivity returns result 32. The receiver is unregistered in onDestroy.
 */
package telderia.com.infobidding.ui.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.HomeChannelListAdapter;
import telderia.com.infobidding.adapter.HomeInfoListAdapter;
import telderia.com.infobidding.adapter.HomeViewPagerAdapter;
import telderia.com.infobidding.bean.HomeADInfoList;
import telderia.com.infobidding.bean.HomeChannelItem;
import telderia.com.infobidding.bean.HomeChannelManage;
import telderia.com.infobidding.bean.HomeInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.HomeADListThread;
import telderia.com.infobidding.thread.HomeInfoListThread;
import telderia.com.infobidding.thread.HomePushCountThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.ui.activity.BrowseHistoryActivity;
import telderia.com.infobidding.ui.activity.CustomerServiceActivity;
import telderia.com.infobidding.ui.activity.DIYInfoListActivity;
import telderia.com.infobidding.ui.activity.DataQueryDetailActivity;
import telderia.com.infobidding.ui.activity.HomeChannelActivity;
import telderia.com.infobidding.ui.activity.LoginActivity;
import telderia.com.infobidding.ui.activity.MyCollectListActivity;
import telderia.com.infobidding.ui.activity.MyFileActivity;
import telderia.com.infobidding.ui.activity.QRShareActivity;
import telderia.com.infobidding.ui.activity.SeniorSearchActivity;
import telderia.com.infobidding.ui.activity.ServicePushListActivity;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.ListViewForScrollView;
import telderia.com.infobidding.view.MyGridView;
import telderia.com.infobidding.view.ScrollViewListener;
import telderia.com.infobidding.view.pullview.ControlTransparentScrollView;
import telderia.com.infobidding.view.pullview.PullRefreshUtil;
import telderia.com.infobidding.view.pullview.PullRefreshView;
import telderia.com.infobidding.view.pullview.TitleManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the search field, as scroll listener for mScrollView and as external
 * listener for mRefreshView; only the click callback does any work.
 */
public class HomeFragment extends SuperFragment implements View.OnClickListener, ScrollViewListener, PullRefreshView.OnChangeExternalListener {
    private EditText searchEd;
    LinearLayout layoutImg;
    private AutoScrollViewPager mViewPaper;

    private ListViewForScrollView listview;
    ArrayList<HomeADInfoList> adlist = new ArrayList<>();
    HomeViewPagerAdapter pagerAdapter;
    private List<ImageView> iconViews;

    private RelativeLayout rl_top;
    private SharedPreferences sp = MyApplication.getSharePre();
    private TitleManager manager;

    private int titleHeight = 0;
    private int imageHeight = 0;
    private final int THRESHOLD_VALUE = 55;

    /**
     * Detail-page base URL taken from the latest news-list response in handler2; it stays null
     * until the first successful response, and item clicks copy it into the detail intent as is.
     */
    String url;


    //******************home栏目********************
    private MyGridView gridView;
    /**
     * initColumnData replaces both lists with new ones from the database rather than changing them
     * in place, so every reload must be followed by setItems to hand the new reference to the
     * adapter.
     */
    private List<HomeChannelItem> userChannelList = new ArrayList<HomeChannelItem>();
    private List<HomeChannelItem> otherChannelList = new ArrayList<HomeChannelItem>();

    private HomeChannelListAdapter homeChannelListAdapter;
    /**
     * Request code for HomeChannelActivity; onActivityResult reloads channels only when this code
     * comes back with result code 32.
     */
    public final static int CHANNELREQUEST = 1;
    private int currentItem = 0;
    //资讯展示列表适配器
    public HomeInfoListAdapter infoListAdapter;
    private int pageIndex = 1;//显示页码
    private int total = 0;//总记录数
    private int oldPosition = 0;
    //是否更新新栏目标志
    private int showNew = 0;
    /**
     * In handler2, page 1 replaces the list contents and any later page appends to them.
     */
    private int currentPage = 1;
    private ControlTransparentScrollView mScrollView;

    private PullRefreshView mRefreshView;
    private TextView tvnone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "HomeFragment";
    }

    @TargetApi(23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, null);

        rl_top = (RelativeLayout) view.findViewById(R.id.home_titlelayout);
        mRefreshView = (PullRefreshView) view.findViewById(R.id.refresh_view);
        mScrollView = (ControlTransparentScrollView) view.findViewById(R.id.scrollView);

        searchEd = (EditText) view.findViewById(R.id.home_allsearchEt);
        mViewPaper = (AutoScrollViewPager) view.findViewById(R.id.home_viewpager);
        layoutImg = (LinearLayout) view.findViewById(R.id.home_viewpager_index_layout);
        gridView = (MyGridView) view.findViewById(R.id.grid_view);
        listview = (ListViewForScrollView) view.findViewById(R.id.info_list);
        tvnone = (TextView) view.findViewById(R.id.tv_none);

        infoListAdapter = new HomeInfoListAdapter(getActivity());
        listview.setAdapter(infoListAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A position equal to the channel count is the cell after the last channel and
                // opens the channel editor instead. For example, with 5 channels, position 5
                // starts HomeChannelActivity for a result.
                if (isShowAddItem(position)) {
                    startActivityForResult(new Intent(getActivity(), HomeChannelActivity.class), CHANNELREQUEST);
                    return;
                }
                // Indexes the adapter's data, which is userChannelList as last passed to setItems,
                // so positions below the channel count match a channel.
                HomeChannelItem bean = homeChannelListAdapter.getData().get(position);
                //推广二维码无需登录
                if (bean.getId() == 8) {
                    Intent intent = new Intent(getActivity(), QRShareActivity.class);
                    startActivity(intent);
                } else {
                    //未登录时跳转登录页面
                    if (MyApplication.getSharePre().getString(ApplicationGlobal.USERID, "").equals("")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isFirst", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // Ids 1 to 7 each open one activity; any other id of a logged-in user does
                        // nothing.
                        if (bean.getId() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), DIYInfoListActivity.class);
                            startActivity(intent);
                        }
                        //信息推送
                        else if (bean.getId() == 2) {
                            // Resets the adapter's type to 0 before the push list opens; handler4
                            // sets it back from the next push count.
                            homeChannelListAdapter.setTypes(0);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ServicePushListActivity.class);
                            startActivity(intent);
                        }
                        //高级查询
                        else if (bean.getId() == 3) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), SeniorSearchActivity.class);
                            startActivity(intent);
                        }
                        //我的收藏
                        else if (bean.getId() == 4) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), MyCollectListActivity.class);
                            startActivity(intent);
                        }
                        //联系客服
                        else if (bean.getId() == 5) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(getActivity(), CustomerServiceActivity.class);
                            startActivity(intent);
                        } else if (bean.getId() == 6) {
                            Intent intent = new Intent(getActivity(), BrowseHistoryActivity.class);
                            startActivity(intent);
                        } else if (bean.getId() == 7) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), MyFileActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opening a news item also needs a logged-in user.
                if (MyApplication.getSharePre().getString(ApplicationGlobal.USERID, "").equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFirst", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    //进入查询详情页面
                    Intent i1 = new Intent(getActivity(),
                            DataQueryDetailActivity.class);
                    // Each extra is read from the adapter's data at the clicked position, which is
                    // the list handler2 last set or appended to.
                    String infoTypeId = infoListAdapter.getData().get(position)
                            .getInfoTypeId();
                    String infoId = infoListAdapter.getData().get(position)
                            .getInfoId();
                    String areaName = infoListAdapter.getData().get(position)
                            .getAreaName();
                    String infoTitle = infoListAdapter.getData().get(position)
                            .getInfoTitle2();
                    String sendTime = infoListAdapter.getData().get(position)
                            .getSendTime();
                    int iscollect = infoListAdapter.getData().get(position)
                            .getIsCollect();
                    i1.putExtra("linkUrl", url);
                    // shareUrl is url plus the item's infoId as typeId and its infoTypeId as
                    // queryType; with url "base", infoId 12 and infoTypeId 3 it is
                    // "base?typeId=12&queryType=3".
                    i1.putExtra("shareUrl", url + "?typeId=" + infoListAdapter.getData().get(position).getInfoId() + "&queryType=" + infoListAdapter.getData().get(position).getInfoTypeId());
                    i1.putExtra("infoTypeId", infoTypeId);
                    i1.putExtra("infoId", infoId);
                    i1.putExtra("areaName", areaName);
                    i1.putExtra("infoTitle", infoTitle);
                    i1.putExtra("sendTime", sendTime);
                    i1.putExtra("iscollect", iscollect);
                    i1.putExtra("click", 1);

                    startActivity(i1);
                }
            }
        });

        searchEd.setOnClickListener(this);

        // One receiver is kept per fragment instance. It is registered on the activity each time
        // onCreateView runs and unregistered once in onDestroy.
        if (mUpMessageReceiver == null) {
            mUpMessageReceiver = new UpMessageReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeclick");
        intentFilter.addAction("addcollect");
        intentFilter.addAction("pushCount");
        getActivity().registerReceiver(mUpMessageReceiver, intentFilter);

        //去服务器上拿数据
        loadNewsList();

        loadTopList();
        // Fills userChannelList and showNew from the database, which setItems below needs.
        initColumnData();

        // The push count is only asked for when a user id is stored.
        if (!MyApplication.getSharePre().getString(ApplicationGlobal.USERID, "").equals("")) {
            //去服务器上拿数据
            loadPushCount();
        }

        homeChannelListAdapter = new HomeChannelListAdapter(getActivity());
        gridView.setAdapter(homeChannelListAdapter);

        homeChannelListAdapter.setItems(userChannelList, showNew);

        //开始滚动
        mViewPaper.startAutoScroll();

        PullRefreshUtil.setRefresh(mRefreshView, true, false);
        mRefreshView.setOnPullDownRefreshListener(new PullRefreshView.OnPullDownRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay the refresh indicator is closed first and then all data is
                // reloaded, so the indicator hides before the new data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshView != null) {
                            mRefreshView.refreshFinish();
                        }
                        //去服务器上拿数据
                        loadNewsList();
                        loadTopList();
                        initColumnData();
                        // Passes the lists that initColumnData just replaced to the adapter.
                        homeChannelListAdapter.setItems(userChannelList, showNew);

                        if (!MyApplication.getSharePre().getString(ApplicationGlobal.USERID, "").equals("")) {
                            //去服务器上拿数据
                            loadPushCount();
                        }
                    }
                }, 2000);
            }
        });
        mRefreshView.setOnChangeExternalListener(this);

        mScrollView.setListener(this);

        return view;
    }

    /**
     * Both casts need HomeChannelManage to return ArrayList instances, or a ClassCastException is
     * thrown. getIsNew returns a boxed value, so a channel with a null isNew would throw a
     * NullPointerException at intValue.
     */
    private void initColumnData() {
        userChannelList = ((ArrayList<HomeChannelItem>) HomeChannelManage.getManage(((MyApplication) MyApplication
                .getAppInstance()).getSQLHelper()).getUserChannel());
        otherChannelList = ((ArrayList<HomeChannelItem>) HomeChannelManage.getManage(((MyApplication) MyApplication
                .getAppInstance()).getSQLHelper()).getOtherChannel());


        // showNew is 1 when any item of either list is new.
        showNew = 0;
        if (userChannelList.size() > 0) {
            for (int i = 0; i < userChannelList.size(); i++) {
                HomeChannelItem info = userChannelList.get(i);
                if (info.getIsNew().intValue() == 1) {
                    showNew = 1;
                }
            }
        }
        if (otherChannelList.size() > 0) {
            for (int i = 0; i < otherChannelList.size(); i++) {
                HomeChannelItem info = otherChannelList.get(i);
                if (info.getIsNew().intValue() == 1) {
                    showNew = 1;
                }
            }
        }
    }

    // ************************广告栏*******************************
    public void initNewsPic(ArrayList<HomeADInfoList> adlist) {

        // Rebuilds the banner from scratch on each call. A new adapter is made, and any dots from
        // an earlier call are cleared from both iconViews and layoutImg before one dot per ad is
        // added.
        pagerAdapter = new HomeViewPagerAdapter(getActivity(), adlist);
        if (iconViews != null) {
            iconViews.clear();
            layoutImg.removeAllViews();
        }

        iconViews = new ArrayList<>();
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so the dots sit 4 px apart whatever the screen
        // density.
        iconParams.leftMargin = 2;
        iconParams.rightMargin = 2;

        for (int i = 0; i < adlist.size(); i++) {
            ImageView iconView = new ImageView(getActivity());
            iconView.setLayoutParams(iconParams);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconView.setFocusable(false);
            iconView.setBackgroundResource(R.drawable.viewpager_index_point);
            // Only the first dot starts selected, matching page 0 of the new adapter.
            if (i == 0) {
                iconView.setSelected(true);
            } else {
                iconView.setSelected(false);
            }
            layoutImg.addView(iconView);
            iconViews.add(iconView);
        }

        mViewPaper.setAdapter(pagerAdapter);
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Selects the dot whose index equals the page index and clears the others; a page
                // index at or beyond the dot count leaves no dot selected.
                oldPosition = arg0;
                for (int i = 0; i < iconViews.size(); i++) {
                    if (i == arg0) {
                        iconViews.get(i).setSelected(true);
                    } else {
                        iconViews.get(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // AutoScrollViewPager takes the interval in milliseconds, so the banner advances every 6
        // seconds.
        mViewPaper.setInterval(6000);
        mViewPaper.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scrolling stops while paused and starts again in onResume.
        mViewPaper.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the scroller again after onPause stopped it; onCreateView also started it before
        // any ads were loaded.
        mViewPaper.startAutoScroll();
    }

    private boolean isShowAddItem(int position) {
        // A null list counts as empty, so position 0 is then the add cell.
        int size = userChannelList == null ? 0 : userChannelList.size();
        return position == size;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request or result codes leave the channels unchanged; the superclass is called in
        // every case.
        if (resultCode == 32 && requestCode == CHANNELREQUEST) {
            initColumnData();
            homeChannelListAdapter.setItems(userChannelList, showNew);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        // Only logs; the fragment does no work of its own at start or stop.
        Log.i("userid", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Only the search field is registered with this listener. It opens the advanced search
        // when logged in and the login screen otherwise.
        switch (view.getId()) {
            case R.id.home_allsearchEt:
                //在首界面检查用户是否已登陆
                if (MyApplication.getSharePre().getString(ApplicationGlobal.USERID, "").equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFirst", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SeniorSearchActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    //获取首页资讯列表数据
    public void loadNewsList() {
        // Sends an empty request bean, so no page number goes to the server. HomeInfoListThread
        // answers through handler2.
        BaseRequestBean bean = new BaseRequestBean();
        HomeInfoListThread thread = new HomeInfoListThread(handler2, bean);
        thread.start();
    }

    //后台轮播图数据
    public void loadTopList() {
        // HomeADListThread answers through handler1, which rebuilds the banner.
        BaseRequestBean bean = new BaseRequestBean();
        HomeADListThread thread = new HomeADListThread(handler1, bean);
        thread.start();
    }

    //用户更新推送数据数量通知
    public void loadPushCount() {
        // HomePushCountThread answers through handler4, which sets the channel adapter's type.
        BaseRequestBean bean = new BaseRequestBean();
        HomePushCountThread thread = new HomePushCountThread(handler4, bean);
        thread.start();
    }

    private UpMessageReceiver mUpMessageReceiver;

    /**
     * homeclick only redraws the list. addcollect updates the collect state of the item whose
     * infoId matches, using the isCollect string extra.
     */
    private class UpMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("homeclick")) {
                infoListAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("addcollect")) {
                String infoId = intent.getStringExtra("infoId");
                String type = intent.getStringExtra("isCollect");
                infoListAdapter.updateCollect(infoId, type);
            }
        }
    }


    private boolean isLastPage = false;
    private boolean isDragPage = false;
    private boolean isFristPage = true;

    //资讯列表数据返回处理
    private Handler handler2 = new Handler() {
        // what 1 carries the list under succ_data and the base URL under detailUrl. what 2 only
        // closes the progress dialog.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    data = bundle.getParcelableArrayList("succ_data");
                    url = bundle.getString("detailUrl");

                    // A null list on page 1 shows the empty-state text instead of the list. On a
                    // later page the page counter is stepped back and the existing list stays
                    // visible.
                    if (data == null) {
                        if (currentPage != 1) {
                            currentPage--;
                            tvnone.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        } else {
                            tvnone.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }
                    } else {
                        tvnone.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }

                    // The url is passed to the adapter on both branches, so it always follows the
                    // latest response.
                    if (currentPage == 1) {
                        infoListAdapter.setItems(data);
                        infoListAdapter.setUrl(url);
                    } else {
                        infoListAdapter.addItems(data);
                        infoListAdapter.setUrl(url);
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //获取后台轮播数据
    private Handler handler1 = new Handler() {
        // On success the response list replaces adlist, even when it is null. The banner is
        // rebuilt only for a non-null list, so a null response keeps the old pages on screen.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<HomeADInfoList> data = bundle.getParcelableArrayList("succ_data");
                    adlist = data;

                    if (data != null) {
                        initNewsPic(data);
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取更新推送数据数量
     */
    private Handler handler4 = new Handler() {
        // The success payload is JSON text under the errorMsg key. A count above 0 sets showNew to
        // 1, otherwise 0, and the value goes to the adapter. Text that is not valid JSON or has no
        // count field throws a JSONException, which is caught, leaving showNew and the adapter
        // unchanged.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            ProgressDialogUtil.dismiss();

            switch (msg.what) {
                case 1:
                    String result = bundle.getString("errorMsg");
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getInt("count") > 0) {
                            showNew = 1;
                        } else {
                            showNew = 0;
                        }
                        homeChannelListAdapter.setTypes(showNew);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Latest news-list response set by handler2; it is a field rather than a local value, so it
     * keeps the last page received.
     */
    ArrayList<HomeInfoList> data = new ArrayList<>();

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        //t:当前y方向滚动的距离
    }

    @Override
    public void onShowView() {

    }

    @Override
    public void onDismissView() {
    }

    @Override
    public void onDestroy() {
        try {
            if (mUpMessageReceiver != null) {
                getActivity().unregisterReceiver(mUpMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // Advances the page index modulo the ad count, or modulo 4 when there are no ads. With
            // 3 ads and currentItem 2, the next value is 0. The view is not touched here; a
            // message is posted to handlerPic instead.
            synchronized (mViewPaper) {
                System.out.println("currentItem: " + currentItem);
                if (adlist.size() > 0) {
                    currentItem = (currentItem + 1) % adlist.size();
                } else {
                    currentItem = (currentItem + 1) % 4;
                }
                handlerPic.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Applies currentItem on the thread of the Handler's looper, so ScrollTask can run on another
     * thread without touching the view.
     */
    private Handler handlerPic = new Handler() {
        public void handleMessage(Message msg) {
            mViewPaper.setCurrentItem(currentItem);
        }
    };
}
