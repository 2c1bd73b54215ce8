/*
 * Shows the user's comments on three pager pages, each a FragmentUserCommect built with a
 * different type string, with a text tab per page. Tabs and swipes both route through
 * onClickIndex. It jumps the pager without animation and colours the chosen tab orange and the
 * rest gray. The call at the end of onCreate sets the starting state.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.MainPagerAdapter;
import com.bribetia.vv3c.fragment.FragmentUserCommect;
import com.bribetia.vv3c.uiview.MyViewPager;

/**
 * 我的评论: 百科、探索、发现三页
 */
public class UserCommectActivity extends BaseFragmentActivity {
	private MyViewPager viewPager;
	private TextView[] tv_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_commect);
		((TextView) findViewById(R.id.tv_head)).setText("我的评论");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
		adapter.add(new FragmentUserCommect("baike"));
		adapter.add(new FragmentUserCommect("discover"));
		adapter.add(new FragmentUserCommect("explore"));
		viewPager = (MyViewPager) findViewById(R.id.main_pager);
		// All three pages stay in memory, so tab switches do not rebuild them.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onClickIndex(position);
			}
		});

		// Index i of this array pairs with page i of the adapter.
		int[] ids = { R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2 };
		tv_menu = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			final int cur = i;
			tv_menu[i] = (TextView) findViewById(ids[i]);
			tv_menu[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onClickIndex(cur);
				}
			});
		}
		onClickIndex(0);
	}

	// 切换页面并高亮对应的标签
	private void onClickIndex(int index) {
		// A tab click triggers onPageSelected, which returns here with the same index and only
		// repeats the highlighting.
		viewPager.setCurrentItem(index, false);
		for (int i = 0; i < tv_menu.length; i++) {
			tv_menu[i].setSelected(i == index);
			tv_menu[i].setTextColor(getResources().getColor(i == index ? R.color.orange : R.color.gray));
		}
	}
}
