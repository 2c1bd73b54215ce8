/*
 * Small working replacement for the pull-to-refresh library's base view (the original is not
 * served). A vertical LinearLayout holding the real list: a drag past the top shows the header
 * and, once released far enough, refreshes; a drag past the bottom does the same with the footer.
 * The listener is called once until onRefreshComplete(). ptr:ptrMode is read from the layout.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetia.vv3c.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private TextView mHeader, mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing;
	private int mTouchSlop, mIndicatorHeight;
	private float mDownY;
	/** 1 while pulling down from the top, -1 while pulling up from the bottom, 0 otherwise */
	private int mPullDir;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mIndicatorHeight = (int) (48 * getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 1)];
			a.recycle();
		}
		mHeader = createIndicator(context);
		mFooter = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// the inner view takes the layout's attributes (padding too), but not its id or visibility
		setPadding(0, 0, 0, 0);
		mRefreshableView.setId(android.R.id.list);
		mRefreshableView.setVisibility(VISIBLE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createIndicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setVisibility(GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** true when the content is scrolled to its very top */
	protected abstract boolean isReadyForPullStart();

	/** true when the content is scrolled to its very end */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
	}

	protected boolean canPullEnd() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}

	private boolean canPullStart() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	/** Shows the indicator of that end as refreshing and calls the listener, unless already refreshing. */
	protected void startRefresh(boolean fromStart) {
		if (mRefreshing || (mListener == null && mListener2 == null))
			return;
		mRefreshing = true;
		showIndicator(fromStart ? mHeader : mFooter, mIndicatorHeight, fromStart ? "正在刷新..." : "正在加载...");
		if (mListener != null)
			mListener.onRefresh(this);
		else if (fromStart)
			mListener2.onPullDownToRefresh(this);
		else
			mListener2.onPullUpToRefresh(this);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPullDir = 0;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void showIndicator(TextView v, int height, String text) {
		v.setText(text);
		v.getLayoutParams().height = height;
		v.setVisibility(VISIBLE);
		v.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullDir = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPullDir == 0 && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && canPullStart() && isReadyForPullStart())
				mPullDir = 1;
			else if (dy < -mTouchSlop && canPullEnd() && isReadyForPullEnd())
				mPullDir = -1;
		}
		return mPullDir != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullDir == 0)
			return super.onTouchEvent(ev);
		boolean down = mPullDir > 0;
		TextView v = down ? mHeader : mFooter;
		// half the finger's way, at most twice the indicator's height
		int pulled = (int) Math.min(Math.max(mPullDir * (ev.getY() - mDownY) / 2, 0), 2 * mIndicatorHeight);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (pulled < mIndicatorHeight)
				showIndicator(v, pulled, down ? "下拉刷新" : "上拉加载更多");
			else
				showIndicator(v, pulled, down ? "松开刷新" : "松开加载");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullDir = 0;
			v.setVisibility(GONE);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mIndicatorHeight)
				startRefresh(down);
			break;
		}
		return true;
	}
}
