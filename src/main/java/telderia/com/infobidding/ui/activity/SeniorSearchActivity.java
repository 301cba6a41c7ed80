/*
 * Runs the advanced search screen. It gathers a keyword, choices from three option grids, a start
 * and end date and an area, then passes them all to SearchListActivity. onCreate binds the views,
 * fills the grids and starts a background load of the area list, whose result reaches handler1 on
 * the main thread. Picking an area in the popup comes back as a "searchArea" broadcast, which sets
 * areaId and closes the popup. The saveValues methods replace the lists that submitData sends.
 */
package telderia.com.infobidding.ui.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.MyBigtypeListAdapter;
import telderia.com.infobidding.adapter.MySubtypeListAdapter;
import telderia.com.infobidding.adapter.MyTitletypeListAdapter;
import telderia.com.infobidding.adapter.ProvinceListAdapter;
import telderia.com.infobidding.bean.MyBigtypeList;
import telderia.com.infobidding.bean.ProvinceList;
import telderia.com.infobidding.thread.ProvinceListThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.uitl.DateUtils;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.ToastUtil;
import telderia.com.infobidding.view.ClearEditText;
import telderia.com.infobidding.view.MyGridView;
import telderia.com.infobidding.view.NestedExpandaleListView;

/**
 * 高级搜索界面
 */
public class SeniorSearchActivity extends SuperActivity implements View.OnClickListener{
	
	/**view*/
	private MyGridView bigTypeGV,subTypeGV,typeGV;
	private Button searchBtn;
	private ClearEditText searchEd;
	private EditText stimeEt,etimeEt;
	private TextView provinceTV,provinceTV1;
	/**value*/
	private int mScreenHight = 0;
	private MyBigtypeListAdapter adapter1;
	private MySubtypeListAdapter adapter2;
	private MyTitletypeListAdapter adapter3;
	/**
	 * These three lists are what submitData sends. initView points them at data1 to data3, so they
	 * are the same objects the adapters hold until a saveValues call swaps one out.
	 */
	private ArrayList<MyBigtypeList> dataValues = new ArrayList<MyBigtypeList>();
	private ArrayList<MyBigtypeList> dataValues1 = new ArrayList<MyBigtypeList>();
	private ArrayList<MyBigtypeList> dataValues2 = new ArrayList<MyBigtypeList>();
	private ArrayList<MyBigtypeList> data1 = new ArrayList<MyBigtypeList>();
	private ArrayList<MyBigtypeList> data2 = new ArrayList<MyBigtypeList>();
	private ArrayList<MyBigtypeList> data3 = new ArrayList<MyBigtypeList>();
	/**
	 * Each id array is paired by index with its name array, and initView builds one MyBigtypeList
	 * per index, so each pair must stay the same length.
	 */
	private String[] bigtypeid_data = {"1","2","3"};
	private String[] bigtypename_data = {"货物","工程","服务"};
	private String[] subtypeid_data = {"1","2","3","4","5"};
	private String[] subtypename_data = {"变更公告","招标公告","中标公告","招标预告","项目信息"};
	/**
	 * Of these two entries, only the first starts selected.
	 */
	private String[] typeid_data = {"0","1"};
	private String[] typename_data = {"仅标题","全文搜索"};

	private String keyWords = "";
	private String bigType = "";
	private String subType = "";
	private String titleType = "";
	private String sTime = "";
	private String eTime = "";
	private String areaIds = "";
	/**dialog*/
	private Context context;
	/**
	 * A new popup is built each time initTypeAreaPopup runs; the clear handler and the receiver
	 * dismiss whichever one is current.
	 */
	PopupWindow pw;// 自定义Popup
	/**
	 * The pickers are kept in fields so a touch that arrives while one is showing does not open a
	 * second.
	 */
	private DatePickerDialog dialog1;
	private DatePickerDialog dialog2;
	/**
	 * Refreshed before each picker opens, so the picker starts on the current date.
	 */
	private Calendar c;
	TextView clearTV;

	// province
	ScrollView scrollview;
	NestedExpandaleListView listview;
	ProvinceListAdapter adapter_zygy;
	/**
	 * handler1 replaces this list when the area load succeeds; the adapter is first built from
	 * whatever it holds at that moment.
	 */
	ArrayList<ProvinceList> data = new ArrayList<ProvinceList>();
	private String parentId = "";
	/**
	 * areaId is the value submitData sends. The clear action resets it and parentId to "".
	 */
	private String areaId = "";

	private UpMessageReceiver mUpMessageReceiver;

	/**
	 * findView must run before initView, because initView sets adapters on the grids that findView
	 * looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		mScreenHight = DeviceUtil.getWindowH(this);
		findView();
		initView();
		loadAraeList();

		// 接收选择地区成功后回传的消息
		if (mUpMessageReceiver == null) {
			mUpMessageReceiver = new UpMessageReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("searchArea");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mUpMessageReceiver, intentFilter);


	}

	/**
	 * Besides looking up views and setting click listeners, gives each date field its own touch
	 * listener that opens a date picker.
	 */
	public void findView() {
		bigTypeGV = (MyGridView) findViewById(R.id.bigTypeGridview);
		subTypeGV = (MyGridView) findViewById(R.id.subTypeGridview);
		typeGV = (MyGridView) findViewById(R.id.typeGridview);
		searchBtn = (Button) findViewById(R.id.search);
		searchEd = (ClearEditText) findViewById(R.id.search_et);
		stimeEt = (EditText) findViewById(R.id.stime_et);
		etimeEt = (EditText) findViewById(R.id.etime_et);
		provinceTV = (TextView) findViewById(R.id.province_tv);
		provinceTV1 = (TextView) findViewById(R.id.province_tv1);

		searchBtn.setOnClickListener(this);
		provinceTV.setOnClickListener(this);
		stimeEt.setOnClickListener(this);
		etimeEt.setOnClickListener(this);

		stimeEt.setOnTouchListener(new View.OnTouchListener() {
			// Each listener keeps its own counter. Every MotionEvent adds to it, whatever its
			// action.
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 每两次触摸事件(按下、抬起)弹出一次日期选择框
				touch_flag++;
				// A plain tap sends ACTION_DOWN then ACTION_UP, so the counter reaches 2 on the UP
				// and the picker opens once.
				if (touch_flag == 2) {
					touch_flag = 0;
					c = Calendar.getInstance();
					boolean dialogIsShowing = false;
					if (dialog1 == null) {
						dialogIsShowing = false;

					} else if (dialog1.isShowing()) {
						dialogIsShowing = true;
					}

					// A new picker is built only when none exists or the previous one is closed.
					if (!dialogIsShowing) {
						dialog1 = new DatePickerDialog(SeniorSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								System.out.println("年-->" + year + "月-->" + (monthOfYear + 1) + "日-->" + dayOfMonth);
								/**
								 * 月份dialog底层逻辑是monthOfYear=0,1,2...11
								 */
								boolean f = true;
								// Turns the picker's zero-based month into a zero-padded string in
								// yyyy-MM-dd form. For example, monthOfYear 2 gives "03",
								// monthOfYear 9 gives "10", and dayOfMonth 5 gives "05".
								int mounth = monthOfYear + 1;
								String monthnew = "";
								if (monthOfYear < 9) {
									monthnew = "0" + mounth;
								} else {
									monthnew = "" + mounth;
								}
								String daynew = "";
								if (dayOfMonth < 10) {
									daynew = "0" + dayOfMonth;
								} else {
									daynew = "" + dayOfMonth;
								}

								String eString = etimeEt.getText().toString();
								String sString = year + "-" + monthnew + "-" + daynew;
								// The order is checked only when an end date is already filled in.
								// If DateUtils.isDateBigger returns false, a toast is shown and
								// the start field keeps its old value.
								if (!eString.equals("")) {
									f = DateUtils.isDateBigger(sString, eString);
								}

								if (!f) {
									ToastUtil.showLongToast(SeniorSearchActivity.this,
											"开始日期不得大于结束日期");
								} else {
									stimeEt.setText(year + "-" + monthnew + "-" + daynew);
								}
							}
						}, c.get(Calendar.YEAR), // 传入年份
								c.get(Calendar.MONTH), // 传入月份
								c.get(Calendar.DAY_OF_MONTH)// 传入天数
						);
						dialog1.show();
					}
				}

				// Returning false leaves the event unconsumed, so the EditText still handles focus
				// and its click listener.
				return false;
			}
		});

		etimeEt.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 每两次触摸事件(按下、抬起)弹出一次日期选择框
				touch_flag++;
				if (touch_flag == 2) {
					touch_flag = 0;
					c = Calendar.getInstance();
					boolean dialogIsShowing = false;
					if (dialog2 == null) {
						dialogIsShowing = false;

					} else if (dialog2.isShowing()) {
						dialogIsShowing = true;
					}

					if (!dialogIsShowing) {
						dialog2 = new DatePickerDialog(SeniorSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								System.out.println("年-->" + year + "月-->" + (monthOfYear + 1) + "日-->" + dayOfMonth);
								/**
								 * 月份dialog底层逻辑是monthOfYear=0,1,2...11
								 */
								boolean f = true;
								int mounth = monthOfYear + 1;
								String monthnew = "";
								if (monthOfYear < 9) {
									monthnew = "0" + mounth;
								} else {
									monthnew = "" + mounth;
								}
								String daynew = "";
								if (dayOfMonth < 10) {
									daynew = "0" + dayOfMonth;
								} else {
									daynew = "" + dayOfMonth;
								}

								String sString = stimeEt.getText().toString();
								String eString = year + "-" + monthnew + "-" + daynew;
								// The same check as for the start date, here with the newly picked
								// end date and the start field's text.
								if (!sString.equals("")) {
									f = DateUtils.isDateBigger(sString, eString);
								}

								if (!f) {
									ToastUtil.showLongToast(SeniorSearchActivity.this,
											"结束日期不得小于开始日期");
								} else {
									etimeEt.setText(year + "-" + monthnew + "-" + daynew);
								}
							}
						}, c.get(Calendar.YEAR), // 传入年份
								c.get(Calendar.MONTH), // 传入月份
								c.get(Calendar.DAY_OF_MONTH)// 传入天数
						);
						dialog2.show();
					}
				}

				return false;
			}
		});
	}

	/**
	 * Builds the option lists. Every category and every announcement kind starts selected, and in
	 * the third grid only the title-only option does.
	 */
	public void initView() {
		setActivityTitle("高级查询");

		for(int i = 0; i < this.bigtypeid_data.length; i++){
			MyBigtypeList info = new MyBigtypeList();
			info.setId(this.bigtypeid_data[i]);
			info.setName(this.bigtypename_data[i]);
			info.setIsSelect(1);
			data1.add(info);
		}
		for(int i = 0; i < this.subtypename_data.length; i++){
			MyBigtypeList info = new MyBigtypeList();
			info.setId(this.subtypeid_data[i]);
			info.setName(this.subtypename_data[i]);
			info.setIsSelect(1);
			data2.add(info);
		}
		for(int i = 0; i < this.typename_data.length; i++){
			MyBigtypeList info = new MyBigtypeList();
			info.setId(this.typeid_data[i]);
			info.setName(this.typename_data[i]);
			if(i==0){
				info.setIsSelect(1);
			}else{
				info.setIsSelect(0);
			}
			data3.add(info);
		}
		// Copies the references, not the contents, so a selection the adapters make in data1 to
		// data3 also appears in what submitData sends.
		dataValues = data1;
		dataValues1 = data2;
		dataValues2 = data3;
		adapter1 = new MyBigtypeListAdapter(this,data1);
		bigTypeGV.setAdapter(adapter1);
		adapter2 = new MySubtypeListAdapter(this,data2);
		subTypeGV.setAdapter(adapter2);
		adapter3 = new MyTitletypeListAdapter(this,data3);
		typeGV.setAdapter(adapter3);

	}

	/**
	 * Starts ProvinceListThread with an empty BaseRequestBean. It reports back through handler1
	 * with what 1 on success or what 2 on failure.
	 */
	public void loadAraeList() {
		// 加载地区列表================================================
		BaseRequestBean bean = new BaseRequestBean();
		ProvinceListThread thread = new ProvinceListThread(handler1, bean);
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search://搜索
				// A blank or all-space keyword stops the search before anything is sent.
				if(TextUtils.isEmpty(searchEd.getText().toString().trim())){
					ToastUtil.showLongToast(SeniorSearchActivity.this, "请输入关键字");
					return;
				}
				submitData();
				break;

			case R.id.province_tv:
				initTypeAreaPopup();
				break;
			// The clear TextView lives inside the popup and gets this listener in
			// initTypeAreaPopup. Clearing makes submitData send an empty areaId.
			case R.id.clear:
				parentId = "";
				areaId = "";
				provinceTV1.setText("");
				pw.dismiss();
				break;
		}
	}

	/**
	 * Dates are sent trimmed and as "" when none was picked. The three option lists are sent as
	 * ArrayList extras under bigType, subType and titleType.
	 */
	public void submitData(){
		Intent i = new Intent(this, SearchListActivity.class);
		i.putExtra("keyWords", searchEd.getText().toString().trim());
		i.putExtra("bigType", dataValues);
		i.putExtra("subType", dataValues1);
		i.putExtra("titleType", dataValues2);
		i.putExtra("sDate", stimeEt.getText().toString().trim());
		i.putExtra("eDate", etimeEt.getText().toString().trim());
		i.putExtra("areaId", areaId);
		startActivity(i);
	}

	/**逻辑方法*/
	public void saveValues(ArrayList<MyBigtypeList> data){
		dataValues = data;

	}

	public void saveValues1(ArrayList<MyBigtypeList> data){
		dataValues1 = data;

	}
	public void saveValues2(ArrayList<MyBigtypeList> data){
		dataValues2 = data;

	}

	/** 初始化地区popup */
	private void initTypeAreaPopup() {

		// A fresh view and a focusable full-screen popup are made on every open; only the adapter
		// carries over between opens.
		View view = LayoutInflater.from(context).inflate(R.layout.areapopup_layout1, null);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		scrollview = (ScrollView) view.findViewById(R.id.area_scroll);
		listview = (NestedExpandaleListView) view.findViewById(R.id.province_list);
		clearTV = (TextView) view.findViewById(R.id.clear);

		// The adapter is created once, on the first open; later opens reuse it. An area list that
		// arrives after that first open is handed to it in handler1.
		if (adapter_zygy == null) {
			adapter_zygy = new ProvinceListAdapter(context, data, 3);
		}

		listview.setAdapter(adapter_zygy);
		listview.setGroupIndicator(null);

		// 延时执行,使列表滚动到顶部
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_UP);
			}
		}, 10);

		pw.setContentView(view);
		pw.setOutsideTouchable(true);
		// Together with setOutsideTouchable, giving the popup a background drawable lets a touch
		// outside it dismiss the popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
		// A tap on the popup's root view, outside any child that handles its own clicks, also
		// closes it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		clearTV.setOnClickListener(this);
		// bg_view only supplies the window to attach to; the popup is centred with no offset.
		pw.showAtLocation((View) findViewById(R.id.bg_view), Gravity.CENTER | Gravity.CENTER, 0, 0);
	}

	/** 设置添加屏幕的背景透明度 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**地区列表回调*/
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 1:// 获取地区列表成功
					ProgressDialogUtil.dismiss();
					// If the popup has not been opened yet, the list is only stored, and
					// initTypeAreaPopup later builds the adapter from it.
					data = bundle.getParcelableArrayList("succ_data");
					if (adapter_zygy != null) {
						adapter_zygy.setItems(data, 0);
					}
					break;
				case 2:// 获取地区列表失败
					ProgressDialogUtil.dismiss();
					break;
			}
			super.handleMessage(msg);
		}
	};

	private class UpMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads both the parent and the city picked in the area list.
			if (intent.getAction().equals("searchArea")) {
				pw.dismiss();
				parentId = intent.getStringExtra("parentId");
				String parentName = intent.getStringExtra("parentName");
				areaId = intent.getStringExtra("cityId");
				String cityName = intent.getStringExtra("cityName");

				// If cityId is "", the parent area is used instead. For example, parentId "5" with
				// an empty cityId sets areaId to "5" and shows parentName.
				if (!areaId.equals("")) {
					provinceTV1.setText(cityName);
				} else {
					areaId = parentId;
					provinceTV1.setText(parentName);
				}
			}
		}
	}

	@Override
	public void onDestroy() {

		// The try block keeps a failure while unregistering from stopping super.onDestroy from
		// running.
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
