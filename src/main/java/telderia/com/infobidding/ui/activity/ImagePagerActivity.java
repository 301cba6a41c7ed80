/*
 * Shows a swipeable full-screen gallery of the attachment images passed in the launching intent.
 * onCreate reads the serialized AttchUrlBean list and the start position from the intent, and
 * hands the list to ImagePagerAdapter, which builds one ImageDetailFragment per image URL. A page
 * listener keeps the "current/total" indicator in step with the pager. The current page is saved
 * in onSaveInstanceState and read back in onCreate, so the pager returns to the same image after
 * the activity is recreated.
 */
package telderia.com.infobidding.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.HackyViewPager;
import telderia.com.infobidding.bean.AttchUrlBean;
import telderia.com.infobidding.consts.MyApplication;

/**
 * 查看图片大图
 * <br>类描述:查看图片大图
 * <br>功能详细描述:
 *
 */
public class ImagePagerActivity extends FragmentActivity {
	
	SharedPreferences sp;

	/**
	 * Bundle key under which onSaveInstanceState stores the current page and onCreate reads it
	 * back.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private HackyViewPager mPager;
	/**
	 * Index of the page shown: seeded from the "position" extra, then overwritten by
	 * onPageSelected and by any saved state.
	 */
	private int pagerPosition;
	private TextView indicator;

	String attchurl = "";
	String attchName = "";

	private List<AttchUrlBean> mDataList = new ArrayList<AttchUrlBean>();
	private int count = 0;
	private int filehashCode;

	private String attchUrl = "";

	private String attchType = "";
	private String last = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager2);

		sp = MyApplication.getSharePre();

		// A missing "succ_data" extra yields null, which is replaced by an empty list so the
		// adapter reports a count of 0 instead of failing.
		mDataList = (List<AttchUrlBean>) getIntent().getSerializableExtra("succ_data");
		if(mDataList==null){
			mDataList=new ArrayList<AttchUrlBean>();
		}
		pagerPosition = getIntent().getIntExtra("position", 0);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mDataList);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(pagerPosition);

		indicator = (TextView) findViewById(R.id.indicator);
			// The integer addition happens before the concatenation, so start position 2 with 5
			// images shows "3/5".
			indicator.setText(pagerPosition+1 + "/" + mPager.getAdapter().getCount());
		//滑动页面监听
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				pagerPosition = pos;
				CharSequence text = getString(R.string.viewpager_indicator, pos + 1, mPager.getAdapter().getCount());
				
					indicator.setText(text);
				
			}
		};

		mPager.setOnPageChangeListener(onPageChangeListener);

		// The saved page is applied after the listener is attached, so if it differs from the
		// intent position, moving there also refreshes the indicator through onPageSelected.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());

	}

	/**
	 * 动画效果
	 *
	 * @param mView        绑定动画的View对象
	 * @param startDegress 起始角度
	 * @param degrees      旋转的角度 ，若要实现顺时旋转,degrees为正值;要实现逆时旋转,degrees为负值。
	 */
	public void showAnimation(View mView, int startDegress, int degrees) {
		//第一个参数:动画开始的角度
		//第二个参数:动画结束的角度
		//第三个参数:旋转中心的X坐标
		//第四个参数:旋转中心的Y坐标
		final float centerX = mView.getWidth() / 2.0F;
		final float centerY = mView.getHeight() / 2.0F;
		// The rotation pivots on the view's centre, computed from its current size, so a view not
		// yet laid out (size 0) pivots at its top-left corner.
		RotateAnimation rotateAnim = new RotateAnimation(startDegress, degrees, centerX,
				centerY);
		rotateAnim.setDuration(100);

		//该动作执行完后保持最后一帧
		rotateAnim.setFillAfter(true);
		mView.startAnimation(rotateAnim);
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private List<AttchUrlBean> dataList = new ArrayList<AttchUrlBean>();
		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, List<AttchUrlBean> dataList) {
			super(fm);

			// Keeps the caller's list itself rather than a copy, so getCount and getItem read the
			// same list the activity holds.
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a fresh fragment for that bean's image URL; the state adapter can
			// destroy off-screen fragments and call this again when the page comes back.
			String url = dataList.get(position).getImgUrl();
			return ImageDetailFragment.newInstance(url);
		}
	}

}
