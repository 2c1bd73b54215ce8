/*
 * Small working replacement for a custom swipe-to-delete ListView (not served). Each row is a
 * horizontal layout: item_left (as wide as the row) and then a button of setRightViewWidth()
 * pixels, which lies outside the row until a horizontal swipe scrolls the row to show it.
 * Only one row is open at a time; touching another row, scrolling or a data change closes it.
 */
package support.v4.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private int mRightViewWidth;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private int mStartScroll;
	private View mRow, mOpenRow;
	/** mSwiping: this gesture moves a row; mVertical: this gesture scrolls the list */
	private boolean mSwiping, mVertical;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRightViewWidth(int px) {
		mRightViewWidth = px;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					closeOpenRow();
				}
			});
		}
	}

	private void closeOpenRow() {
		if (mOpenRow != null)
			mOpenRow.scrollTo(0, 0);
		mOpenRow = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = mVertical = false;
			int pos = pointToPosition((int) mDownX, (int) mDownY);
			mRow = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			if (mOpenRow != mRow)
				closeOpenRow();
			mStartScroll = mRow == null ? 0 : mRow.getScrollX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Decides once per gesture whether it is a horizontal swipe of a row. */
	private boolean checkSwipe(MotionEvent ev) {
		if (!mSwiping && !mVertical && mRow != null && mRightViewWidth > 0) {
			float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
			if (dy > mTouchSlop && dy >= dx) {
				mVertical = true;
				closeOpenRow();
			} else if (dx > mTouchSlop && dx > dy) {
				mSwiping = true;
			}
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
			// the list stops its own press and scroll handling for this gesture
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping)
			return super.onTouchEvent(ev);
		int x = (int) (mStartScroll + mDownX - ev.getX());
		x = Math.max(0, Math.min(x, mRightViewWidth));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mRow.scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// snaps open or closed, whichever is nearer
			boolean open = x > mRightViewWidth / 2;
			mRow.scrollTo(open ? mRightViewWidth : 0, 0);
			mOpenRow = open ? mRow : null;
			mSwiping = false;
			break;
		}
		return true;
	}
}
