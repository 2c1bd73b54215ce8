/*
 * Small working replacement for the pull-to-refresh library's list/grid base (the original is not
 * served): passes the adapter and item clicks to the inner AbsListView, and also starts a
 * load-more when a scroll reaches the last item (modes PULL_FROM_END and BOTH).
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private boolean mAtEnd;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only a list longer than the screen, and only when its end comes into view
		boolean atEnd = visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd && !mAtEnd && canPullEnd())
			startRefresh(false);
		mAtEnd = atEnd;
	}

	@Override
	protected boolean isReadyForPullStart() {
		T lv = getRefreshableView();
		View first = lv.getChildAt(0);
		return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T lv = getRefreshableView();
		View last = lv.getChildAt(lv.getChildCount() - 1);
		return lv.getCount() == 0 || (lv.getLastVisiblePosition() == lv.getCount() - 1 && last != null
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom());
	}
}
