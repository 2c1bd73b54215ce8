/*
 * Builds a three-tab screen in which every tab hosts an ActivitySubFragment. Each fragment learns
 * which tab it is from a "tabValue" argument that holds the tab's label. Tab indicators are
 * inflated text views, and the whole tab bar's background changes to a per-tab drawable whenever
 * the current tab changes.
 */
package com.bribetia.vv3c.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.lib.app.BaseFragment;
import com.android.lib.widget.FragmentTabHost;
import com.bribetia.vv3c.R;

/**
 * 活动主界面
 */
public class ActivitiesFragment extends BaseFragment {
	private FragmentTabHost mTabHost;  
	private String[] mTextviewArray = {"新品发布","产品测试","家电知识"};  
	/**
	 * This array is read in parallel with mTextviewArray and tabDrawableId by index. The loop runs
	 * over this array's length, so the other two need at least as many entries.
	 */
	private Class<?>[] fragmentArray = {ActivitySubFragment.class,ActivitySubFragment.class,ActivitySubFragment.class};  
	private int[] tabDrawableId = {R.drawable.btn_tab1_selected, R.drawable.btn_tab2_selected, R.drawable.btn_tab3_selected};
	@Override
	protected void init(View v) {
		// tab
		mTabHost = (FragmentTabHost)v.findViewById(android.R.id.tabhost);  
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);  
        for(int i = 0; i < fragmentArray.length; i++){  
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));  
            // 将Tab按钮添加进Tab选项卡中  
            Bundle b = new Bundle();
            b.putString("tabValue", mTextviewArray[i]);
            mTabHost.addTab(tabSpec, fragmentArray[i], b);  
        }  
        // 设置Tab按钮的背景  
        final TabWidget tabWidget = mTabHost.getTabWidget();  
        tabWidget.setDividerDrawable(null);
        // Starts with the first drawable because the first added tab is the current one.
        tabWidget.setBackgroundResource(tabDrawableId[0]);
        
		// 选项卡点击事件
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The tab index, not the tab tag, picks the drawable: selecting the second tab
				// gives 1 and btn_tab2_selected.
				int tabID = mTabHost.getCurrentTab();
				tabWidget.setBackgroundResource(tabDrawableId[tabID]);
			}
		});
	}

	
	@Override
	public int getContentView() {
		return R.layout.tabviw_as_header;
	}
	
	private View getTabItemView(int index) {
        TextView textView = (TextView) View.inflate(getActivity(), R.layout.tabveiw_textview_item, null);
        textView.setText(mTextviewArray[index]);
        return textView;
    }

}
