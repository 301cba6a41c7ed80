/*
 * Shows the user's saved items in a pull-to-refresh list, where each row has a swipe-out delete
 * button, with a keyword search above it. Every load goes through getData. It builds a request
 * from keyWords, the stored user id and currentPage, and runs it on a GetCollectThread. The reply
 * reaches handler, which toggles the empty layout and either replaces or appends adapter rows.
 * Deletion asks for confirmation, stores the id in itemId and runs a CancelCollectThread whose
 * reply reaches cancelhandler. A receiver registered in onCreate and unregistered in onDestroy
 * refreshes rows when collect broadcasts arrive.
 */
package telderia.com.infobidding.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.MyCollectAdapter;
import telderia.com.infobidding.bean.MyCollectList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.thread.CancelCollectThread;
import telderia.com.infobidding.thread.GetCollectThread;
import telderia.com.infobidding.thread.bean.CancelCollectRequertBean;
import telderia.com.infobidding.thread.bean.MyCollectListRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.ClearEditText;
import telderia.com.infobidding.view.swipelistview.SwipeMenu;
import telderia.com.infobidding.view.swipelistview.SwipeMenuCreator;
import telderia.com.infobidding.view.swipelistview.SwipeMenuItem;
import telderia.com.infobidding.view.swipelistview.SwipeMenuListView;
import telderia.com.infobidding.view.swiperefreshlayout.SuperSwipeRefreshLayout;

/**
 * 我的收藏列表页
 */
@SuppressLint("NewApi")
public class MyCollectListActivity extends SuperActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = "MyCollectListActivity";
	private SwipeMenuListView list;
	private ProgressBar headerprogressBar;
	private TextView headertextView;
	private TextView headerlasttime;
	private ImageView headerimageView;
	private ProgressBar footerProgressBar;
	private TextView footerTextView;
	private LinearLayout tvnone;
	private MyCollectAdapter adapter;
	private SuperSwipeRefreshLayout layout_swipe;
	ClearEditText searchEdit;
	
	Button searchBtn;
	private UpMessageReceiver mUpMessageReceiver;
	private String userId;
	private String pageSize;
	private int puttype;
	int channel_id;
	int refreshFlag=0;
	/**
	 * One-based page number sent with each request. Refresh and search reset it to 1, load-more
	 * increments it, and handler steps it back when a later page returns no list or fails.
	 */
	private int currentPage=1;
	/**
	 * Title filter sent with every request. It is an empty string until the user searches, and it
	 * is kept across refresh and load-more so paging stays inside the current search.
	 */
	private String keyWords="";
	private String type="list";
	/**
	 * Id of the collect last confirmed for deletion; cancelhandler passes it to the adapter, so a
	 * second confirm before the first reply arrives overwrites it.
	 */
	private String itemId="";
	/**
	 * Holds only the latest page from the load thread, not the whole list. It is null when the
	 * reply carried no list, which onLoadMore checks.
	 */
	private ArrayList<MyCollectList> myCollect=new ArrayList<MyCollectList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		setActivityTitle("我的收藏");
		list = (SwipeMenuListView) findViewById(R.id.collect_list);
		layout_swipe = (SuperSwipeRefreshLayout) findViewById(R.id.layout_swipe);
		tvnone=(LinearLayout) findViewById(R.id.nocontent_layout);
		searchEdit=(ClearEditText)findViewById(R.id.search_et);
		searchBtn=(Button)findViewById(R.id.searchBtn);
		// initData runs before initView and getData so the adapter exists before any click
		// listener or load reply reads it.
		initData();
		initView();
		getData();
		if (mUpMessageReceiver == null) {
			mUpMessageReceiver = new UpMessageReceiver();

		}

		// Both actions are handled by UpMessageReceiver; this registration is paired with the
		// unregister in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("addcollect");
		intentFilter.addAction("collectclick");
		registerReceiver(mUpMessageReceiver, intentFilter);

	}
	private void initView() {
		// 下拉回掉
		layout_swipe.setHeaderView(createHeaderView());
		layout_swipe.setFooterView(createFooterView());
		layout_swipe
				.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						// Waits 2000 ms, then reloads the first page and closes the refresh header.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								currentPage = 1;
								getData();
								layout_swipe.setRefreshing(false);
							}
						}, 2000);
					}

					@Override
					public void onPullDistance(int distance) {
					}

					@Override
					public void onPullEnable(boolean enable) {
						// enable becomes true once the pull is far enough to trigger a refresh:
						// the arrow is hidden and the spinner shown. The time label is rewritten
						// with the current clock on every change, not with the time of the last
						// load.
						headertextView.setText(enable ? "松开即可刷新" : "下拉刷新");
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String nowdate = sdf.format(new Date());
						headerlasttime.setText("上次更新时间：" + nowdate);
						headerimageView.setVisibility(enable ? View.GONE
								: View.VISIBLE);
						headerimageView.setRotation(enable ? 180 : 0);
						headerprogressBar
								.setVisibility(!enable ? View.GONE : View.VISIBLE);
					}

				});

		// 上拉回调
		layout_swipe
				.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// When the previous reply had no list, no new page is requested. Otherwise
						// the page advances and the footer closes at once, before the reply
						// arrives.
						if(myCollect==null){
							layout_swipe.setLoadMore(false);
						}else{
						currentPage++;
						getData();
						layout_swipe.setLoadMore(false);
						}
					}

					@Override
					public void onPushEnable(boolean enable) {
						footerTextView
								.setText(enable ? "正在载入中，请稍后…" : "上拉加载");
						footerProgressBar
								.setVisibility(enable ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onPushDistance(int distance) {
					}
				});

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 创建一个项目
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// 设置背景
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// 设置宽度
				deleteItem.setWidth(dp2px(90));
				// 设置图标
				deleteItem.setIcon(R.drawable.ic_delete);
				// 添加一个项目
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		list.setMenuCreator(creator);

		// step 2. listener item click event
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {

				// position indexes adapter.getData(), so the keep id and type passed on are those
				// of the swiped row.
				switch (index) {

				case 0:
					// 删除收藏
					deleteFileData(String.valueOf(adapter.getData().get(position).getKeepId()),
							adapter.getData().get(position).getKeepType());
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
		
		// Both the keyboard's send action and a hardware Enter start a fresh search from page 1
		// with the trimmed text.
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

							keyWords = searchEdit.getText().toString().trim();
							currentPage = 1;
							getData();
							// Returning true consumes the action so the editor does no further
							// handling of it.
							return true;
						}
						return false;
					}
				});
		
		searchBtn.setOnClickListener(this);
	}

	private void initData() {
		adapter = new MyCollectAdapter(MyCollectListActivity.this);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or beyond the data size are ignored, so a click outside the loaded
				// rows opens nothing.
				if (position < adapter.getData().size()) {

					Intent intent = new Intent(MyCollectListActivity.this,
							DataQueryDetailActivity.class);
					String infoId = adapter.getData().get(position).getKeepId();
					String infoTitle = adapter.getData().get(position).getKeepTitle();
					String infoTypeId = adapter.getData().get(position).getKeepType();
					String url = adapter.getData().get(position).getKeepUrl();
					String areaName = adapter.getData().get(position).getKeepCity();
					String sendTime = adapter.getData().get(position).getKeepTime();
					// The detail screen is told the item is already collected and was opened by a
					// click. The same url is sent as both the link and the share url.
					int iscollect = 1;
					intent.putExtra("linkUrl", url);
					intent.putExtra("shareUrl", url);
					intent.putExtra("infoTypeId", infoTypeId);
					intent.putExtra("infoId", infoId);
					intent.putExtra("areaName", areaName);
					intent.putExtra("infoTitle", infoTitle);
					intent.putExtra("sendTime", sendTime);
					intent.putExtra("iscollect", iscollect);
					intent.putExtra("click", 1);
					startActivity(intent);
				}
			}
		});
	}
	private void getData() {
		MyCollectListRequertBean bean=new MyCollectListRequertBean();
		bean.setKeepTitle(keyWords);
		// The user id is read again on each call, and an empty string is sent when none is stored.
		// Page and size go out as strings; for example, page 3 becomes "3".
		bean.setUserId(sp.getString(ApplicationGlobal.USERID, ""));
		bean.setCurrentPage(""+currentPage);
		bean.setPageSize(ApplicationGlobal.PAGE_SIZE + "");
		GetCollectThread thread=new GetCollectThread(handler,bean);
		thread.start();
	}
	public static final int SET_NEWSLIST = 0;
	/**
	 * Created on the main thread, so GetCollectThread replies are handled there. what 1 carries
	 * the page under the key succ_data, and what 2 is a failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// 加载数据成功
			case 1:		
				ProgressDialogUtil.dismiss();
				int state=0;
				myCollect = bundle.getParcelableArrayList("succ_data");
				// A null list on a later page means there are no more rows. The page steps back,
				// for example from 4 to 3, so the next load-more asks for page 4 again, and the
				// list stays visible. A null first page shows the empty layout instead.
				if (myCollect == null) {					
					if (currentPage != 1) {
						currentPage--;
						tvnone.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
						layout_swipe.setVisibility(View.VISIBLE);
					} else{
						tvnone.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
						layout_swipe.setVisibility(View.GONE);
						state=1;
					}
				}else{
					state=1;
					tvnone.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					layout_swipe.setVisibility(View.VISIBLE);
				}
				
				// state is 1 for any non-null list and for a null first page. On page 1 it picks
				// replacing over appending, so refresh and search drop older rows while load-more
				// keeps them.
				if (currentPage == 1) {
					if(state==1){
					adapter.setItems(myCollect);
					}else{
						adapter.addItems(myCollect);
					}
				} else {
					adapter.addItems(myCollect);
				}
				break;
			// 处理所有的异常
			case 2:
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(MyCollectListActivity.this, bundle, "加载消息列表失败!");
	            // On failure a toast is built from the reply bundle. The first page is cleared,
	            // while a later page steps currentPage back so the next load-more requests the
	            // same page again.
	            if(currentPage==1){
	            	adapter.setItems(null);
	            }else{
	            	currentPage--;
	            }   
	            
	            
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the search button uses this listener; it follows the same path as the keyboard
		// search.
		switch (v.getId()) {
		case R.id.searchBtn:
			keyWords = searchEdit.getText().toString().trim();
			currentPage = 1;
			getData();
			break;

		}

	}

	@Override
	public void onDestroy() {
		// The unregister is wrapped so that an exception, such as one for a receiver that is not
		// registered, is only printed and super.onDestroy still runs.
		try {
			if (mUpMessageReceiver != null) {
				unregisterReceiver(mUpMessageReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Inflates the pull header and keeps its spinner, tip, time and arrow views in fields that
	 * onPullEnable updates. It needs layout_swipe already found, since its context is used to
	 * inflate.
	 */
	private View createHeaderView() {
		View headerView = LayoutInflater.from(layout_swipe.getContext()).inflate(
				R.layout.view_pull_torefresh_listview_header, null);
		headerprogressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		headertextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		headertextView.setText("下拉刷新");
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String nowdate = sdf.format(new Date());
		headerlasttime = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);
		headerlasttime.setText("上次更新时间：" + nowdate);
		headerimageView = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		headerimageView.setVisibility(View.VISIBLE);
		headerprogressBar.setVisibility(View.GONE);
		return headerView;
	}
	
	/**
	 * Inflates the push footer and keeps its spinner and text in fields that onPushEnable toggles;
	 * the spinner starts hidden.
	 */
	private View createFooterView() {
		View footerView = LayoutInflater.from(layout_swipe.getContext()).inflate(
				R.layout.view_pull_torefresh_listview_footer, null);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.pulltorefresh_footer_progress);
		footerTextView = (TextView) footerView
				.findViewById(R.id.pulltorefresh_footer_text);
		footerProgressBar.setVisibility(View.GONE);
		footerTextView.setText("上拉加载更多...");
		return footerView;
	}

	

	/**
	 * Converts density-independent pixels to pixels for this screen; for example, 90 dp at density
	 * 2.0 gives 180. The cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * Shows a cancel/confirm dialog. Only confirm starts the cancel request and records the id in
	 * itemId for cancelhandler.
	 */
	public void deleteFileData(final String id, final String typeName) {
		ProgressDialogUtil.showAlertDialog(
				MyCollectListActivity.this, "友情提示",
				"您确定删除该收藏?", "取消", "确定",
				new View.OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						ProgressDialogUtil.dismiss();
					}
				},
				new View.OnClickListener() {// 确定
					@Override
					public void onClick(View v) {
						ProgressDialogUtil.dismiss();
						deleteData(id,typeName);
						itemId=id;
					}
				});

	}
	/**
	 * Receives CancelCollectThread replies on the main thread. On success adapter.updateList gets
	 * itemId; on failure a toast is shown and the rows are left as they are.
	 */
	private Handler cancelhandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {

			case 1:

				ProgressDialogUtil.dismiss();
				adapter.updateList(itemId);

				break;
			// 处理所有的异常
			case 2:
				ProgressDialogUtil.dismiss();

				CommonUtils.showErrMessageToast(context, bundle, "取消收藏失败，请重试！");

				break;

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sends the keep id and type of the chosen row; the reply goes to cancelhandler, not handler.
	 */
	private void deleteData(String id,String typeName) {
		
		CancelCollectRequertBean cancelCollectRequertBean=new CancelCollectRequertBean();
		cancelCollectRequertBean.setKeepId(id);
		cancelCollectRequertBean.setKeepType(typeName);
		CancelCollectThread thread=new CancelCollectThread(cancelhandler,cancelCollectRequertBean);
		thread.start();
	}
	/**
	 * Result code 32 for request 101 sets refreshFlag and closes this screen; every result is
	 * still passed on to the superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==32&&requestCode==101){
			refreshFlag=1;
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * For addcollect, the infoId and isCollect extras go to adapter.updateCollect. For
	 * collectclick, the current rows are only redrawn.
	 */
	private class UpMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("addcollect")) {
				String infoId = intent.getStringExtra("infoId");
				String type = intent.getStringExtra("isCollect");
				adapter.updateCollect(infoId, type);
			}else if(intent.getAction().equals("collectclick")){
				
				adapter.notifyDataSetChanged();
			}

		}

	}

}
