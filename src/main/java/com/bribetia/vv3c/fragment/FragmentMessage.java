/*
 * Lists the user's messages of one type and pages through them on scroll. initlayout requests the
 * first page, and each non-empty reply appends items, advances page and clears isload. When
 * scrolling stops near the end and isload is false, footer_loading sets isload and the next page
 * is requested, so a new request waits for the previous reply. An empty reply leaves isload set,
 * which stops further paging. view_none is shown whenever the adapter holds nothing.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.bribetia.vv3c.adapter.MessageAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Information;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentMessage extends BaseFragment {
	/**
	 * Each request asks for 8 messages; page is the next page to fetch.
	 */
	private int size = 8;
	private int page = 1;
	private String type;
	private TextView tv_state;
	private ProgressBar pv_loading;
	/**
	 * Starts true, so scrolling cannot send a second request before the first reply arrives.
	 */
	private boolean isload = true;
	private View footer;
	private ActionUtil2 mActionUtil;
	private MessageAdapter mAdapter;
	protected LayoutInflater mInflater;
	public FragmentMessage(String type) {
		super();
		this.type = type;
	}
	public FragmentMessage() {
		super();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_old_discover, null);
		mActionUtil = new ActionUtil2(getActivity());
		mAdapter = new MessageAdapter(getActivity());
		initlayout(layout);
		return layout;
	}
	private void initlayout(final View layout) {
		final ListView mListView = (ListView) layout.findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel = (ArrayModel3) model;
				// The reply is taken to be an ArrayModel3 of Information; null entries are
				// skipped.
				ArrayList<Information> list = (ArrayList<Information>) mArrayModel.arraylist;
				if (list != null && list.size() != 0) {
					for (Information mbean : list) {
						if (mbean != null) {
							mAdapter.add(mbean);
						}
					}
					if (mAdapter.getCount() > 0) {
						layout.findViewById(R.id.view_none).setVisibility(View.GONE);
					} else {
						layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
					// Only a non-empty reply advances page and turns scroll loading back on.
					page++;
					footer_dismiss();
				} else {
					// An empty reply keeps isload true, so no later page is requested.
					if (mAdapter.getCount() > 0) {
						layout.findViewById(R.id.view_none).setVisibility(View.GONE);
					} else {
						layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		initlist(mListView);
		mActionUtil.getUserMessage(page, size, type);
	}
	private void initlist(final ListView mListView) {
		initfoot();
		// The footer is added as not selectable, and it counts in getCount.
		mListView.addFooterView(footer, null, false);
		// 点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// With 8 messages plus the footer (count 9), a load starts once position 5 or
					// later is visible.
					if (mListView.getLastVisiblePosition() >= mListView.getCount() - 4) {
						// 加载更多代码
						// 如果任务没在执行，加载下一页
						if (!isload) {
							footer_loading();
							mActionUtil.getUserMessage(page,size, type);
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
	}

	/**
	 * 初始化footer
	 */
	private void initfoot() {
		// Builds the footer once, with a loading hint and a progress bar that footer_loading and
		// footer_dismiss toggle.
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = mInflater.inflate(R.layout.view_list_footer, null);
		String loadingString = "数据加载中……";
		pv_loading = (ProgressBar) footer.findViewById(R.id.pulllistview_footer_progressbar);
		tv_state = (TextView) footer.findViewById(R.id.pulllistview_footer_hint_textview);
		tv_state.setText(loadingString);
	}

	/**
	 * 上滑加载更多
	 */
	private void footer_loading() {
		// Set before the request goes out, so further idle scroll events do not send duplicates.
		isload = true;
		pv_loading.setVisibility(View.VISIBLE);

	}

	/**
	 * 上滑加载更多关闭
	 */
	private void footer_dismiss() {
		isload = false;
		pv_loading.setVisibility(View.GONE);
	}
}
