/*
 * Shows a paged list of discover items of one type, fetched 8 per request through ActionUtil2.
 * onCreateView resets paging and calls initlayout, which registers the result callback, adds the
 * loading footer and scroll listener, and requests page 1. Each non-empty result is appended,
 * advances page and clears isload. Scrolling near the end while isload is false requests the next
 * page. Tapping an item opens a detail activity chosen by platform version.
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

/**
 * Paged discover list for one type. The type is kept in the arguments, so a fragment that the
 * system re-creates through the no-argument constructor still has it.
 */
@SuppressLint("ValidFragment")
public class FragmentOldDiscover extends BaseFragment {
	private DiscoverAdapter mAdapter;
	private int size = 8;
	private int page = 1;

	private View footer;
	/**
	 * True while a request is pending. It starts true, so no scroll-triggered request runs before
	 * the first result arrives.
	 */
	private boolean isload = true;
	private ActionUtil2 mActionUtil;
	private String type;


	protected LayoutInflater mInflater;
	private ProgressBar pv_loading;
	private TextView tv_state;

	public FragmentOldDiscover() {
	}

	public FragmentOldDiscover(String type) {
		this.type = type;
		Bundle b = new Bundle();
		b.putString("type", type);
		setArguments(b);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_old_discover, null);

		mActionUtil = new ActionUtil2(getActivity());
		mAdapter = new DiscoverAdapter(getActivity());
		// The arguments must carry "type"; the one-argument constructor puts it there.
		type = getArguments().getString("type");
		page = 1;
		isload = true;
		
		initlayout(layout);
		return layout;
	}

	@SuppressWarnings("unchecked")
	private void initlayout(final View layout) {
		final ListView mListView = (ListView) layout.findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel =  (ArrayModel3) model;
		        ArrayList<Discover> list = (ArrayList<Discover>) mArrayModel.arraylist;
				// For an empty or missing page, the empty view shows only if nothing is listed
				// yet. The method returns before footer_dismiss, so isload stays true and
				// scrolling requests no further pages.
				if (list == null || list.size() == 0) {
					if (mAdapter.getCount() > 0) {
						layout.findViewById(R.id.view_none).setVisibility(
								View.GONE);
					} else {
						layout.findViewById(R.id.view_none).setVisibility(
								View.VISIBLE);
					}
					return;
				}
				for (Discover mbean : list) {
					mAdapter.add(mbean);
				}
				if (mAdapter.getCount() > 0) {
					layout.findViewById(R.id.view_none).setVisibility(View.GONE);
				} else {
					layout.findViewById(R.id.view_none)
							.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				// Advanced only after a non-empty page, so the next request asks for the following
				// page.
				page++;
				footer_dismiss();
			}

		});
		initlist(mListView);
		// 获取数据
		mActionUtil.getDiscoverList(type, page, size);
	}

	private void initlist(final ListView mListView) {
		initfoot();
		// The footer is not selectable, so taps on it never reach the item listener.
		mListView.addFooterView(footer, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Discover dbean = (Discover) mAdapter.getItem(arg2);
				Intent intent ;
				// API 21 and above open DiscoverDetail2Activity, older versions
				// DiscoverDetailActivity. Both receive the item as an extra.
				if( Build.VERSION.SDK_INT > 20){
				 intent = new Intent(getActivity(),
						DiscoverDetail2Activity.class);
				}else{
					intent = new Intent(getActivity(),
							DiscoverDetailActivity.class);
				}
				intent.putExtra(Strs.KEY_discover, dbean);
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// 滚动监听
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the footer. With 16 items the count is 17, so loading
					// starts once position 13 or later is visible.
					if (mListView.getLastVisiblePosition() >= mListView
							.getCount() - 4 && !isload) {
						footer_loading();
						mActionUtil.getDiscoverList(type, page, size);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

	}

	private void initfoot() {
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		footer = mInflater.inflate(R.layout.view_list_footer, null);
		String loadingString = "数据加载中……";
		pv_loading = (ProgressBar) footer
				.findViewById(R.id.pulllistview_footer_progressbar);
		tv_state = (TextView) footer
				.findViewById(R.id.pulllistview_footer_hint_textview);
		tv_state.setText(loadingString);
	}

	/**
	 * Marks a request as pending and shows the spinner; footer_dismiss reverses both when a page
	 * arrives.
	 */
	private void footer_loading() {
		isload = true;
		pv_loading.setVisibility(View.VISIBLE);
	}

	private void footer_dismiss() {
		isload = false;
		pv_loading.setVisibility(View.GONE);
	}

}
