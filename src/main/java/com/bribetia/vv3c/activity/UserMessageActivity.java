/*
 * Shows the user's messages in a paged list: the first page is requested when the screen is built,
 * and later pages are requested when scrolling stops near the bottom. Each response arrives in the
 * single passBack listener, which appends the items, advances the page counter and hides the
 * footer spinner. The isload flag links the two paths, so the scroll listener sends no request
 * while one is outstanding.
 */
package com.bribetia.vv3c.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.List;

public class UserMessageActivity extends BaseActivity {

	private MessageAdapter mAdapter;
	private ActionUtil2 mActionUtil;
	/**
	 * Page size and the next page number to request; page starts at 1 and grows only after a
	 * non-empty page is appended.
	 */
	private int size = 8;
	private int page = 1;
	/**
	 * When true, the next non-empty response replaces the list instead of appending to it and
	 * leaves page unchanged.
	 */
	private boolean isclean = false;
	private View footer;
	private ProgressBar pv_loading;
	private TextView tv_state;
	/**
	 * Starts true, so no scroll-triggered request can go out before the first page arrives;
	 * footer_dismiss clears it and footer_loading sets it again.
	 */
	private boolean isload = true;
	protected LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mActionUtil = new ActionUtil2(this);
		mAdapter = new MessageAdapter(this);
		initLayout();
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getResources().getString(R.string.title_bell));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		final ListView mListView = (ListView) findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);

		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel = (ArrayModel3) model;

				@SuppressWarnings("unchecked")
				List<Information> list = (List<Information>) mArrayModel.arraylist;
				// An empty or missing list only toggles the empty view; the spinner and isload
				// stay as they were, so after an empty page the scroll listener sends no further
				// request.
				if (list == null || list.size() == 0) {
					if (mAdapter.getCount() > 0) {
						findViewById(R.id.view_none).setVisibility(View.GONE);
					} else {
						findViewById(R.id.view_none).setVisibility(View.VISIBLE);
					}
				} else {
					if (isclean) {
						mAdapter.clear();
						isclean = false;
					} else {
						page++;
					}
					for (Information mbean : list) {
						mAdapter.add(mbean);
					}
					if (mAdapter.getCount() > 0) {
						findViewById(R.id.view_none).setVisibility(View.GONE);
					} else {
						findViewById(R.id.view_none).setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
					footer_dismiss();
				}
			}
		});

		initlist(mListView);
		mActionUtil.getUserMessage(page, size, "");
	}

	private void initlist(final ListView mListView) {
		initfoot();
		// Passing false makes the footer non-selectable, so tapping it does not raise an item
		// click.
		mListView.addFooterView(footer, null, false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Information item = (Information) mAdapter.getItem(arg2);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滚动接近底部时加载下一页
					if (mListView.getLastVisiblePosition() >= mListView.getCount() - 4) {
						if (!isload) {
							footer_loading();
							mActionUtil.getUserMessage(page, size, "");
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void initfoot() {
		// 初始化Footer布局
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = mInflater.inflate(R.layout.view_list_footer, null);
		String loadingString = "数据加载中……";
		pv_loading = (ProgressBar) footer.findViewById(R.id.pulllistview_footer_progressbar);
		tv_state = (TextView) footer.findViewById(R.id.pulllistview_footer_hint_textview);
		tv_state.setText(loadingString);
	}

	private void footer_loading() {
		isload = true;
		pv_loading.setVisibility(View.VISIBLE);
	}

	private void footer_dismiss() {
		isload = false;
		pv_loading.setVisibility(View.GONE);
	}

}
