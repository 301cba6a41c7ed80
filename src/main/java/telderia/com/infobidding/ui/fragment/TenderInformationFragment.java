/*
 * Runs a tender-information screen with a row of column tabs built from the user's saved channels,
 * a ViewPager holding one TenderInfoFragment per channel, a keyword box and a province/area picker
 * popup. Tabs and pages stay in step: tapping a tab moves the pager, and a page change marks its
 * tab and scrolls the tab row. Each search path (keyboard send, search button, tab tap, clearing
 * the area, and an incoming "tenderArea" broadcast) calls searchData on the fragment at
 * columnSelectIndex with the keyword and the shared clumId, clumName, parentId and areaId. The
 * area list is fetched on a background thread and handed back through handler1, and the popup
 * reads whatever list has arrived by the time it opens.
 */
package telderia.com.infobidding.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.NewsDataFragmentPagerAdapter;
import telderia.com.infobidding.adapter.ProvinceListAdapter;
import telderia.com.infobidding.bean.ChannelItem;
import telderia.com.infobidding.bean.ChannelManage;
import telderia.com.infobidding.bean.ProvinceList;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.ProvinceListThread;
import telderia.com.infobidding.thread.bean.BaseRequestBean;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.ClearEditText;
import telderia.com.infobidding.view.ColumnHorizontalScrollView;
import telderia.com.infobidding.view.NestedExpandaleListView;

public class TenderInformationFragment extends SuperFragment implements View.OnClickListener{
	private ImageView button_more_columns;
	private ViewPager mViewPager;
	private UpMessageReceiver mUpMessageReceiver;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	
	/**  
     * 顶部导航接口 
     *  
     */
    public final static int CHANNELREQUEST = 1;   
 
    /**  
     * 顶部导航返回结果集接口 
     *  
     */
    public final static int CHANNELRESULT = 10;   
    public final static int SEARCHREQUEST = 2;
	/**
	 * Read from the channel database in initColumnData; its positions match the tab views in
	 * mRadioGroup_content and the pages in fragments.
	 */
	private ArrayList<ChannelItem> userChannelList=new ArrayList<ChannelItem>();
	/*保存选择位置*/
	private int columnSelectIndex = 0;
	
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    
    public ImageView shade_left;
    public ImageView shade_right;
    
    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener() {

		// ViewPager切换后
		@Override
		public void onPageSelected(int position) {
			// The pager already shows this page; selectTab then records the index and updates the
			// tab row.
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 屏幕高度
	 */
	private int mScreenHight = 0;
    /**
     * Item宽度
     */
    private int mItemWidth = 0;
     
    RelativeLayout rl_column;
    LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	Button  searchBtn;
	ClearEditText searchEdit;
	TextView province_btn;
	TenderInfoFragment infoListFragment;
	/**
	 * Index i holds the TenderInfoFragment for userChannelList entry i, so columnSelectIndex picks
	 * both the channel and its page.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>(); 
	/**
	 * ViewPager切换
	 */
	NewsDataFragmentPagerAdapter mAdapetr;
	/**
	 * Together with clumName, parentId and areaId this is the filter state that every search
	 * sends; parentId and areaId start empty, meaning no area is chosen.
	 */
	private int clumId = 1;
	private String clumName = "";
	private String parentId ="";
	private String areaId ="";
	TextView clearTV;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	   
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_datainfo, null);
		mScreenWidth = DeviceUtil.getWindowW(getActivity());
		mScreenHight = DeviceUtil.getWindowH(getActivity());
		// Four tabs fill the screen, e.g. a 1080-pixel-wide screen gives tabs 270 pixels wide.
		mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4
    	
		searchEdit = (ClearEditText)view.findViewById(R.id.search_et);
		province_btn = (TextView)view.findViewById(R.id.province_tv);
		searchBtn =(Button)view.findViewById(R.id.searchBtn);
     	
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)view.findViewById(R.id.mColumnHorizontalScrollView1);
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content1);
        ll_more_columns = (LinearLayout) view.findViewById(R.id.ll_more_columns1);
        rl_column = (RelativeLayout) view.findViewById(R.id.rl_column1);
        button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns1);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager1);
        shade_left = (ImageView) view.findViewById(R.id.shade_left1);
        shade_right = (ImageView) view.findViewById(R.id.shade_right1);
        
        findView();
        
        // Must run before any search, because every search path indexes fragments, which
        // initFragment fills here.
        setChangelView();
        // The area list comes back asynchronously through handler1; until then data is empty.
        loadAraeList();
        
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions may arrive with a null event, so the key-code check only runs when
				// an event exists.
				if(actionId == EditorInfo.IME_ACTION_SEND || (event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	             	String keyWords = searchEdit.getText().toString().trim();//关键字
	             	TenderInfoFragment infoListFragment = (TenderInfoFragment) fragments.get(columnSelectIndex);
	     			infoListFragment.searchData(keyWords,"" + clumId,clumName,parentId,areaId);
	                return true;
	            }
				return false;
			}
        });
        //监听省份选择的变化
        if(mUpMessageReceiver==null){
			mUpMessageReceiver = new UpMessageReceiver();
		}
        IntentFilter intentFilter = new IntentFilter(); 
        intentFilter.addAction("tenderArea"); 
        // Registered against the activity here and unregistered in onDestroy; broadcasts delivered
        // while the fragment lives rerun the search with the picked area.
        getActivity().registerReceiver(mUpMessageReceiver, intentFilter);
		return view;
	}
    public void findView(){
    	button_more_columns.setVisibility(View.GONE);
    	province_btn.setOnClickListener(this);
    	searchBtn.setOnClickListener(this);
    }
    
    
    
    ProvinceListAdapter areaAdapter;
    NestedExpandaleListView listview;
	/**
	 * 初始化布局
	 */
	public void setChangelView() {
		initColumnData();
		initTabColumn();
		initFragment();
	}

	/**
	 * 初始化数据
	 */
	private void initColumnData() {
		userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
				((MyApplication) MyApplication.getAppInstance()).getSQLHelper())
				.getUserChannel();
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		if(fragments!=null){
			fragments.clear();
		}
		// The adapter below gets this new list, so the pages always match the channel list just
		// read.
		fragments =new ArrayList<Fragment>();
		int count = userChannelList.size();

		for (int i = 0; i < count; i++) {
			int currId = userChannelList.get(i).getId();
			String name = userChannelList.get(i).getName();
			infoListFragment = new TenderInfoFragment();
			Bundle data = new Bundle();
			data.putString("id", ""+currId);
			data.putString("text", ""+ name);
			data.putString("title", "");
			infoListFragment.setArguments(data);
			fragments.add(infoListFragment);
		}

		mAdapetr= new NewsDataFragmentPagerAdapter(getChildFragmentManager(), fragments);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);//页面变化时的监听器
	}

	/** 
	 * 初始化Column栏目项 
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		// Hands the tab row its screen width, content layout, edge shades and more-columns views.
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right,ll_more_columns, rl_column);
		
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height=LinearLayout.LayoutParams.MATCH_PARENT;
			
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setGravity(Gravity.CENTER);
			// The view id is the tab's position, which the click handler uses to index
			// userChannelList.
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName());
			columnTextView.setTextAppearance(getActivity(),R.style.sendrecive_tab_text);
			
			columnTextView.setBackgroundResource(R.drawable.group_menu_pressed);//点击后背景颜色的改变
			
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			
			// Only the tab at columnSelectIndex starts selected, 0 on first build.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}			
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Selects only the tapped view and moves the pager to its position; a page
					// change runs selectTab through pageListener and updates columnSelectIndex.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
					// v.getId() is the position set with setId, so this reads the channel of the
					// tapped tab.
					clumId = userChannelList.get(v.getId()).getId();
					clumName = userChannelList.get(v.getId()).getName();
					
					String keyWords = searchEdit.getText().toString().trim();
             		TenderInfoFragment infoListFragment = (TenderInfoFragment) fragments.get(columnSelectIndex);
        			infoListFragment.searchData(keyWords,"" + clumId,clumName,parentId,areaId);
				}
			});
			mRadioGroup_content.addView(columnTextView, i ,params);
		}
	}
	
	/**
	 * 选择的Column里面的Tab
	 * */
	private void selectTab(int tab_postion) {
		// Stores the index used by every later search and sets the channel id and name it sends.
		columnSelectIndex = tab_postion;
		clumId = userChannelList.get(tab_postion).getId();
		clumName = userChannelList.get(tab_postion).getName();
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Centres the tab on screen, e.g. width 200, left 600 and screen 1080 give 100 + 600 -
			// 540 = 160 pixels of scroll.
			int offset = width/2+left - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(offset, 0);
		}
		// Clears the selection on all other tabs so exactly one is marked.
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			String keyWords = searchEdit.getText().toString().trim();//关键字
     		TenderInfoFragment infoListFragment = (TenderInfoFragment) fragments.get(columnSelectIndex);
			infoListFragment.searchData(keyWords,"" + clumId,clumName,parentId,areaId);
			break;
		case R.id.province_tv:
			initTypeAreaPopup();
			break;
		// The clear view lives in the area popup; this drops both area ids, resets the label,
		// closes the popup and searches again without an area.
		case R.id.clear:
			parentId = "";
			areaId ="";
			province_btn.setText("省份选择");
			pw.dismiss();
			String keyWords1 = searchEdit.getText().toString().trim();//关键字
     		TenderInfoFragment infoListFragment1 = (TenderInfoFragment) fragments.get(columnSelectIndex);
			infoListFragment1.searchData(keyWords1,"" + clumId,clumName,parentId,areaId);
			break;
		default:
			break;
		}
	}
	/**
	 * 加载地区列表
	 */
	ArrayList<ProvinceList> data = new ArrayList<ProvinceList>();
	public void loadAraeList(){
		BaseRequestBean bean = new BaseRequestBean();
		// The thread posts its result to handler1: what 1 with the list under "succ_data", what 2
		// otherwise.
		ProvinceListThread thread = new ProvinceListThread(handler1,bean);
		thread.start();
	}
	ScrollView scrollview;
	PopupWindow pw;
	private void initTypeAreaPopup() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.areapopup_layout1, null);
		// Full-screen and focusable, so it covers the screen and takes touches until dismissed.
		pw = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		scrollview = (ScrollView)view.findViewById(R.id.area_scroll);
		listview = (NestedExpandaleListView)view.findViewById(R.id.province_list);
		clearTV = (TextView)view.findViewById(R.id.clear);
		// The adapter is built with the data list current at that moment and reused for later
		// popups until handler1 replaces that list.
		if(areaAdapter==null || areaAdapter.getData()!=data){
			areaAdapter = new ProvinceListAdapter(getActivity(),data,0);
		}
		listview.setAdapter(areaAdapter);
		listview.setGroupIndicator(null);
		
		// Posted with a short delay so it runs after the popup below has been shown and laid out,
		// leaving the list opened at its top.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_UP);//滚到屏幕最上方。
			}
		}, 10);
		pw.setContentView(view);
		// 设置SelectPicPopupWindow弹出窗体可点击
		pw.setOutsideTouchable(true);
		// 设置SelectPicPopupWindow弹出窗体的背景
		pw.setBackgroundDrawable(new BitmapDrawable());
		// The root view fills the screen, so tapping outside the list closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.setFocusable(true);
		
		// Routes the clear tap to this fragment's onClick, case R.id.clear.
		clearTV.setOnClickListener(this);
		if (!pw.isShowing()) {
			pw.showAtLocation((View) getActivity().findViewById(R.id.bg_view),Gravity.CENTER, 0,0);
		}
	}
	public void backgroundAlpha(float bgAlpha) {
		// Changes the opacity of the whole activity window, where 1.0 is fully opaque.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	private Handler handler1 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			switch(msg.what)
			{
			// Replaces data with the loaded provinces; the next popup sees a new reference and
			// builds a new adapter from it.
			case 1:
				ProgressDialogUtil.dismiss();
				
				data = bundle.getParcelableArrayList("succ_data");
			
				break;
			// On failure only the progress dialog closes and data keeps its previous value.
			case 2:
				ProgressDialogUtil.dismiss();
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 防止内存泄漏
	 */
	@Override
	public void onDestroy() {
		// Any exception from unregistering is printed instead of thrown, so super.onDestroy still
		// runs.
		try{
			if(mUpMessageReceiver!=null){
				getActivity().unregisterReceiver(mUpMessageReceiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * 接收省份/地区选择结果并重新搜索
	 */
	private class UpMessageReceiver extends BroadcastReceiver {
        @Override 
        public void onReceive(Context context, Intent intent) { 
        	// Sent after the user picks a province or city in the popup; the extras carry both ids
        	// and names.
        	if(intent.getAction().equals("tenderArea")){
        		pw.dismiss();
        		parentId = intent.getStringExtra("parentId");//得到省份ID
          		String parentName = intent.getStringExtra("parentName");
          		areaId = intent.getStringExtra("cityId");//得到地区ID
          		String cityName = intent.getStringExtra("cityName");
          		// An empty cityId means a whole province was picked, so the label shows the
          		// province name instead.
          		if(!areaId.equals("")){
          			province_btn.setText(cityName);
          		}else{
          			province_btn.setText(parentName);
          		}
          		String keyWords = searchEdit.getText().toString().trim();//关键字
         		// Searches the page currently selected, using the new parentId and areaId with the
         		// current keyword and channel.
         		TenderInfoFragment infoListFragment = (TenderInfoFragment) fragments.get(columnSelectIndex);
    			infoListFragment.searchData(keyWords,"" + clumId,clumName,parentId,areaId);				

        	}
        }
		
    }
	
}
