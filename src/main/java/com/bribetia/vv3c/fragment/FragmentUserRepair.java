/*
 * Shows a paged list of repair records fetched through ActionUtil2 for the type passed to the
 * constructor, and opens a completed-order or detail screen when a row is tapped. Every reply
 * comes back through the one passBack listener set in initlayout, which appends rows to the
 * adapter, advances page and hides the footer spinner. Scrolling near the end fetches the next
 * page, while onResume and the adapter's mainPassBack callback reload everything loaded so far in
 * one request of page*size rows. The flags isload and isclear are shared by these paths: isload
 * holds off overlapping scroll loads, and isclear makes the next reply replace the rows instead of
 * extending them.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.RepairDetailActivity;
import com.bribetia.vv3c.activity.RepairOverActivity;
import com.bribetia.vv3c.adapter.RepairAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Repair;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface.OnMainPassBackListener;
import com.bribetia.vv3c.other.Interface.OnPassBackListener2;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentUserRepair extends BaseFragment{
	private RepairAdapter mAdapter;
	/**
	 * size is the number of rows per scroll request, and page is the next page to ask for. page
	 * starts at 1 and goes up by one after each non-empty reply, so with size 8 the first reply
	 * moves page to 2 and the next scroll asks for page 2 of 8 rows.
	 */
	private int size = 8, page = 1,type;
	/**
	 * isload starts true, so no scroll load can begin before the first non-empty reply calls
	 * footer_dismiss. isclear makes the next non-empty reply clear the adapter before it adds
	 * rows.
	 */
	private boolean isload=true,isclear=false;
	private ActionUtil2 mActionUtil;
	protected LayoutInflater mInflater;
	private View footer;
	private ProgressBar pv_loading;
	private TextView tv_state;
	
	
	

	public FragmentUserRepair(){
		super();
	}
	
	public FragmentUserRepair(int type){
		super();
		this.type=type;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The rows are cleared here, and the request below asks for page 1 with page*size rows.
		// After two loaded pages of 8, page is 3, so 24 rows come back in one call. mAdapter and
		// mActionUtil are created in onCreateView, which runs before onResume.
		mAdapter.clear();
		mActionUtil.getUserRepairlist(1, page*size, type);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_old_discover, null);
		mActionUtil = new ActionUtil2(getActivity());
		mAdapter = new RepairAdapter(getActivity());
		mAdapter.setOnMainPassBackListener(new OnMainPassBackListener() {
			
			@Override
			public void mainPassBack() {
				// Unlike onResume, this keeps the old rows on screen until the reload arrives;
				// passBack then clears them because isclear is set.
				isclear=true;
				mActionUtil.getUserRepairlist(1, page*size, type);
			}
		});
		initlayout(layout);
		return layout;
	}
	private void initlayout(final View layout) {
		ListView mListView = (ListView) layout.findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		mActionUtil.setOnPassBackListener(new OnPassBackListener2() {
			
			@Override
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel=(ArrayModel3) model;
				ArrayList<Repair> list=(ArrayList<Repair>) mArrayModel.arraylist;
				// An empty or missing list only toggles the empty view, and page and isload stay
				// as they were.
				if (list == null || list.size() == 0) {
					if (mAdapter.getCount()>0) {
						layout.findViewById(R.id.view_none).setVisibility(View.GONE);
					}else {
						layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
					}
				} else {
					if (isclear) {
						mAdapter.clear();
						isclear = false;
					}
					for (Repair mbean : list) {
						mAdapter.add(mbean);
					}
					if (mAdapter.getCount()>0) {
						layout.findViewById(R.id.view_none).setVisibility(View.GONE);
					}else {
						layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
					page += 1;
					footer_dismiss();
				}
			}
		});
		initlist(mListView);
	}
	
	private void initlist(final ListView mListView) {
		initfoot();
		// The footer is added as a row that cannot be selected, and it counts in the getCount used
		// by the scroll check below.
		mListView.addFooterView(footer, null, false);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Repair mbean = (Repair) mAdapter.getItem(position);
				int status=mbean.getStatus();
				// Status 5 or 6 opens the completed-order screen, and every other status opens the
				// detail screen. Both screens receive the whole Repair as an extra.
				if (status==5||status==6) {
					Intent intent = new Intent(getActivity(),RepairOverActivity.class); // 订单完成
					intent.putExtra(Strs.KEY_Repair, mbean);
					startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity(),RepairDetailActivity.class);
					intent.putExtra(Strs.KEY_Repair, mbean);
					startActivity(intent);
				}		
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the footer, so with 8 rows the count is 9 and loading
					// starts once position 5 or later is visible. The isload test keeps a second
					// request from starting while one is pending.
					if (mListView.getLastVisiblePosition() >= mListView.getCount() - 4 && !isload) {
						footer_loading();
						mActionUtil.getUserRepairlist(page, size, type);;
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	private void initfoot() {
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = mInflater.inflate(R.layout.view_list_footer, null);
		String loadingString = "数据加载中……";
		pv_loading = (ProgressBar) footer.findViewById(R.id.pulllistview_footer_progressbar);
		tv_state = (TextView) footer.findViewById(R.id.pulllistview_footer_hint_textview);
		tv_state.setText(loadingString);
	}
	
	/**
	 * isload is set along with showing the spinner, so scroll events during the request do not
	 * start another one. footer_dismiss clears it again once a non-empty reply arrives.
	 */
	private void footer_loading() {
		isload = true;
		pv_loading.setVisibility(View.VISIBLE);
		
	}

	private void footer_dismiss() {
		isload =false;
		pv_loading.setVisibility(View.GONE);		
	}
}
