/*
 * "My orders" screen: action-bar tabs and a ViewPager of three pages kept in step. The adapter
 * builds a TabContentFragment for each page and passes its index as the "type" argument. Choosing
 * a tab moves the pager, and swiping the pager selects the matching tab, so either control can
 * drive the other.
 */
package com.bribetia.vv3c.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;

/**
 * 我的订单
 *
 *
 */
public class OrderManagerAct extends BaseActivity {
	private ViewPager viewPager;

	/** TAB数据 **/
	private final String[] tabs = { "全部", "待付款", "待评价" };
	/** ViewPager数据适配器 **/
	private TabsPagerAdapter tabAdapter;

	@Override
	public int getContentView() {
		return R.layout.frameview;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("我的订单");
		ActionBar actionBar = getSupportActionBar();
		// The action bar must be in tab mode for the tabs added below to appear.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// 初始化数据
		viewPager = (ViewPager) findViewById(R.id.container);
		tabAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(tabAdapter);

		// Tabs are added in array order, so tab position i, page i and the "type" value i all
		// refer to the same entry of tabs.
		for (String tab_name : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(tabLitener));
		}

		viewPager.setOnPageChangeListener(onPagerChanged);
		viewPager.setCurrentItem(0);
		// Keeps one page on each side of the current one alive while off screen.
		viewPager.setOffscreenPageLimit(1);
	}

	// 创建ViewPager数据适配器
	private class TabsPagerAdapter extends FragmentPagerAdapter {

		public TabsPagerAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for that
			// position, so this runs at most once per page while the manager keeps it.
			TabContentFragment fragment = new TabContentFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count follows the tabs array, so adding a label also adds a page.
			return tabs.length;
		}
	}

	private ViewPager.OnPageChangeListener onPagerChanged = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			ActionBar actionBar = getSupportActionBar();
			// Mirrors the swipe onto the action bar; the tab listener then asks the pager for the
			// page it already shows.
			actionBar.selectTab(actionBar.getTabAt(position));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private ActionBar.TabListener tabLitener = new ActionBar.TabListener() {
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Moves the pager to the chosen tab's index, which equals the page index because both
			// come from the same array order.
			if (viewPager != null) {
				viewPager.setCurrentItem(tab.getPosition());
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	};
}
