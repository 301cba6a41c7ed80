/*
 * Shows a searchable, paged list of tender records with a province or city filter chosen from a
 * popup. The search text, area ids and page number live in fields. getData turns them into a
 * request and starts a background thread, which reports back through handler; page 1 replaces the
 * adapter rows and later pages append to them. A second thread loads the province list into data
 * through handler1, and the popup's adapter reads it from there. Broadcasts set the area filter,
 * redraw rows or update a row's collect state; the receiver is registered in onCreateView and
 * unregistered in onDestroy.
 */
package telderia.com.infobidding.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import telderia.com.infobidding.adapter.TenderInformationListAdapter;
import telderia.com.infobidding.bean.ProvinceList;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.thread.ProvinceListThread;
import telderia.com.infobidding.thread.TenderInfoListThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.thread.bean.TenderInfoRequestBean;
import telderia.com.infobidding.ui.activity.DataQueryDetailActivity;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.ClearEditText;
import telderia.com.infobidding.view.NestedExpandaleListView;
import telderia.com.infobidding.view.PullRefreshListView;

/**
 * 工程信息查询 信息查询 tab1
 *
 */
public class ProjectInfoFragment extends SuperFragment implements View.OnClickListener {

	private TenderInformationListAdapter adapter;
	private PullRefreshListView list;

	/**
	 * Page sent with the next request. Search, pull refresh, clear and an area broadcast reset it
	 * to 1, a footer load adds one, and a null page after page 1 takes one back.
	 */
	private int currentPage = 1;
	/**
	 * Set in handler as ceil(totalRows / PAGE_SIZE); for example, 45 rows with a page size of 20
	 * gives 3.
	 */
	private int totalPage = 1;
	private int mScreenHight = 0;

	private LinearLayout nodataTv;

	ClearEditText searchEdit;
	Button searchBtn;

	/**
	 * Taken from the trimmed edit text only when a search, clear or area change happens, not as
	 * the user types.
	 */
	private String keyWords = "";

	// 广播接收
	private UpMessageReceiver mUpMessageReceiver;

	ProvinceListAdapter areaAdapter;
	PopupWindow pw;
	ScrollView scrollview;
	NestedExpandaleListView listview;
	TextView province_btn;
	TextView clearTV;
	/**
	 * Province list, replaced whole by handler1 on success; the popup compares this reference with
	 * its adapter's data to decide whether to build a new adapter.
	 */
	ArrayList<ProvinceList> data = new ArrayList<ProvinceList>();
	ArrayList<TenderInfoList> data1 = new ArrayList<TenderInfoList>();
	/**
	 * Detail URL from the last successful response, used for every row's linkUrl and shareUrl.
	 */
	String url = "";
	/**
	 * Area filter ids; the clear button sets both to empty and a projectArea broadcast sets them
	 * from its extras.
	 */
	private String parentId = "";
	private String areaId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_projectinfo, null);
		mScreenHight = DeviceUtil.getWindowH(getActivity());
		searchEdit = (ClearEditText) view.findViewById(R.id.search_et);
		province_btn = (TextView) view.findViewById(R.id.province_tv);
		searchBtn = (Button) view.findViewById(R.id.searchBtn);

		list = (PullRefreshListView) view.findViewById(R.id.project_list);
		nodataTv = (LinearLayout) view.findViewById(R.id.nocontent_layout);

		findView();
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);

		// Either the IME send action or a hardware Enter key (event is non-null) starts a new
		// search from page 1; returning true consumes the key so it is not handled again.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					keyWords = searchEdit.getText().toString().trim();
					currentPage = 1;
					getData();
					return true;
				}
				return false;
			}
		});

		// The adapter is set up in any case, so a later search or broadcast finds it; the first
		// loads run only when the network is ready. Otherwise the alert is posted 500 ms later
		// instead of during view creation.
		initData();
		if (!DeviceUtil.checkNetWorkReady(getActivity())) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeNet("网络中断,请连接网络!");
				}
			}, 500);
		} else {
			loadAraeList();
			// 获取数据
			list.setFirstRefresh();
		}
		// 注册广播
		if (mUpMessageReceiver == null) {

			mUpMessageReceiver = new UpMessageReceiver();
		}
		// On API 33 and later the receiver must state its export flag; RECEIVER_NOT_EXPORTED keeps
		// other apps from delivering these actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("clumclick");
		intentFilter.addAction("projectArea");
		intentFilter.addAction("addcollect");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mUpMessageReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mUpMessageReceiver, intentFilter);
		}
		return view;
	}

	public void findView() {
		province_btn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	/**
	 * Province loader results: what 1 stores the parcelable list in data for the next popup, and
	 * what 2 only closes the progress dialog, leaving the previous list in place.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				data = bundle.getParcelableArrayList("succ_data");

				break;
			case 2:
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Tender list results: what 1 is a page of data, and what 2 is a failure whose errorMsg may
	 * still mean an empty page.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			switch (msg.what) {
			// 加载成功
			case 1:
				ProgressDialogUtil.dismiss();
				list.onRefreshComplete();
				list.removeFooterView();
				// totalRows is first read into totalPage and then turned into a page count on the
				// next line.
				totalPage = bundle.getInt("totalRows");
				totalPage = (int) Math.ceil((double) totalPage
						/ ApplicationGlobal.PAGE_SIZE);

				data1 = bundle.getParcelableArrayList("succ_data");
				url = bundle.getString("detailUrl");
				// A null page turns footer loading off; a non-null page installs or re-enables it.
				setListFootLisenter(data1);

				// A null page beyond page 1 steps currentPage back so the next footer load asks
				// for the same page again and the rows already shown stay visible; a null first
				// page shows the empty layout instead.
				if (data1 == null) {
					if (currentPage != 1) {
						currentPage = currentPage - 1;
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
				// Page 1 replaces the adapter rows; later pages append to them.
				if (currentPage == 1) {
					adapter.setItems(data1);
					adapter.setUrl(url);
				} else {
					adapter.addItems(data1);
					adapter.setUrl(url);
				}
				break;
			// 加载失败
			case 2:
				ProgressDialogUtil.dismiss();
				list.onRefreshComplete();
				list.removeFooterView();
				String message = bundle.getString("errorMsg");
				// The empty-data message is handled like a null page; any other error shows a
				// toast. Footer loading is turned off for every failure.
				if (message != null && message.equals("获取数据为空")) {
					data1 = bundle.getParcelableArrayList("succ_data");
					setListFootLisenter(data1);
					if (data1 == null) {
						if (currentPage != 1) {
							currentPage = currentPage - 1;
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
				list.setEnableFootRefresh(false);
				break;
			default:

				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initData() {
		adapter = new TenderInformationListAdapter(getActivity());
		list.setAdapter(adapter);
		// Pull refresh keeps keyWords and the area ids and only restarts at page 1.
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
					Intent i = new Intent(getActivity(),
							DataQueryDetailActivity.class);

					// Rows are read at position - 1, so list position 0 is not an adapter row.
					String infoTypeId = adapter.getData().get(position - 1)
							.getInfoTypeId();
					String infoId = adapter.getData().get(position - 1)
							.getInfoId();
					String areaName = adapter.getData().get(position - 1)
							.getAreaName();
					String infoTitle = adapter.getData().get(position - 1)
							.getInfoTitle2();
					String sendTime = adapter.getData().get(position - 1)
							.getSendTime();
					int iscollect = adapter.getData().get(position - 1)
							.getIsCollect();
					i.putExtra("linkUrl", url);
					// For infoId "88" and infoTypeId "3", this gives url +
					// "?typeId=88&queryType=3".
					i.putExtra("shareUrl", url + "?typeId="
							+ adapter.getData().get(position - 1).getInfoId()
							+ "&queryType="
							+ adapter.getData().get(position - 1)
									.getInfoTypeId());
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
	 * Shows an alert whose click listener does nothing.
	 */
	private void changeNet(String str) {
		ProgressDialogUtil.showAlertDialogFour(getActivity(), str,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			keyWords = searchEdit.getText().toString().trim();
			currentPage = 1;
			getData();
			break;
		case R.id.province_tv:
			initTypeAreaPopup();
			break;
		// The clear view lives in the popup, so pw is already set here. It resets both area ids
		// and the label, then reloads page 1 with the current text.
		case R.id.clear:
			parentId = "";
			areaId = "";
			province_btn.setText("省份选择");
			pw.dismiss();
			keyWords = searchEdit.getText().toString().trim();
			currentPage = 1;
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call starts a new thread with a snapshot of the fields; the result comes back only
	 * through handler.
	 */
	private void getData() {
		TenderInfoRequestBean info = new TenderInfoRequestBean();
		info.setInfoTitle(keyWords);
		info.setInfoTypeId("5");
		info.setParentId(parentId);
		info.setAreaId(areaId);
		info.setCurrentPage("" + currentPage);
		info.setPageSize(ApplicationGlobal.PAGE_SIZE + "");
		TenderInfoListThread thread = new TenderInfoListThread(handler, info);
		thread.start();// 线程启动
	}

	/**
	 * Starts the province request; the result lands in data through handler1.
	 */
	public void loadAraeList() {
		BaseRequestBean bean = new BaseRequestBean();
		ProvinceListThread thread = new ProvinceListThread(handler1, bean);
		thread.start();
	}

	private void initTypeAreaPopup() {

		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.areapopup_layout1, null);
		// The final true makes the popup focusable, so it takes key events such as back.
		pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		scrollview = (ScrollView) popupView.findViewById(R.id.area_scroll);
		listview = (NestedExpandaleListView) popupView
				.findViewById(R.id.province_list);

		clearTV = (TextView) popupView.findViewById(R.id.clear);
		// The area adapter is reused by every new popup until the province list is replaced.
		if (areaAdapter == null || areaAdapter.getData() != data) {
			areaAdapter = new ProvinceListAdapter(getActivity(), data, 1);
		}

		listview.setAdapter(areaAdapter);

		listview.setGroupIndicator(null);

		// Scrolling to the top is posted 10 ms later so it runs after the popup content is laid
		// out.
		new android.os.Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_UP);

			}
		}, 10);
		pw.setContentView(popupView);
		// 设置点击外面关闭
		pw.setOutsideTouchable(true);
		// 设置空背景，默认点击外面和键盘返回都关闭
		pw.setBackgroundDrawable(new BitmapDrawable());

		// 点击弹出框，取消弹出框
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		clearTV.setOnClickListener(this);
		// Centered over the activity's bg_view.
		pw.showAtLocation((View) getActivity().findViewById(R.id.bg_view),
				Gravity.CENTER, 0, 0);

	}

	/**
	 * 设置屏幕的透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示不透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not just this fragment's views.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class UpMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// clumclick only redraws the rows; projectArea sets the area filter and reloads;
			// addcollect updates one row's collect flag.
			if (intent.getAction().equals("clumclick")) {
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("projectArea")) {
				// Expects the popup to have been shown already, since pw is created only in
				// initTypeAreaPopup.
				pw.dismiss();
				parentId = intent.getStringExtra("parentId");
				String parentName = intent.getStringExtra("parentName");
				areaId = intent.getStringExtra("cityId");
				String cityName = intent.getStringExtra("cityName");
				// A non-empty cityId shows the city name on the label; otherwise the province name
				// is shown.
				if (!areaId.equals("")) {
					province_btn.setText(cityName);
				} else {
					province_btn.setText(parentName);
				}
				keyWords = searchEdit.getText().toString().trim();
				currentPage = 1;
				getData();
			} else if ((intent.getAction().equals("addcollect"))) {
				// infoId and isCollect are passed as strings to the adapter, which finds the row
				// to update.
				String infoId = intent.getStringExtra("infoId");
				String type = intent.getStringExtra("isCollect");
				adapter.updateCollect(infoId, type);
			}
		}

	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the catch only logs that.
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
	 * The footer listener is installed once, on the first non-null page. It captures that first
	 * list, so its null check always tests that list and not later pages. After that, a non-null
	 * page only re-enables footer loading, and the listener increments currentPage before loading.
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
							currentPage = currentPage + 1;
							getData();
						}
					}
				});
			} else {
				list.setEnableFootRefresh(true);
			}
		}
	}

}
