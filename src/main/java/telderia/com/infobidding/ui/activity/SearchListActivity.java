/*
 * Shows a paged list of search results for the keyword, date range, area and type filters passed
 * in the launching Intent. getData sends the current filters and page on a
 * GetSearchInfoListThread, and handler applies the reply. Page 1 replaces the adapter rows and
 * later pages are appended, with pull-down refresh going back to page 1 and the list footer
 * loading the next page. A broadcast receiver registered in onCreate and removed in onDestroy
 * keeps collect flags and rows current. Tapping a row opens DataQueryDetailActivity using the
 * detail URL from the last reply.
 */
package telderia.com.infobidding.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.SeniorSearchListAdapter;
import telderia.com.infobidding.bean.MyBigtypeList;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.thread.GetSearchInfoListThread;
import telderia.com.infobidding.thread.bean.SearchListRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.PullRefreshListView;

public class SearchListActivity extends SuperActivity {
    private LinearLayout nodataTv;
    private PullRefreshListView list;
    private SeniorSearchListAdapter adapter;
    /**
     * Page to request next; footer loads raise it, pull-down refresh resets it to 1, and an empty
     * or failed later page steps it back.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private UpMessageReceiver mUpMessageReceiver;
    String keyWords = "";
    /**
     * Option lists received from the Intent; only entries whose isSelect is 1 are copied as ids
     * into bigType, subType and titleType.
     */
    ArrayList<MyBigtypeList> bigTypeData = new ArrayList<MyBigtypeList>();
    ArrayList<MyBigtypeList> subTypeData = new ArrayList<MyBigtypeList>();
    ArrayList<MyBigtypeList> titleTypeData = new ArrayList<MyBigtypeList>();
    List<String> bigType = new ArrayList<String>();
    List<String> subType = new ArrayList<String>();
    List<String> areaIdType = new ArrayList<String>();
    String titleType = "";
    String sDate = "";
    String eDate = "";
    String areaId = "";
    /**
     * Detail URL from the most recent successful reply, passed to the adapter and used to build
     * links in item clicks.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homesearch);
        keyWords = getIntent().getStringExtra("keyWords");
        bigTypeData = getIntent().getParcelableArrayListExtra("bigType");
        subTypeData = getIntent().getParcelableArrayListExtra("subType");
        titleTypeData = getIntent().getParcelableArrayListExtra("titleType");
        sDate = getIntent().getStringExtra("sDate");
        eDate = getIntent().getStringExtra("eDate");
        areaId = getIntent().getStringExtra("areaId");
        findView();
        initView();

        // Every selected big type and sub type is collected. For titleType each selected entry
        // overwrites the previous one, so only the last selected id is kept.
        if (bigTypeData != null && bigTypeData.size() > 0) {
            for (int i = 0; i < bigTypeData.size(); i++) {
                MyBigtypeList info = bigTypeData.get(i);
                if (info.getIsSelect() == 1) {
                    bigType.add(info.getId());
                }
            }
        }
        if (subTypeData != null && subTypeData.size() > 0) {
            for (int i = 0; i < subTypeData.size(); i++) {
                MyBigtypeList info = subTypeData.get(i);
                if (info.getIsSelect() == 1) {
                    subType.add(info.getId());
                }
            }
        }
        if (titleTypeData != null && titleTypeData.size() > 0) {
            for (int i = 0; i < titleTypeData.size(); i++) {
                MyBigtypeList info = titleTypeData.get(i);
                if (info.getIsSelect() == 1) {
                    titleType = info.getId();
                }
            }
        }
        // A non-empty area id becomes the single entry of areaIdType; an empty one leaves that
        // list empty.
        if (!areaId.equals("")) {
            areaIdType.add(areaId);
        }
        // The first page is requested only after all filter lists are built, because getData reads
        // them.
        getData();

        if (mUpMessageReceiver == null) {
            mUpMessageReceiver = new UpMessageReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("searchclick");
        intentFilter.addAction("addcollect");
        registerReceiver(mUpMessageReceiver, intentFilter);
    }

    public void findView() {
        list = (PullRefreshListView) findViewById(R.id.search_list);
        nodataTv = (LinearLayout) findViewById(R.id.nocontent_layout);
    }

    public void initView() {
        setActivityTitle("查询结果");

        adapter = new SeniorSearchListAdapter(this);

        list.setAdapter(adapter);

        list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh always reloads from page 1, so the reply replaces the rows
                // instead of appending.
                currentPage = 1;
                getData();

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from the adapter rows, so position 1 maps to
                // row 0. The check keeps position - 1 from going past the last row.
                if (position <= adapter.getData().size()) {

                    Intent i = new Intent(SearchListActivity.this, DataQueryDetailActivity.class);
                    String infoTypeId = adapter.getData().get(position - 1).getInfoTypeId();
                    String infoId = adapter.getData().get(position - 1).getInfoId();
                    String areaName = adapter.getData().get(position - 1).getAreaName();
                    String infoTitle = adapter.getData().get(position - 1).getInfoTitle2();
                    String sendTime = adapter.getData().get(position - 1).getSendTime();
                    int iscollect = adapter.getData().get(position - 1).getIsCollect();
                    i.putExtra("linkUrl", url);
                    // The share link adds the row's ids as query parameters. For example, url "d",
                    // infoId "12" and infoTypeId "3" give "d?typeId=12&queryType=3".
                    i.putExtra("shareUrl", url + "?typeId="
                            + adapter.getData().get(position - 1).getInfoId()
                            + "&queryType=" + adapter.getData().get(position - 1).getInfoTypeId());
                    i.putExtra("infoTypeId", infoTypeId);
                    i.putExtra("infoId", infoId);
                    i.putExtra("areaName", areaName);
                    i.putExtra("infoTitle", infoTitle);
                    i.putExtra("sendTime", sendTime);
                    i.putExtra("iscollect", iscollect);
                    i.putExtra("click", 1);
                    startActivity(i);
                }

            }
        });

    }

    /**
     * Runs on the main thread. what 1 carries "totalRows", "detailUrl" and the rows under
     * "succ_data"; what 2 carries the error bundle.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:

                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    totalPage = bundle.getInt("totalRows");
                    // Converts the row count into a page count by rounding up. For example, 45
                    // rows at a page size of 20 give ceil(2.25) = 3 pages.
                    totalPage = (int) Math.ceil((double) totalPage / ApplicationGlobal.PAGE_SIZE);
                    url = bundle.getString("detailUrl");

                    final ArrayList<TenderInfoList> data = bundle
                            .getParcelableArrayList("succ_data");

                    setListFootLisenter(data);

                    if (data == null) {
                        // A later page that comes back with no rows undoes the page increment, so
                        // the next footer load asks for the same page again. The rows already
                        // shown stay visible.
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

                    // Page 1 replaces the rows only when data arrived. Later pages are appended to
                    // what is already there.
                    if (currentPage == 1) {
                        if (data != null) {
                            adapter.setItems(data);
                            adapter.setUrl(url);
                        }
                    } else {

                        adapter.addItems(data);
                        adapter.setUrl(url);
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    CommonUtils.showErrMessageToast(SearchListActivity.this, bundle, "加载消息列表失败!");
                    // On failure the first page clears the list. A later page steps the page
                    // number back once (below) and keeps its rows.
                    if (currentPage == 1) {
                        adapter.setItems(null);
                    }
                    if (currentPage != 1) {
                        currentPage--;
                        nodataTv.setVisibility(View.GONE);
                    } else {
                        nodataTv.setVisibility(View.VISIBLE);
                    }
                    // After any failure the footer stops loading more, until a later successful
                    // reply with data turns it back on through setListFootLisenter.
                    list.setEnableFootRefresh(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * The footer listener is installed only once, on the first reply with data. Later replies just
     * switch footer loading on or off depending on whether rows arrived.
     */
    private void setListFootLisenter(final ArrayList<TenderInfoList> data) {
        if (data == null) {
            list.setEnableFootRefresh(false);
        } else {
            if (list.getFooterRefreshListener() == null) {
                list.setFooterRefreshListener(new PullRefreshListView.FooterRefreshListener() {
                    @Override
                    public void footerRefresh() {
                        if (data != null) {
                            // Loading more raises the page before the request, so the reply is
                            // treated as an append because currentPage is no longer 1.
                            currentPage++;
                            getData();
                        }
                    }
                });
            } else {
                list.setEnableFootRefresh(true);
            }
        }
    }

    /**
     * Builds a fresh request from the current filters and currentPage on each call and sends it on
     * a new thread; the reply goes to handler.
     */
    private void getData() {
        final SearchListRequertBean info = new SearchListRequertBean();
        info.setSearchKey(keyWords);
        info.setSearchType(titleType);
        // The page number is sent as text.
        info.setCurrentPage("" + currentPage);
        // The page size is sent as text too, and it is the same constant the handler uses to work
        // out the page count.
        info.setPageSize(ApplicationGlobal.PAGE_SIZE + "");
        info.setEndTime(eDate);
        info.setBeginTime(sDate);

        info.setType(bigType);
        info.setSubType(subType);
        info.setAreaIdList(areaIdType);

        GetSearchInfoListThread thread = new GetSearchInfoListThread(handler, info);
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class UpMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "addcollect" updates the collect flag of the row with the given infoId.
            // "searchclick" only redraws the current rows.
            if (intent.getAction().equals("addcollect")) {
                String infoId = intent.getStringExtra("infoId");
                String type = intent.getStringExtra("isCollect");
                adapter.updateCollect(infoId, type);

            } else if (intent.getAction().equals("searchclick")) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering is wrapped so that an exception thrown here is only printed and does not
        // keep super.onDestroy() from running.
        try {
            if (mUpMessageReceiver != null) {
                unregisterReceiver(mUpMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
