/*
 * Gives a ViewPager its pages from a list that only grows. add appends a fragment, getItem returns
 * the fragment at that position and getCount returns the list size, so the page order is the order
 * of the add calls.
 */
package com.bribetia.vv3c.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器; 按 add 的顺序排页, add 后调用 notifyDataSetChanged
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void add(Fragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		// There is no bounds check here; a position at or past getCount throws
		// IndexOutOfBoundsException.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
