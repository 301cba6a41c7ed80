/*
 * Shows a paged list of notices in a pull-to-refresh list and opens a detail screen for a tapped
 * row. The text argument picks a type id, and getData sends that id, the keywords, the parent and
 * area ids and the current page to a TenderInfoListThread. The thread reports back through the
 * handler: what 1 carries rows, a total count and a detail URL, and what 2 carries an error.
 * Pull-down reloads from page 1 and the footer loads the next page. A receiver registered in
 * onCreateView and unregistered in onDestroy redraws rows or updates their collect state.
 */
package telderia.com.infobidding.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.TenderInformationListAdapter;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.TenderInfoListThread;
import telderia.com.infobidding.thread.bean.TenderInfoRequestBean;
import telderia.com.infobidding.ui.activity.DataQueryDetailActivity;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.PullRefreshListView;

public class TenderInfoFragment extends SuperFragment {
    public static final int SET_NEWSLIST = 0;
    String text = "";
    String channel_id = "";
    SharedPreferences sp = MyApplication.getSharePre();
    /**
     * One-based page number that getData requests; the handler steps it back when a later page
     * comes back empty.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Set to 0 when a later page returned no rows and 1 otherwise; when 0 on page 1, the handler
     * appends instead of replacing the adapter items.
     */
    int refreshState = 1;
    private ArrayList<TenderInfoList> data = new ArrayList<TenderInfoList>();
    private ArrayList<TenderInfoList> data1 = new ArrayList<TenderInfoList>();
    private PullRefreshListView list;
    private TenderInformationListAdapter adapter;
    private String keyWords = "";
    String parentid = "";
    String areaid = "";
    private LinearLayout nodataTv;
    private static final String TAG = "TenderInfoFragment";
    String url;
    private UpMessageReceiver mUpMessageReceiver;
    Activity activity;


    /**
     * Created with the looper of the thread that builds the fragment, so adapter and view updates
     * from the worker thread's replies run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete(); // 获得数据后加载完成
                    list.removeFooterView(); // 加载完成后删除底部状态栏
                    // totalRows is turned into a page count by dividing by PAGE_SIZE and rounding
                    // up: 45 rows at a page size of 20 gives ceil(2.25) = 3.
                    totalPage = bundle.getInt("totalRows");
                    totalPage = (int) Math.ceil((double) totalPage
                            / ApplicationGlobal.PAGE_SIZE);
                    data = bundle.getParcelableArrayList("succ_data");
                    url = bundle.getString("detailUrl");
                    // Runs before the null check, so a null page turns footer loading off and a
                    // non-null page installs or re-enables it.
                    setListFootLisenter(data);
                    if (data == null) {
                        // An empty later page moves currentPage back to the last page that had
                        // rows and keeps the list visible; an empty first page shows the
                        // no-content layout instead.
                        if (currentPage != 1) {
                            refreshState = 0;
                            currentPage--;
                            nodataTv.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                        } else {
                            refreshState = 1;
                            nodataTv.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                    } else {
                        refreshState = 1;
                        list.setVisibility(View.VISIBLE);
                        nodataTv.setVisibility(View.GONE);
                    }

                    // The first page replaces the adapter's items unless refreshState is 0. Later
                    // pages are appended, and the detail URL is refreshed both times.
                    if (currentPage == 1) {
                        if (refreshState == 0) {
                            adapter.addItems(data);
                        } else {
                            adapter.setItems(data);
                        }
                        adapter.setUrl(url);
                    } else {
                        if (adapter.getData() != null && adapter.getData().size() > 0) {
                        }
                        adapter.addItems(data);
                        adapter.setUrl(url);
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    String message = bundle.getString("errorMsg");
                    // Only this exact errorMsg text is treated as an empty result and handled like
                    // a null page; any other error shows a toast.
                    if (message != null && message.equals("获取数据为空")) {
                        data = bundle.getParcelableArrayList("succ_data");
                        setListFootLisenter(data);
                        if (data == null) {
                            if (currentPage != 1) {
                                currentPage--;
                                nodataTv.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                            } else {
                                nodataTv.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            }
                        } else {
                            list.setVisibility(View.VISIBLE);
                            nodataTv.setVisibility(View.GONE);
                        }
                    } else {
                        CommonUtils.showErrMessageToast(getActivity(), bundle,
                                "加载消息列表失败!");
                    }
                    // Footer loading is turned off after every error reply, including the
                    // empty-result case.
                    list.setEnableFootRefresh(false);
                    break;

                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments, all three fields fall back to empty strings. text chooses the type id
        // in getData and title seeds the search keywords.
        text = bundle != null ? bundle.getString("text") : "";
        channel_id = bundle != null ? bundle.getString("id") : "";
        keyWords = bundle != null ? bundle.getString("title") : "";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_data_list, null);
        list = (PullRefreshListView) view.findViewById(R.id.notice_list);
        nodataTv = (LinearLayout) view.findViewById(R.id.nocontent_layout);
        // The adapter is set up in any case, so a later search or broadcast finds it. With no
        // network, nothing is loaded and only the alert is shown, posted 500 ms later.
        initData();
        if (!DeviceUtil.checkNetWorkReady(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeNet("网络中断,请连接网络!");
                }
            }, 500);

        } else {
            list.setFirstRefresh();
        }
        // The same receiver instance is kept, so onDestroy unregisters the instance that was
        // registered.
        if (mUpMessageReceiver == null) {
            mUpMessageReceiver = new UpMessageReceiver();
        }

        // These two actions are the ones UpMessageReceiver tells apart.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("clumclick");
        intentFilter.addAction("addcollect");
        getActivity().registerReceiver(mUpMessageReceiver, intentFilter);
        return view;
    }

    private void changeNet(String str) {
        // The click listener does nothing, so the alert only informs the user.
        ProgressDialogUtil.showAlertDialogFour(getActivity(), str, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }

    private void initData() {
        adapter = new TenderInformationListAdapter(getActivity());
        list.setAdapter(adapter);
        // Pull-down resets to page 1, so the reply takes the replacing branch of the handler.
        list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentPage = 1;
                getData();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(getActivity(), DataQueryDetailActivity.class);
                // The list's positions run one ahead of the adapter data: position 1 reads adapter
                // item 0.
                String infoTypeId = adapter.getData().get(position - 1).getInfoTypeId();
                String infoId = adapter.getData().get(position - 1).getInfoId();
                String areaName = adapter.getData().get(position - 1).getAreaName();
                String infoTitle = adapter.getData().get(position - 1).getInfoTitle2();
                String sendTime = adapter.getData().get(position - 1).getSendTime();
                int iscollect = adapter.getData().get(position - 1).getIsCollect();
                i.putExtra("linkUrl", url);
                // The share link is the detail URL with infoId as typeId and infoTypeId as
                // queryType; for URL U, info 7 and type 2 it is U?typeId=7&queryType=2.
                i.putExtra("shareUrl", url + "?typeId=" + adapter.getData().get(position - 1).getInfoId() + "&queryType=" + adapter.getData().get(position - 1).getInfoTypeId());
                i.putExtra("infoTypeId", infoTypeId);
                i.putExtra("infoId", infoId);
                i.putExtra("areaName", areaName);
                i.putExtra("infoTitle", infoTitle);
                i.putExtra("sendTime", sendTime);
                i.putExtra("iscollect", iscollect);
                i.putExtra("click", 1);
                startActivity(i);

            }

        });
    }

    /**
     * Replaces every filter and reloads from page 1, so the results replace the rows that were
     * showing; clumName is not stored.
     */
    public void searchData(String keywords, String clumId, String clumName, String parentId, String areaId) {
        this.keyWords = keywords;
        this.channel_id = clumId;
        currentPage = 1;
        this.parentid = parentId;
        this.areaid = areaId;
        getData();
    }

    /**
     * On the first non-null page, a footer listener is installed once. Each pull on it loads the
     * next page, and later non-null pages only re-enable it.
     */
    private void setListFootLisenter(final ArrayList<TenderInfoList> data) {
        if (data == null) {
            list.setEnableFootRefresh(false);
        } else if (list.getFooterRefreshListener() == null) {
            list.setFooterRefreshListener(new PullRefreshListView.FooterRefreshListener() {

                @Override
                public void footerRefresh() {
                    if (data != null) {
                        currentPage++;
                        getData();
                    }
                }
            });
        } else {
            list.setEnableFootRefresh(true);
        }
    }

    private void getData() {
        // "2" is kept when text matches none of the four labels.
        String typeId = "2";
        if (text.equals("招标预告")) {
            typeId = "4";
        } else if (text.equals("招标公告")) {
            typeId = "2";
        } else if (text.equals("变更公告")) {
            typeId = "1";
        } else if (text.equals("中标公告")) {
            typeId = "3";
        }
        TenderInfoRequestBean info = new TenderInfoRequestBean();
        info.setInfoTitle(keyWords);
        info.setInfoTypeId(typeId);
        info.setParentId(parentid);
        info.setAreaId(areaid);
        // Page number and page size are sent as strings. Each call starts a new thread, and its
        // reply reaches the handler.
        info.setCurrentPage(currentPage + "");
        info.setPageSize(ApplicationGlobal.PAGE_SIZE + "");
        TenderInfoListThread thread = new TenderInfoListThread(handler, info);
        thread.start();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "channel_id = " + channel_id);
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering is caught and printed so that super.onDestroy still
        // runs.
        try {
            if (mUpMessageReceiver != null) {
                getActivity().unregisterReceiver(mUpMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 广播接收者
     */
    private class UpMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("clumclick")) {
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("addcollect")) {
                String infoId = intent.getStringExtra("infoId");
                String type = intent.getStringExtra("isCollect");
                adapter.updateCollect(infoId, type);

            }
        }
    }
}
