/*
 * Shows the user's collected discover items as a paged list that asks for the next page when
 * scrolling stops near the bottom. onCreateView resets page and hands the layout to initlayout.
 * initlayout registers the response handler on mActionUtil, attaches footer and listeners through
 * initlist, sets the adapter and requests page 1. Each non-empty response appends its rows,
 * advances page and clears isload through footer_dismiss. An empty one returns early without
 * clearing isload, which ends scroll loading once a scroll-triggered request comes back empty, and
 * tapping a row opens a discover detail screen with that row's object.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.DiscoverDetail2Activity;
import com.bribetia.vv3c.activity.DiscoverDetailActivity;
import com.bribetia.vv3c.adapter.DiscoverAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Discover;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentUserDiscover extends BaseFragment
{
    
    private DiscoverAdapter mAdapter;
    private View footer;
    private TextView tv_state;
    private ProgressBar pv_loading;
    protected LayoutInflater mInflater;
    
    private int size = 8;// 每页条数
    /**
     * Next page to request; advanced only after a response that carried rows.
     */
    private int page = 1;// 页码
    /**
     * Starts true so no scroll load can start before the first response.
     */
    private boolean isload = true;// 是否正在加载
    
    // 私有变量
    private ActionUtil2 mActionUtil;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_old_discover, null);
        
        mActionUtil = new ActionUtil2(getActivity());
        mAdapter = new DiscoverAdapter(getActivity());
        page = 1;
        
        initlayout(layout);
        return layout;
    }
    
    private void initlayout(final View layout)
    {
        ListView mListView = (ListView)layout.findViewById(R.id.lv);
        // Registered before the first request at the end of this method, so that reply reaches
        // this handler.
        mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2()
        {
            
            @Override
            public void passBack(BaseModel2 model)
            {
                ArrayModel3 mArrayModel = (ArrayModel3)model;
                ArrayList<Discover> list = (ArrayList<Discover>)mArrayModel.arraylist;
                // A null or empty page returns before page++ and footer_dismiss, so isload keeps
                // its value; after a scroll-triggered request that value is true, so no further
                // scroll loads start.
                if (list == null || list.size() == 0)
                {
                    if (mAdapter.getCount() > 0)
                        layout.findViewById(R.id.view_none).setVisibility(View.GONE);
                    else
                        layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
                    
                    return;
                }
                for (Discover mbean : list)
                {
                    mAdapter.add(mbean);
                }
                if (mAdapter.getCount() > 0)
                    layout.findViewById(R.id.view_none).setVisibility(View.GONE);
                else
                    layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                page++;
                footer_dismiss();
            }
        });
        
        // initlist adds the footer before setAdapter runs, the order ListView needs for footers on
        // Android versions before 4.4.
        initlist(mListView);
        mListView.setAdapter(mAdapter);
        mActionUtil.getUserDiscoverCollectlist(this.page, this.size);
        
    }
    
    private void initlist(ListView mListView)
    {
        initfoot();
        // Added as not selectable, so taps on the footer never reach the item listener, and row
        // positions map straight to mAdapter indices.
        mListView.addFooterView(footer, null, false);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3)
            {
                
                Discover mbean = (Discover)mAdapter.getItem(position);
                Intent intent;
                // API 21 and above open DiscoverDetail2Activity and older versions
                // DiscoverDetailActivity; either way the list's own Discover object is passed,
                // with no fresh fetch.
                if (Build.VERSION.SDK_INT>20)
                {
                    intent = new Intent(getActivity(), DiscoverDetail2Activity.class);
                }
                else
                {
                     intent = new Intent(getActivity(), DiscoverDetailActivity.class);
                }
                
                intent.putExtra(Strs.KEY_discover, mbean);
                startActivity(intent);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 甩动的时候
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滑动停止的时候
                        // getCount counts the footer too: with 8 rows the count is 9, so a load
                        // starts once position 5 or later is visible after scrolling stops.
                        if (mListView.getLastVisiblePosition() >= mListView.getCount() - 4
                            && !isload )
                        { // 如果是最后一项
                            // Setting isload before the request stops repeated idle events from
                            // sending the same page twice.
                            footer_loading();
                            mActionUtil.getUserDiscoverCollectlist(page, size);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 拖动
                        break;
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                
            }
        });
    }
    
    private void initfoot()
    {
        mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = mInflater.inflate(R.layout.view_list_footer, null);
        
        CharSequence loadingString;
        loadingString = "数据加载中……";
        
        pv_loading = (ProgressBar)footer.findViewById(R.id.pulllistview_footer_progressbar);
        tv_state = (TextView)footer.findViewById(R.id.pulllistview_footer_hint_textview);
        tv_state.setText(loadingString);
    }
    
    /**
     * 数据加载中,显示底部
     */
    private void footer_loading()
    {
        isload = true;
        pv_loading.setVisibility(View.VISIBLE);
    }
    
    /**
     * 数据加载完成,关闭底部
     */
    private void footer_dismiss()
    {
        isload = false;
        pv_loading.setVisibility(View.GONE);
    }
    
}
