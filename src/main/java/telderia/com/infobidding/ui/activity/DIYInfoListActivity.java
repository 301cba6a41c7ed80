/*
 * Shows a paged list of custom-subscription items filtered by label tabs. onCreate first requests
 * the labels; when labelHandler receives them, it builds the tab row, takes the first label's id
 * as childId, and calls getData, which asks DIYInfolListThread for page currentPage and gets its
 * reply in handler. Pull-to-refresh and tab clicks restart at page 1, while footer refresh moves
 * on to the next page. handler then either replaces or appends the adapter items, and steps
 * currentPage back when a later page fails or comes back empty. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, updates collect state or redraws the rows when
 * "addcollect" or "diyinfoclick" is sent.
 */
package telderia.com.infobidding.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.DIYInfoListAdapter;
import telderia.com.infobidding.bean.DIYInfoList;
import telderia.com.infobidding.bean.DIYLabelList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.thread.DIYInfolListThread;
import telderia.com.infobidding.thread.DIYLabelListThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.thread.bean.DIYListRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.ColumnHorizontalScrollView1;
import telderia.com.infobidding.view.PullRefreshListView;

/**
 * 定制信息列表
 */
public class DIYInfoListActivity extends SuperActivity {
	private Context mContext;
	private PullRefreshListView list;
	private DIYInfoListAdapter adapter;//适配器
	private LinearLayout nodataTV;
	private UpMessageReceiver mUpMessageReceiver;
	String pid = "";
	int refreshFlag = 0;//详情页面刷新
	private int totalPage = 1;// 总的页数
	private int currentPage = 1;

	private String keywords = "";
	private String attchUrl ="";
	private ArrayList<DIYLabelList> clumList = new ArrayList<DIYLabelList>();

	private ColumnHorizontalScrollView1 mColumnHorizontalScrollView;//标签
	LinearLayout mRadioGroup_content;//标签

	String url ="";
	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	private String childId = "";//标签ID
	private String childName ="";

	/**
	 * Index of the highlighted tab; it starts at 0, matching the childId taken from the first
	 * label.
	 */
	private int columnSelectIndex = 0;
	private int showIndex = 0;
	private int loadFirst=0;//网络加载最先出现的框框

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			switch (msg.what) {

				case 1:
					ProgressDialogUtil.dismiss();
					list.onRefreshComplete();
					list.removeFooterView();
					// totalRows is turned into a page count by ceiling division; for example, 45
					// rows with a page size of 10 gives 5 pages.
					totalPage = bundle.getInt("totalRows");
					totalPage = (int) Math.ceil((double) totalPage / ApplicationGlobal.PAGE_SIZE);
					ArrayList<DIYInfoList> data = bundle.getParcelableArrayList("succ_data");
					url = bundle.getString("detailUrl");
					// Called before the null check, so an empty reply turns footer loading off.
					setListFootLisenter(data);
					if (data == null) {
						// A later page with no data steps currentPage back, so the next footer
						// load asks for the same page again, and the items already shown stay
						// visible; only an empty first page shows the no-content view.
						if (currentPage != 1) {
							currentPage--;

							nodataTV.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
						} else {
							nodataTV.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						}
					} else {
						nodataTV.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
					}

					// Page 1 with data replaces the items; every other case, including a null
					// reply, goes to addItems.
					if (currentPage == 1 && data != null) {
						adapter.setItems(data);
						adapter.setUrl(url);
					} else {
						adapter.addItems(data);
						adapter.setUrl(url);
					}
					break;
				case 2:
					ProgressDialogUtil.dismiss();
					list.onRefreshComplete();
					list.removeFooterView();
					CommonUtils.showErrMessageToast(DIYInfoListActivity.this, bundle, "加载消息列表失败!");
					// A failed first load clears the list, while a failed later page keeps what is
					// shown and steps currentPage back, e.g. from 3 to 2, so the next footer load
					// requests 3 again.
					if (currentPage == 1) {
						adapter.setItems(null);
					}
					if (currentPage != 1) {
						currentPage--;

						nodataTV.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
					} else {
						nodataTV.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					}
					// Footer loading stays off until a later non-null reply re-enables it in
					// setListFootLisenter.
					list.setEnableFootRefresh(false);
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	private Handler labelHandler = new Handler() { //定制栏目
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			switch (msg.what) {
				case 1:
					ProgressDialogUtil.dismiss();
					clumList = bundle.getParcelableArrayList("succ_data");
					// A null label list leaves the no-content view showing and makes no item
					// request.
					if (clumList == null) {

						nodataTV.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					}else{
						// The first label becomes the starting filter, in line with
						// columnSelectIndex 0 marking the first tab as selected.
						childId = clumList.get(0).getMadeId();

						initTabColumn();
						// Set before getData so that its loading dialog is skipped; it is never
						// reset, so later loads skip the dialog too.
						loadFirst=1;
						getData();//获取资讯信息
					}
					break;
				case 2:
					ProgressDialogUtil.dismiss();
					CommonUtils.showErrMessageToast(DIYInfoListActivity.this, bundle, "加载消息列表失败!");
					if (currentPage != 1) {
						currentPage--;

						nodataTV.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
					} else {
						nodataTV.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					}
					break;


				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diyinfo_list);
		TAG = "DIYInfoListActivity";
		mContext = this;

		findView();
		initView();
		getLabelData();//加载标签数据

		if (mUpMessageReceiver == null) {
			mUpMessageReceiver = new UpMessageReceiver();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("diyinfoclick");//列表点击
		intentFilter.addAction("addcollect");//收藏点击
		registerReceiver(mUpMessageReceiver, intentFilter);
	}

	private void findView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView1)findViewById(R.id.mColumnScrollView);
		mRadioGroup_content = (LinearLayout)findViewById(R.id.group_content);

		list = (PullRefreshListView) findViewById(R.id.policy_list);
		nodataTV = (LinearLayout) findViewById(R.id.nocontent_layout);
	}

	private void initView() {
		setActivityTitle("定制信息");

		adapter = new DIYInfoListAdapter(this);
		list.setAdapter(adapter);
		list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 for the current childId, so handler replaces the
				// items rather than appending.
				currentPage = 1;
				getData();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter index is position - 1, and this check keeps that index no higher than
				// size - 1.
				if (position <= adapter.getData().size()) {

					Intent i = new Intent(DIYInfoListActivity.this, DataQueryDetailActivity.class);
					String infoTypeId = adapter.getData().get(position - 1).getInfoTypeId();
					String infoId = adapter.getData().get(position - 1).getInfoId();
					String areaName = adapter.getData().get(position - 1).getAreaName();
					String infoTitle = adapter.getData().get(position - 1).getInfoTitle2();
					String sendTime = adapter.getData().get(position - 1).getSendTime();
					int iscollect = adapter.getData().get(position - 1).getIsCollect();
					i.putExtra("linkUrl", url);
					// shareUrl appends the item's infoId as typeId and its infoTypeId as queryType
					// to the detail URL from the last reply.
					i.putExtra("shareUrl", url + "?typeId=" + adapter.getData().get(position - 1).getInfoId()
							+ "&queryType=" + adapter.getData().get(position - 1).getInfoTypeId());
					i.putExtra("infoTypeId", infoTypeId);
					i.putExtra("infoId", infoId);
					i.putExtra("areaName", areaName);
					i.putExtra("infoTitle", infoTitle);
					i.putExtra("sendTime", sendTime);
					i.putExtra("iscollect", iscollect);
					i.putExtra("click", 1);//点击类型
					startActivity(i);
				}
			}
		});

}
	@Override
	public void onDestroy() {
		// An exception from unregistering is only printed, so super.onDestroy still runs.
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
	* 设置标签
	*
	 */
	private void initTabColumn() {
		// Old tabs are removed first, so building the row again does not duplicate them.
		mRadioGroup_content.removeAllViews();
		int count = clumList.size();
		showIndex = clumList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			TextView columnTextView = new TextView(mContext);
			columnTextView.setTextAppearance(mContext,
					R.style.top_clum_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(15, 5, 15, 5);
			// The view id is the label's index in clumList, which the click listener uses to look
			// up the chosen label.
			columnTextView.setId(i);
			columnTextView.setText(clumList.get(i).getMadeName());
			columnTextView.setBackgroundResource(R.drawable.label_menu_pressed);
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));


			if (i == columnSelectIndex) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After this loop, only the tapped tab is selected and its index is stored in
					// columnSelectIndex.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							columnSelectIndex = i;
						}
					}
					// Switching labels restarts at page 1, so the new label's items replace the
					// old ones.
					currentPage = 1;
					childId = clumList.get(v.getId()).getMadeId();
					childName =clumList.get(v.getId()).getMadeName();

					getData();
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);

			// After the last tab is added, a what-0 message goes to handler, where no case matches
			// 0, so it reaches only the default branch.
			if (i ==count-1) {
				Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
			}

		}
	}
	/*
    * 设置列表footer点击事件
    */
	private void setListFootLisenter(final ArrayList<DIYInfoList> data) {
		// A null page disables footer loading, so reaching the end of the list makes no more
		// requests.
		if (data == null) {
			list.setEnableFootRefresh(false);
		} else {

			// The listener is installed only once; later non-null replies just re-enable footer
			// refresh, and each footer load advances currentPage and requests that page.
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

	/**
	 * 获取定制栏目
	 */
	private void getLabelData() {

		// The label request sends a plain BaseRequestBean with no label filter.
		BaseRequestBean bean = new BaseRequestBean();
		DIYLabelListThread thread = new DIYLabelListThread(labelHandler, bean);
		thread.start();
	}
	/**
	 * 获取定制信息
	 */
	private void getData() {
		if (loadFirst != 1) {
			ProgressDialogUtil.show(this,
					"加载中...", true);
		}
		// madeId selects the label, and the page number and page size are sent as strings.
		DIYListRequertBean bean =new DIYListRequertBean();
		bean.setMadeId(childId);
		bean.setCurrentPage(currentPage + "");
		bean.setPageSize(ApplicationGlobal.PAGE_SIZE + "");

		DIYInfolListThread thread = new DIYInfolListThread(handler, bean);
		thread.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request 101 / result 32 pair sets refreshFlag and closes this screen; every
		// result is still passed on to super.
		if(resultCode==32&&requestCode==101){
			refreshFlag = 1;
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 广播接受者
	 */
	private class UpMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "addcollect" carries infoId and isCollect, which the adapter uses to change that
			// item's collect state; "diyinfoclick" only redraws the rows.
			if(intent.getAction().equals("addcollect")){//收藏点击
				String infoId = intent.getStringExtra("infoId");
				String type = intent.getStringExtra("isCollect");
				adapter.updateCollect(infoId,type);
			}else if(intent.getAction().equals("diyinfoclick")){//列表点击
				adapter.notifyDataSetChanged();
			}

		}
	}

}
