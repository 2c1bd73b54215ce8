/*
 * Shows one item passed in as a serialized Explore extra: a header with its title and date, four
 * swipeable web pages for the item's general, guide, use and repair content, and a bottom bar for
 * share, like, collect and comment. Tab clicks and pager swipes both go through onClickIndex,
 * which keeps the pager, the fragments and the tab highlights in step. Two ActionUtil2 instances
 * split the network replies: mActionUtil carries like and collect actions, actionUtilOption
 * fetches the user's like/collect state. Each like or collect reply triggers a fresh state fetch,
 * so the bottom icons follow the latest action.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.MainPagerAdapter;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.bean.UserOption;
import com.bribetia.vv3c.fragment.BaseFragment;
import com.bribetia.vv3c.fragment.FragmentWeb;
import com.bribetia.vv3c.fragment.FragmentWeb5;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.MyViewPager;
import com.bribetia.vv3c.uiview.ShareDialog;
import com.bribetia.vv3c.util.Strs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaikeActivity extends BaseFragmentActivity implements Interface.OnClickButtonListener {

	/**
	 * Fetches the logged-in user's like and collect flags; its listener only updates the two
	 * bottom icons, so these replies never reach the action listener on mActionUtil.
	 */
	ActionUtil2 actionUtilOption;

	private Explore mExplore;
	private MainPagerAdapter adapter;
	private BaseFragment[] fragments;
	private TextView[] tv_menu;
	/**
	 * Page shown at start; onClickIndex keeps it equal to the current page afterwards.
	 */
	private int initIndex = 0;
	private MyViewPager viewPager;
	/**
	 * Sends like and collect requests; both replies arrive at the one listener set in initLayout.
	 */
	private ActionUtil2 mActionUtil;

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baike);
		mActionUtil = new ActionUtil2(this);
		mExplore = (Explore) getIntent().getSerializableExtra(Strs.KEY_Explore);
		actionUtilOption = new ActionUtil2(this);
		initLayout();
		// initOption must run after initLayout, because the reply listener on actionUtilOption is
		// attached there.
		initOption();
	}

	@Override
	public void onClickIndex(int index) {
		initIndex = index;
		fragments[index].OnSelected();
		viewPager.setCurrentItem(index, false);

		for (int i = 0; i < tv_menu.length; i++)
			if (index == i) {
				tv_menu[i].setSelected(true);
			} else {
				tv_menu[i].setSelected(false);
			}
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		// Removes every occurrence of a fixed word from the title before showing it.
		tv_head.setText(mExplore.getTitle().replace("百科", ""));

		TextView tv_time = (TextView) findViewById(R.id.tv_time);

		// addtime is text multiplied by 1000 to get the milliseconds Date expects, so "90" becomes
		// 90000; the long literal keeps the product in long arithmetic. A null or non-numeric
		// value throws NumberFormatException.
		long time = (Long.parseLong(mExplore.getAddtime())) * 1000l;
		Date mDate = new Date(time);
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		tv_time.setText(df.format(mDate));
		
		
		// 赞赞成功回调
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {

				// Serves both like and collect replies, since both requests go through
				// mActionUtil; after the tip toast the state is fetched again so the icons reflect
				// the change.
				Toast.makeText(BaikeActivity.this, model.getTips(), Toast.LENGTH_SHORT).show();
				initOption();
			}
		});
		// 获取用户操作状态成功回调
		actionUtilOption.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {

				// a reply without the user's options leaves the icons as they are
				if (!(model instanceof UserOption)) {
					return;
				}
				UserOption option = (UserOption) model;
				TextView tv_menu0 = (TextView) findViewById(R.id.bottm_menu1);
				TextView tv_menu1 = (TextView) findViewById(R.id.bottm_menu2);
				// bottm_menu1 is the like button and bottm_menu2 the collect button, matching the
				// click handlers in initBotton.
				tv_menu0.setSelected(option.isLike() ? true : false);
				tv_menu1.setSelected(option.isCollect() ? true : false);
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		viewPager = (MyViewPager) findViewById(R.id.main_pager);

		adapter = new MainPagerAdapter(getSupportFragmentManager());

		fragments = new BaseFragment[4];
		// API levels 21 and up get FragmentWeb5, older ones FragmentWeb; each fragment receives
		// the constant 1 and one content string of the item, in the same order as the four tabs.
		if (Build.VERSION.SDK_INT > 20) {
			fragments[0] = new FragmentWeb5(1, mExplore.getGeneral());
			fragments[1] = new FragmentWeb5(1, mExplore.getGuide());
			fragments[2] = new FragmentWeb5(1, mExplore.getUse());
			fragments[3] = new FragmentWeb5(1, mExplore.getRepair());
		} else {
			fragments[0] = new FragmentWeb(1, mExplore.getGeneral());
			fragments[1] = new FragmentWeb(1, mExplore.getGuide());
			fragments[2] = new FragmentWeb(1, mExplore.getUse());
			fragments[3] = new FragmentWeb(1, mExplore.getRepair());
		}

		adapter.add(fragments[0]);
		adapter.add(fragments[1]);
		adapter.add(fragments[2]);
		adapter.add(fragments[3]);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				onClickIndex(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Called after the four adds, so the limit equals the page count and every page stays
		// created while swiping between them.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setAdapter(adapter);

		tv_menu = new TextView[4];

		tv_menu[0] = (TextView) findViewById(R.id.tv_tab_menu0);
		tv_menu[1] = (TextView) findViewById(R.id.tv_tab_menu1);
		tv_menu[2] = (TextView) findViewById(R.id.tv_tab_menu2);
		tv_menu[3] = (TextView) findViewById(R.id.tv_tab_menu3);

		for (int i = 0; i < tv_menu.length; i++) {
			final int cur = i;
			tv_menu[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onClickIndex(cur);
				}
			});
		}
		// Must come after both arrays are filled, since onClickIndex indexes fragments and
		// tv_menu; with initIndex 0 the first tab starts selected.
		onClickIndex(initIndex);

		initBotton();

	}

	/**
	 * 用户百科操作(赞、收藏)
	 */
	private void initOption() {
		// Only logged-in users have a like/collect state to fetch; for guests no request is sent
		// and the icons keep their current state.
		if (isLogin()) {
			actionUtilOption.getBaiKeUserOption(mExplore.getId());
		}
	
	}

	private void initBotton() {
		findViewById(R.id.bottm_menu0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The share link is formed by appending the item id to a fixed page address; the
				// app name, the title and the background image are passed along with it.
				ShareDialog as = new ShareDialog(BaikeActivity.this, "http://h5b.example/baike?id="
						+ mExplore.getId(), getString(R.string.app_name), mExplore.getTitle(), mExplore
						.getBackground());
				as.show();

			}
		});
		findViewById(R.id.bottm_menu1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Like, collect and comment all send guests to LoginActivity instead of acting;
				// after logging in the user has to tap again.
				if (!isLogin()) {
					Intent mIntent = new Intent(BaikeActivity.this, LoginActivity.class);
					startActivity(mIntent);
				} else {
					mActionUtil.getBaikeLike(mExplore.getId());	
				}
			}
		});
		findViewById(R.id.bottm_menu2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isLogin()) {
					Intent mIntent = new Intent(BaikeActivity.this, LoginActivity.class);
					startActivity(mIntent);
				} else {
					mActionUtil.getCollectionDo(mExplore.getId());
				}
			}
		});
		findViewById(R.id.bottm_menu3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!isLogin()) {
					Intent mIntent = new Intent(BaikeActivity.this, LoginActivity.class);
					startActivity(mIntent);
				} else {
					// Passes the item id under KEY_COMMECT_ID, which BaikeCommectActivity reads
					// with getString in its onCreate.
					Intent mIntent = new Intent(BaikeActivity.this, BaikeCommectActivity.class);
					mIntent.putExtra(Strs.KEY_COMMECT_ID, mExplore.getId());
					startActivity(mIntent);
				}
			}
		});
	}

	/**
	 * A user counts as logged in when a non-empty UNAME value is stored; a missing or empty value
	 * means guest.
	 */
	boolean isLogin() {
		String username = new SharedStore(this.getBaseContext()).getString("UNAME", "");
		if (username != null && !username.equals("")) {
			return true;
		} else
			return false;
	}

}
