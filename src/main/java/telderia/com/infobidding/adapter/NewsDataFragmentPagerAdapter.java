/*
 * Hands the pager the caller's fragments in list order: page i is fragment i, and the count
 * follows the list's size at each call.
 */
package telderia.com.infobidding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 招标信息各栏目页面的适配器：页面就是传入列表里的那些 Fragment 实例。
 */
public class NewsDataFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public NewsDataFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
