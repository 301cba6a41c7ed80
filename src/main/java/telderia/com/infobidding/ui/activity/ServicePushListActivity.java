/*
 * Shows a paged list of pushed tender items that the user can filter by a title keyword and by a
 * province or city picked in a popup. getData sends the current filters and page number to a
 * worker thread, and handler then either replaces the list (page 1) or appends to it (later
 * pages). A second thread loads the province tree into handler1 for the popup. Broadcasts from
 * other screens feed back the chosen area, collect-state changes and click updates. keyWords,
 * parentId, areaId and currentPage are shared state read by every fetch, so each trigger sets them
 * before calling getData.
 */
package telderia.com.infobidding.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.ProvinceListAdapter;
import telderia.com.infobidding.adapter.SeniorSearchListAdapter;
import telderia.com.infobidding.bean.ProvinceList;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.thread.GetServicePushInfoListThread;
import telderia.com.infobidding.thread.ProvinceListThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.thread.bean.ServicePushListRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.ClearEditText;
import telderia.com.infobidding.view.NestedExpandaleListView;
import telderia.com.infobidding.view.PullRefreshListView;

public class ServicePushListActivity extends SuperActivity implements View.OnClickListener {

    ///////////////////////////////////////////////////////////////////////
    //界面公用变量																													//
    ///////////////////////////////////////////////////////////////////////
    private PullRefreshListView list;
    private SeniorSearchListAdapter adapter;
    private LinearLayout nodataTv;
    private LinearLayout nodata_linear;
    private LinearLayout search_layout;
    private TextView authError;
    private LinearLayout btn_call;
    private UpMessageReceiver mUpMessageReceiver;

    /**
     * One-based page sent with the next request; reset to 1 for a new search or filter and rolled
     * back by one when a later page comes back empty or fails.
     */
    private int currentPage=1;
    private int totalPage=1;
    /**
     * Set to 1 after the first successful list load; from then on getData skips the progress
     * dialog, so pull-to-refresh and footer loads run without it.
     */
    private int loadFirst=0;
    private int mScreenHight = 0;
    ///////////////////////////////////////////////////////////////////////
    //输入参数用变量																												//
    ///////////////////////////////////////////////////////////////////////
    String keyWords="";
    String parentId = "";
    String areaId = ""; //地区Id
    String url = "";
    /**
     * Last error code from a failed list request, compared against "0074" in handler.
     */
    private String resultCode="";
    ///////////////////////////////////////////////////////////////////////
    //页面用变量																														//
    ///////////////////////////////////////////////////////////////////////
    ClearEditText searchEdit;
    Button searchBtn;
    TextView province_btn;//省份选择

    PopupWindow pw;
    ScrollView scrollview;
    NestedExpandaleListView listview;//省份选择框
    ProvinceListAdapter areaAdapter;
    TextView clearTV;

    /**
     * 1 after a search or after a response with no items, 0 after items arrived; handler's failure
     * branch only changes the empty views and page number while this is 1.
     */
    int refreshState = 1;
    ///////////////////////////////////////////////////////////////////////
    //线程间公用变量																													//
    ///////////////////////////////////////////////////////////////////////
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1://成功
                    ProgressDialogUtil.dismiss();
                    // This replaces the province list. The area popup builds its adapter from this
                    // field the first time it opens; one built before the list came gets it here.
                    data=bundle.getParcelableArrayList("succ_data");
                    if (areaAdapter != null) {
                        // The progress dialog shown by getData is dismissed here as well as in
                        // handler, so whichever thread answers first closes it.
                        areaAdapter.setItems(data, 0);
                    }
                    break;
                // On failure the province list keeps its previous contents, which is the empty
                // list from construction if no load has succeeded.
                case 2://失败
                    ProgressDialogUtil.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    ArrayList<ProvinceList> data=new ArrayList<ProvinceList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before initView and getData, because both use the views it looks up.
        setContentView(R.layout.activity_servicepush_list);
        mScreenHight = DeviceUtil.getWindowH(this);
        findView();
        initView();
        getData();
        loadAraeList();
        if (mUpMessageReceiver==null){
            mUpMessageReceiver = new UpMessageReceiver();
        }
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("pushArea");
        intentFilter.addAction("pushclick");
        intentFilter.addAction("addcollect");
        // Registered here and unregistered in onDestroy, so area choices and collect updates are
        // only received while this screen exists.
        registerReceiver(mUpMessageReceiver,intentFilter);
    }

    public void findView() {
        searchEdit =(ClearEditText) findViewById(R.id.search_et);
        province_btn=(TextView)findViewById(R.id.province_tv);
        searchBtn = (Button)findViewById(R.id.searchBtn);
        list=(PullRefreshListView)findViewById(R.id.push_list);
        nodataTv=(LinearLayout)findViewById(R.id.nocontent_layout);
        nodata_linear=(LinearLayout)findViewById(R.id.noauth_linear);
        btn_call=(LinearLayout)findViewById(R.id.btn_call);
        search_layout=(LinearLayout)findViewById(R.id.search_layout);
        authError=(TextView)findViewById(R.id.auth_error_tv);
        province_btn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        btn_call.setOnClickListener(this);
    }

    public void initView(){
        setActivityTitle("客服推送");
        adapter=new SeniorSearchListAdapter(this);
        list.setAdapter(adapter);
        // 设置刷新监听事件
        list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 with the current filters, so handler
                // replaces the items instead of appending.
                currentPage=1;
                getData();
            }
        });
        // 设置监听事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions are offset by one from adapter data, so the row at position n
                // reads item n-1.
                if (position <= adapter.getData().size()) {
                    Intent i=new Intent(ServicePushListActivity.this,DataQueryDetailActivity.class);
                    String infoTypeId=adapter.getData().get(position - 1).getInfoTypeId();
                    String infoId=adapter.getData().get(position - 1).getInfoId();
                    String areaName=adapter.getData().get(position - 1).getAreaName();
                    String infoTitle=adapter.getData().get(position - 1).getInfoTitle2();
                    String sendTime=adapter.getData().get(position - 1).getSendTime();
                    int iscollect=adapter.getData().get(position - 1).getIsCollect();
                    i.putExtra("linkUrl",url);
                    // The share link appends the item's ids to the detail URL from the last
                    // response, e.g. url "U", infoId "7", infoTypeId "3" gives
                    // "U?typeId=7&queryType=3".
                    i.putExtra("shareUrl",url+"?typeId="+adapter.getData().get(position - 1).getInfoId()+"&queryType="+adapter.getData().get(position - 1).getInfoTypeId());
                    i.putExtra("infoTypeId",infoTypeId);
                    i.putExtra("infoId",infoId);
                    i.putExtra("areaName", areaName);
                    i.putExtra("infoTitle", infoTitle);
                    i.putExtra("sendTime", sendTime);
                    i.putExtra("iscollect", iscollect);
                    // Flags the detail screen as opened by a click; the receiver's "pushclick"
                    // branch redraws the list when that broadcast arrives.
                    i.putExtra("click", 1);
                    startActivity(i);
                }
            }
        });

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the IME send action only stores the trimmed keyword and consumes the
                // event; no request is made until the search button, a refresh or an area change
                // calls getData.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    keyWords = searchEdit.getText().toString().trim();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Description:<br>(列表底部监听器)
     * @param data
     */
    private void setListFootLisenter(final ArrayList<TenderInfoList> data) {
        // A null page (no items) disables footer loading. Otherwise the listener is installed once
        // and later calls only re-enable it, so each footer pull increments currentPage and
        // fetches the next page.
        if (data == null) {
            list.setEnableFootRefresh(false);
        } else {
            if (list.getFooterRefreshListener() == null) {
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
    }

    //加载地区信息
    public void loadAraeList() {
        BaseRequestBean bean = new BaseRequestBean();
        ProvinceListThread thread = new ProvinceListThread(handler1, bean);
        thread.start();
    }
    private void getData() {
        // The dialog is shown only until the first successful load, per loadFirst.
        if(loadFirst!=1){
            ProgressDialogUtil.show(this, "加载中...", true);
        }
        ServicePushListRequertBean info=new ServicePushListRequertBean();
        info.setInfoTitle(keyWords);
        info.setCurrentPage(currentPage + "");
        info.setPageSize(ApplicationGlobal.PAGE_SIZE + "");
        info.setParentId(parentId);
        info.setAreaId(areaId);
        // Results come back on handler: what 1 with "succ_data", "totalRows" and "detailUrl", or
        // what 2 with "errorCode" and "errorMsg".
        GetServicePushInfoListThread thread=new GetServicePushInfoListThread(handler,info);
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.searchBtn:
                keyWords=searchEdit.getText().toString().trim();
                // A new search resets to page 1 and refreshState 1, so the response replaces the
                // list and an empty result shows the no-content view.
                refreshState = 1;
                currentPage = 1;
                getData();
                break;
            case R.id.province_tv:
                initTypeAreaPopup();
                break;
            case R.id.btn_call:
                Intent intent=new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, CustomerServiceActivity.class);
                startActivity(intent);
                break;
            // The clear view lives in the area popup and uses this listener; it drops both area
            // filters, restores the button label and reloads page 1.
            case R.id.clear:
                parentId = "";
                areaId ="";
                province_btn.setText("省份选择");
                pw.dismiss();
                keyWords=searchEdit.getText().toString().trim();
                currentPage = 1;
                getData();
                break;
        }
    }
    private void initTypeAreaPopup() {
        // A new popup and view are inflated on every open, but areaAdapter is created once and
        // reused, so the province list and its state carry over between opens.
        View view = LayoutInflater.from(context).inflate(R.layout.areapopup_layout1, null);
        pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        scrollview=(ScrollView)view.findViewById(R.id.area_scroll);
        listview = (NestedExpandaleListView) view.findViewById(R.id.province_list);
        clearTV=(TextView)view.findViewById(R.id.clear);
        if (areaAdapter == null) {
            areaAdapter = new ProvinceListAdapter(context, data, 2);
        }
        listview.setAdapter(areaAdapter);
        listview.setGroupIndicator(null);
        // The scroll to the top is posted 10 ms later so it runs after the new list has been laid
        // out.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 10);
        pw.setContentView(view);
        pw.setOutsideTouchable(true);
        // The background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it, and the root view's click listener below dismisses it on a tap on the dimmed
        // area.
        pw.setBackgroundDrawable(new BitmapDrawable());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        clearTV.setOnClickListener(this);
        pw.showAtLocation((View) findViewById(R.id.bg_view), Gravity.CENTER, 0, 0);
    }

    private class UpMessageReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // "pushArea" carries the chosen province (parentId) and city (cityId). An empty cityId
            // means a whole province was picked, so the province name is shown; otherwise the city
            // name. Either way the list reloads from page 1.
            if(intent.getAction().equals("pushArea")){
                pw.dismiss();
                parentId = intent.getStringExtra("parentId");
                String parentName = intent.getStringExtra("parentName");
                areaId = intent.getStringExtra("cityId");
                String cityName = intent.getStringExtra("cityName");
                if(!areaId.equals("")){
                    province_btn.setText(cityName);
                }else{
                    province_btn.setText(parentName);
                }
                keyWords=searchEdit.getText().toString().trim();
                currentPage = 1;
                getData();
            }else if (intent.getAction().equals("addcollect")) {
                String infoId = intent.getStringExtra("infoId");
                String type = intent.getStringExtra("isCollect");
                // "addcollect" updates one item's collect flag in place by infoId, without
                // refetching.
                adapter.updateCollect(infoId, type);
            }else if(intent.getAction().equals("pushclick")){
                adapter.notifyDataSetChanged();
            }

        }
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the whole window's alpha: 1.0 leaves it opaque and smaller values fade it.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        // Unregistering is wrapped so an exception from it is only logged and super.onDestroy
        // still runs.
        try {
            if (mUpMessageReceiver!=null){
                unregisterReceiver(mUpMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    ///////////////////////////////////////////////////
    //异步处理
    ///////////////////////////////////////////////////
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1://成功
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    // "totalRows" is converted to a page count by rounding up: with a page size of
                    // 10, 45 rows give ceil(4.5) = 5 pages.
                    totalPage=bundle.getInt("totalRows");
                    totalPage =(int) Math.ceil((double) totalPage / ApplicationGlobal.PAGE_SIZE);
                    url=bundle.getString("detailUrl");
                    ArrayList<TenderInfoList> data= bundle.getParcelableArrayList("succ_data");
                    // The footer listener is enabled or disabled according to whether this page
                    // had items.
                    setListFootLisenter(data);
                    if (data == null) {
                        refreshState = 1;
                        // An empty later page means the end was passed, so currentPage steps back.
                        // The next footer pull then asks for the same page again, and the already
                        // loaded rows stay visible. An empty first page shows the no-content view
                        // instead.
                        if (currentPage != 1) {
                            currentPage--;
                            nodataTv.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                        } else {
                            nodataTv.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                    } else {
                        refreshState = 0;
                        list.setVisibility(View.VISIBLE);
                        nodataTv.setVisibility(View.GONE);
                    }
                    // Page 1 with items replaces the adapter contents. Every other case, including
                    // an empty page, goes to addItems, and the detail URL is passed on either way.
                    if (currentPage == 1 && data != null) {
                        adapter.setItems(data);
                        adapter.setUrl(url);
                    } else {
                        adapter.addItems(data);
                        adapter.setUrl(url);
                    }
                    loadFirst=1;
                    break;
                case 2://失败
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    // Any failure turns off footer loading until a later successful page turns it
                    // back on through setListFootLisenter.
                    list.setEnableFootRefresh(false);
                    resultCode = bundle.getString("errorCode");
                    // For error code "0074" with refreshState 1: on page 1 the search bar is
                    // hidden and the noauth layout is shown with the server's message; on later
                    // pages the search bar stays. In both cases the adapter is cleared.
                    if("0074".equals(resultCode)) {
                        if (refreshState == 1) {
                            if (currentPage != 1) {
                                nodata_linear.setVisibility(View.GONE);
                                search_layout.setVisibility(View.VISIBLE);
                            } else {
                                nodata_linear.setVisibility(View.VISIBLE);
                                search_layout.setVisibility(View.GONE);
                            }
                            adapter.setItems(null);
                        }
                        authError.setText(""+bundle.getString("errorMsg"));
                    }else{
                        // Other errors show a toast. When refreshState is 1, a failed later page
                        // rolls currentPage back so it is retried, and a failed first page shows
                        // the no-content view.
                        CommonUtils.showErrMessageToast(ServicePushListActivity.this,bundle,"加载消息列表失败!");
                        if (refreshState == 1) {
                            if (currentPage != 1) {
                                currentPage--;
                                nodataTv.setVisibility(View.GONE);
                            }else{
                                nodataTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
