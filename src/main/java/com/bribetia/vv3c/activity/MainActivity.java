/*
 * Hosts the main screen: a side drawer plus a three-page ViewPager kept in step with a
 * radio-button tab bar and a title text. The drawer is created first because it installs the
 * layout, and every findViewById in initLayout depends on that. Swiping to a page checks the
 * matching radio button and sets the title. Checking a button moves the pager, and each side skips
 * the move when it is already in place, which stops the two listeners from bouncing. onResume
 * refreshes the drawer, and the back key closes it before leaving.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.MainPagerAdapter;
import com.bribetia.vv3c.fragment.FragmentBrandTop;
import com.bribetia.vv3c.fragment.FragmentDiscover;
import com.bribetia.vv3c.fragment.FragmentMy;
import com.bribetia.vv3c.uiview.MainMenuDrawer;

/**
 * 主界面：左侧菜单 + 首页/品牌/发现 三个页面
 */
public class MainActivity extends BaseFragmentActivity {
	private MainMenuDrawer drawer;
	private ViewPager viewPager;
	private RadioGroup rg_indicator;
	private TextView main_text;
	// 与页面顺序一致的标题和按钮
	private final String[] titles = { "首页", "品牌", "发现" };
	private final int[] tabIds = { R.id.main_tabmenu_1, R.id.main_tabmenu_2, R.id.main_tabmenu_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 菜单负责设置activity_main，这里不再调用setContentView
		drawer = new MainMenuDrawer(this);
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录或资料变化后刷新菜单头部
		if (drawer != null) {
			drawer.fresh();
		}
	}

	private void initLayout() {
		main_text = (TextView) findViewById(R.id.main_text);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				drawer.toggleMenu();
			}
		});
		findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
		adapter.add(new FragmentMy());
		adapter.add(new FragmentBrandTop());
		adapter.add(new FragmentDiscover());
		// Setting the offscreen limit to the page count keeps all three fragments alive, so
		// switching tabs never rebuilds them.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				rg_indicator.check(tabIds[position]);
				main_text.setText(titles[position]);
			}
		});

		rg_indicator = (RadioGroup) findViewById(R.id.rg_indicator);
		rg_indicator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: checking the second button sets the pager to page 1, whose
				// onPageSelected checks the same button again; getCurrentItem already equals 1
				// this time, so nothing moves.
				for (int i = 0; i < tabIds.length; i++) {
					if (tabIds[i] == checkedId && viewPager.getCurrentItem() != i) {
						viewPager.setCurrentItem(i, false);
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 菜单打开时先关闭菜单
		if (drawer != null && drawer.isShow()) {
			drawer.toggleMenu();
		} else {
			super.onBackPressed();
		}
	}
}
