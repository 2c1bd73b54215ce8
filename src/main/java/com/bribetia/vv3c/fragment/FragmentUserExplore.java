/*
 * Shows the user's explore entries as a paged list that asks for more when scrolling stops near
 * the bottom. initlayout sets the adapter, registers the response handler on mActionUtil, builds
 * footer and listeners through initlist and then requests page 1. Each response holding at least
 * one entry appends its non-null items, advances page and clears isload through footer_dismiss. An
 * empty or null response returns early and leaves isload unchanged, which ends scroll loading once
 * a scroll-triggered request comes back empty. A tap opens BaikeActivity or an explore screen,
 * chosen from the entry's type.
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
import com.bribetia.vv3c.activity.BaikeActivity;
import com.bribetia.vv3c.activity.Explore2Activity;
import com.bribetia.vv3c.activity.ExploreActivity;
import com.bribetia.vv3c.adapter.ExplorerAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentUserExplore extends BaseFragment
{
    
    private ExplorerAdapter mAdapter;
    private View footer;
    private TextView tv_state;
    private ProgressBar pv_loading;
    protected LayoutInflater mInflater;
    
    private int size = 8;// 每页条数
    /**
     * Next page to request; advanced after every response that holds at least one entry.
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
        mAdapter = new ExplorerAdapter(getActivity());
        page = 1;
        
        initlayout(layout);
        return layout;
    }
    
    private void initlayout(final View layout)
    {
        ListView mListView = (ListView)layout.findViewById(R.id.lv);
        mListView.setAdapter(mAdapter);
        mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2()
        {
            
            @Override
            public void passBack(BaseModel2 model)
            {
                ArrayModel3 mArrayModel = (ArrayModel3)model;
                ArrayList<Explore> list = (ArrayList<Explore>)mArrayModel.arraylist;
                // A null or empty response skips page++ and footer_dismiss, so isload keeps its
                // value; after a scroll-triggered request that value is true and scroll loading
                // stops.
                if (list == null || list.size() == 0)
                {
                    if (mAdapter.getCount() > 0)
                        layout.findViewById(R.id.view_none).setVisibility(View.GONE);
                    else
                        layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
                    
                    return;
                }
                // Null entries are skipped, yet page still advances: a response of three nulls
                // adds no rows but moves page from 1 to 2 and clears isload.
                for (Explore mbean : list)
                {
                    if (mbean != null)
                        mAdapter.add(mbean);
                }
                // With only null entries on the first page the adapter stays empty, so view_none
                // is shown even though page moved on.
                if (mAdapter.getCount() > 0)
                    layout.findViewById(R.id.view_none).setVisibility(View.GONE);
                else
                    layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                page++;
                footer_dismiss();
            }
        });
        
        initlist(mListView);

        // Sent only after the handler and footer are in place, so the reply finds both.
        mActionUtil.getUserExplore(page,size);
        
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
                Explore mBean = (Explore)mAdapter.getItem(position);
                Intent intent;
                System.out.println("----------"+mBean.getType());
                // A null, empty or "3" type opens BaikeActivity; the null test comes first, so
                // equals is never called on a null type. Any other type opens Explore2Activity on
                // API 21 and above and ExploreActivity below.
                if (mBean.getType()==null || mBean.getType().equals("")||mBean.getType().equals("3"))
                {
                    intent = new Intent(getActivity(), BaikeActivity.class);
                }
                else
                {                
                  //区分力版本
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    System.out.println("--------------"+currentapiVersion);
                    if (currentapiVersion>20)
                    {
                        intent = new Intent(getActivity(), Explore2Activity.class);                  
                    }
                    else
                    {
                        intent = new Intent(getActivity(), ExploreActivity.class);
                    }
                    
                }
                Bundle b = new Bundle();
                // The tapped entry itself is passed under Strs.KEY_Explore, with no fresh fetch
                // from the server.
                b.putSerializable(Strs.KEY_Explore, mBean);
                intent.putExtras(b);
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
                        // With 16 rows plus the footer the count is 17, so a load starts once
                        // position 13 or later is visible after scrolling stops; isload blocks
                        // overlapping requests.
                        if (mListView.getLastVisiblePosition() >= mListView.getCount() - 4
                            && !isload)
                        { // 如果是最后一项
                            // Setting isload before the request stops repeated idle events from
                            // sending the same page twice.
                            footer_loading();
                            mActionUtil.getUserExplore( page, size);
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
