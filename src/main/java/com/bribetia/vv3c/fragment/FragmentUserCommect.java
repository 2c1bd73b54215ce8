/*
 * Shows the user's own comments of one kind, picked by the "type" argument, as a paged list that
 * loads more as the user nears the bottom. onCreateView reads the type and hooks a like callback
 * on the adapter. It then builds the footer and listeners in initlist, and initlayout registers
 * the response handler on mActionUtil and requests page 1. Every response passes through that one
 * handler, which adds rows, advances page and calls footer_dismiss to clear isload. The scroll
 * listener asks for the next page only while isload is false and page has not passed PageTotal. A
 * like sends one larger request whose rows replace the shown ones instead of being appended, and
 * tapping a row fetches the full record and opens the detail screen for the type.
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
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.BaikeActivity;
import com.bribetia.vv3c.activity.DiscoverDetail2Activity;
import com.bribetia.vv3c.activity.DiscoverDetailActivity;
import com.bribetia.vv3c.activity.Explore2Activity;
import com.bribetia.vv3c.activity.ExploreActivity;
import com.bribetia.vv3c.adapter.CommectAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Commect;
import com.bribetia.vv3c.bean.Discover;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.List;

/**
 * The lint check is suppressed because of the constructor that takes a type. The type is kept in
 * the arguments, so a fragment that the system recreates through the no-argument constructor
 * still has it.
 */
@SuppressLint("ValidFragment")
public class FragmentUserCommect extends BaseFragment
{
   
    private View layoutView;
    private CommectAdapter mAdapter;
    private View footer;
    private TextView tv_state;
    private ProgressBar pv_loading;
    protected LayoutInflater mInflater;
    
    /**
     * Also serves as the row multiplier when a like reloads everything already shown.
     */
    private int size = 8;// 每页条数
    /**
     * Next page to request: starts at 1 and rises by one after each appended response, but stays
     * put after a like reload, since that reload covers pages already counted.
     */
    private int page = 1;// 页码
    /**
     * Set just before the like reload so the shared response handler clears the adapter first
     * instead of appending copies of rows already shown.
     */
    private boolean isclean = false;// 为true时先清空列表再添加新数据
    /**
     * Starts true so the scroll listener cannot request more before the first response arrives;
     * footer_loading sets it and footer_dismiss clears it.
     */
    private boolean isload = true;// 是否正在加载
    /**
     * Overwritten from every response; stays 0 until the first one arrives.
     */
    private int PageTotal = 0;// 总页数
    
    // 私有变量
    private List<Commect> list;
    /**
     * Holds the list-loading listener set in initlayout; first page, scroll pages and like reloads
     * all go through it and so share one response handler.
     */
    private ActionUtil2 mActionUtil;
    private String id;
    /**
     * "baike" and "discover" are matched by name; likes treat any other value as explore, while
     * taps act only on "baike", "discover" and "explore".
     */
    private String commectType;//类型类型
    
    
    SharedStore mSharedStore;
    public FragmentUserCommect()
    {}
    
    public FragmentUserCommect(String type)
    {
        this.commectType = type;
        Bundle b = new Bundle();
        b.putString("type", type);
        setArguments(b);
    }
    
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        layoutView = inflater.inflate(R.layout.fragment_user_commect, null);
        mActionUtil = new ActionUtil2(getActivity());
        mAdapter = new CommectAdapter(getActivity());
        // Read back from the arguments because the field is null when the system created the
        // fragment through the no-argument constructor.
        commectType = getArguments().getString("type");
        // Each new view starts over from page 1 with isload true until the first response clears
        // it.
        page = 1;
        isload = true;
        // 点赞后按评论的类型发送, 再重新加载已显示的条数
        mAdapter.setOnBackListener(new CommectAdapter.OnBackListener()
        {
            @Override
            public void onBack(String cid)
            {
                // A separate ActionUtil2 carries the like request, so the page-loading listener
                // registered on mActionUtil stays in place.
                ActionUtil2 mActionUtil2 = new ActionUtil2(getActivity());
                mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2()
                {
                    @Override
                    public void passBack(BaseModel2 model)
                    {
                        isclean = true;
                        // Reloads from page 1 with a page size that spans every page loaded so
                        // far. Example: after two appended pages page is 3, so this asks for 2 × 8
                        // = 16 rows; with page still 1, Math.max keeps the request at 8 rows.
                        // Because isclean is set, the handler clears the adapter and leaves page
                        // unchanged.
                        mActionUtil.getUser_Comment(1, Math.max(page - 1, 1) * size, commectType);
                    }
                });
                // The like call follows the type; anything other than "baike" or "discover" goes
                // to the explore call.
                if ("baike".equals(commectType))
                    mActionUtil2.getBaikeCommectUpdo(cid);
                else if ("discover".equals(commectType))
                    mActionUtil2.getDiscoverCommectUpdo(cid);
                else
                    mActionUtil2.getExploreCommectUpdo(cid);
            }
        });
        mSharedStore = new SharedStore(getActivity());
        
        ListView mListView = (ListView)layoutView.findViewById(R.id.lv);
        mListView.setAdapter(mAdapter);
        
        // initlist must run before initlayout: it inflates the footer and sets pv_loading, which
        // footer_dismiss in the response handler touches.
        initlist(mListView);
        initlayout();
        return layoutView;
    }
    
    /**
     * Registers the response handler on mActionUtil and only then sends the request for page 1, so
     * that reply, the scroll-triggered pages and the like reloads all land in the same code.
     */
    private void initlayout()
    {
        mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2()
        {
            
            @Override
            public void passBack(BaseModel2 model)
            {
                ArrayModel3 mArrayModel = (ArrayModel3)model;
                // Taken from every response, so a like reload refreshes it too.
                PageTotal = mArrayModel.mListPage.getTotalPage();
                final List<Commect> commects = (List<Commect>)mArrayModel.arraylist;
                
                // list gathers every item received, reloads included, and feeds only the emptiness
                // test below; adapter rows are kept separately. The first non-null response
                // becomes list itself and later ones are appended to it.
                if (null == list)
                {
                    list = commects;
                }
                else
                {
                    if (commects != null)
                        list.addAll(commects);
                }
                
                // Since list only grows, this early return is reached only while no response has
                // yet delivered an item. It skips footer_dismiss, so isload keeps its value and no
                // scroll load starts.
                if (list == null || list.size() == 0)
                {
                    if (mAdapter.getCount() > 0)
                        layoutView.findViewById(R.id.view_none).setVisibility(View.GONE);
                    else
                        layoutView.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
                    
                    return;
                }
                // An append advances page and a reload does not. Example: with PageTotal 2 and two
                // pages appended, page is 3, so the scroll listener's PageTotal < page test blocks
                // a third request.
                if (isclean)
                {// 是否删除原数据
                    mAdapter.clear();
                    isclean = false;
                }
                else
                {
                    page++;
                }
                // commects may be null here once list already holds items, because the test above
                // checks list, not commects.
                if (commects != null)
                {
                    for (Commect mbean : commects)
                    {
                        mAdapter.add(mbean);
                    }
                }
                if (mAdapter.getCount() > 0)
                    layoutView.findViewById(R.id.view_none).setVisibility(View.GONE);
                else
                    layoutView.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                // Clearing isload here lets the scroll listener request the next page.
                footer_dismiss();
            }
        });
        
        mActionUtil.getUser_Comment(this.page, this.size, this.commectType);

    }
    
    /**
     * Builds the footer and attaches it before any rows arrive, then wires item taps and
     * scroll-triggered loading.
     */
    private void initlist(ListView mListView)
    {
        initfoot();
        // Added as not selectable, so taps on the footer never reach the item listener; since it
        // sits after all rows, a tapped position indexes mAdapter directly.
        mListView.addFooterView(footer, null, false);
        
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Commect mbean = (Commect)mAdapter.getItem(position);
                
                // Each kind fetches the full record by the id stored on the comment and opens its
                // screen only when the fetch returns a model; a null model shows a toast instead.
                // With a type outside the three named ones a tap does nothing.
                if("baike".equals(FragmentUserCommect.this.commectType))
                {
                    // A fresh ActionUtil2 per tap keeps this detail listener off mActionUtil.
                    ActionUtil2 ActionUtiltmp = new ActionUtil2(getActivity());
                    ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2()
                    {
                        @Override
                        public void passBack(BaseModel2 model)
                        {
                            Explore mExplore = (Explore)model;
                            if (mExplore != null)
                            {
                                Intent intent = new Intent(getActivity(), BaikeActivity.class);
                                Bundle b = new Bundle();
                                b.putSerializable(Strs.KEY_Explore, mExplore);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(getActivity(), "百科不存在,可能已经被管理员删除了！", Toast.LENGTH_SHORT).show();
                            }
                            
                        }
                    });                  
                     ActionUtiltmp.getBaikeDetail(mbean.getBaike_id());
                     
                }
                else if("discover".equals(FragmentUserCommect.this.commectType))
                {
                    ActionUtil2 ActionUtiltmp = new ActionUtil2(getActivity());
                    ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2()
                    {
                        @Override
                        public void passBack(BaseModel2 model)
                        {
                            Discover Discover1 = (Discover)model;
                            if (Discover1 != null)
                            {
                                Intent intent;
                                // SDK_INT > 20 means API 21 and above get DiscoverDetail2Activity;
                                // older versions get DiscoverDetailActivity.
                                if (Build.VERSION.SDK_INT>20)
                                {
                                    intent = new Intent(getActivity(), DiscoverDetail2Activity.class);
                                }
                                else
                                {
                                     intent = new Intent(getActivity(), DiscoverDetailActivity.class);
                                }                                                              
                                Bundle b = new Bundle();
                                b.putSerializable(Strs.KEY_discover, Discover1);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(getActivity(), "探索不存在,可能已经被管理员删除了！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    
                    
                    ActionUtiltmp.getDiscoverDetail(mbean.getDiscover_id());
                }
                else if("explore".equals(FragmentUserCommect.this.commectType))
                {
                    ActionUtil2 ActionUtiltmp = new ActionUtil2(getActivity());
                    ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2()
                    {
                        @Override
                        public void passBack(BaseModel2 model)
                        {
                            Explore mExplore = (Explore)model;
                            if (mExplore != null)
                            {
                              //区分力版本
                                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                                System.out.println("--------------"+currentapiVersion);
                                Intent intent ;
                                // As for discover, API 21 and above open Explore2Activity and
                                // older versions ExploreActivity.
                                if (currentapiVersion>20)
                                {
                                     intent = new Intent(getActivity(), Explore2Activity.class);                              
                                }
                                else
                                {
                                     intent = new Intent(getActivity(), ExploreActivity.class);
                                }
                              
                                Bundle b = new Bundle();
                                b.putSerializable(Strs.KEY_Explore, mExplore);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(getActivity(), "发现不存在,可能已经被管理员删除了！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });                  
                     ActionUtiltmp.getExploreDetail(mbean.getExplore_id());
                }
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
                        // getCount includes the footer, so with 16 rows the count is 17 and a load
                        // starts once position 13 or later is visible after scrolling stops.
                        // isload blocks a second request while one is in flight.
                        if (mListView.getLastVisiblePosition() >= mListView.getCount() - 4
                            && !isload)
                        { // 如果是最后一项
                            // Every page has already been loaded; the return ends the whole
                            // callback, not just the switch.
                            if (PageTotal < page)
                                return;
                            // Setting isload before sending stops repeated idle events from
                            // stacking requests for the same page.
                            footer_loading();
                            mActionUtil.getUser_Comment(page, size, commectType);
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
        
    /**
     * The footer view sits below the list. footer_loading and footer_dismiss switch its progress
     * bar on and off.
     */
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
