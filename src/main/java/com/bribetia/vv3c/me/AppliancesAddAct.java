/*
 * Shows a three-tab screen for adding an appliance, with one fragment per tab: search, appliance
 * library and custom entry. The tab labels, fragment classes and background drawables sit in three
 * parallel arrays read by the same index. The tab strip's background follows the current tab.
 * Activity results go to the custom-entry fragment while its tab is showing.
 */
package com.bribetia.vv3c.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.lib.app.BaseActivity;
import com.android.lib.widget.FragmentTabHost;
import com.bribetia.vv3c.R;

public class AppliancesAddAct extends BaseActivity implements View.OnClickListener {

	private FragmentTabHost mTabHost;
	/**
	 * Each label is also its tab's tag, and onActivityResult looks up the current fragment by it;
	 * the three arrays must stay the same length and order.
	 */
	private String mTextviewArray[] = { "搜索", "电器库", "自定义" };
	private Class<?> fragmentArray[] = { SearchAddFragment.class, ElectricAddFragment.class, CustomAddFragment.class };
	private int[] tabDrawableId = { R.drawable.btn_tab1_selected, R.drawable.btn_tab2_selected, R.drawable.btn_tab3_selected };
	private int index = 0;

	@Override
	public int getContentView() {
		return R.layout.tabviw_as_header;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle(R.string.appliance_add);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		for (int i = 0, count = fragmentArray.length; i < count; i++) {
			// 为每一个Tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		final TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setDividerDrawable(null);// 去掉分割线
		// Tab 0 is shown first, so its background is applied before any tab change fires.
		tabWidget.setBackgroundResource(tabDrawableId[0]);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The background is chosen by the current tab's position, not by the tag passed
				// in; for example, switching to the third tab applies tabDrawableId[2].
				int tabID = mTabHost.getCurrentTab();
				tabWidget.setBackgroundResource(tabDrawableId[tabID]);
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	private View getTabItemView(int index) {
		this.index = index;
		TextView textView = (TextView) View.inflate(this, R.layout.tabveiw_textview_item, null);
		textView.setText(mTextviewArray[index]);
		return textView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo pick and crop are started through the hosting activity, so their results land
		// here and are handed to the custom-entry fragment when its tab is current.
		int kTab = mTabHost.getCurrentTab();
		Fragment fra = this.getSupportFragmentManager().findFragmentByTag(mTextviewArray[kTab]);

		if (fra != null && fra instanceof CustomAddFragment) {
			((CustomAddFragment) fra).onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
