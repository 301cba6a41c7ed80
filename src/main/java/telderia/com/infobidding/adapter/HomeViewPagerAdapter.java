/*
 * Shows one page per ad in the list. Each page is a new ImageView that crops the ad's image to
 * fill it, and it is removed from the pager when the page is destroyed.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import telderia.com.infobidding.bean.HomeADInfoList;
import telderia.com.infobidding.uitl.ImageUtil;

/**
 * The home ad carousel: one page per ad, showing the ad's image.
 */
public class HomeViewPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<HomeADInfoList> adlist;

	public HomeViewPagerAdapter(Context context, ArrayList<HomeADInfoList> adlist) {
		this.context = context;
		this.adlist = adlist;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return adlist == null ? 0 : adlist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page object, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HomeADInfoList ad = adlist.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Light grey fill, visible wherever no image is drawn.
		imageView.setBackgroundColor(0xffdddddd);
		// The ad title serves as the accessibility description.
		imageView.setContentDescription(ad.getTitle());
		ImageUtil.SetloadImg(ad.getImgUrl(), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// instantiateItem returned the view, so the object can be removed as a View.
		container.removeView((View) object);
	}
}
