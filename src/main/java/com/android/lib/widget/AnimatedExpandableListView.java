/*
 * Adds fade animations when groups of an ExpandableListView expand or collapse. On expand, the
 * view marks the group in the adapter, and the adapter's final getChildView fades in each child
 * bound for that group until a delayed call clears the mark. On collapse, the group's visible
 * children fade out first, and the real collapse is posted after the same delay. The fade-in only
 * happens when the adapter extends the nested AnimatedExpandableListAdapter; the collapse fade
 * does not depend on the adapter.
 */
package com.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带动画的ExpandableListView:展开时子项淡入,收起时子项先淡出再收起。
 * 适配器须继承 AnimatedExpandableListAdapter。
 */
public class AnimatedExpandableListView extends ExpandableListView {

	/**
	 * Milliseconds, used both for the fades and for the posted delays, so each delayed call lands
	 * as its fade ends.
	 */
	private static final int ANIMATION_DURATION = 200;

	private AnimatedExpandableListAdapter mAdapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type leaves mAdapter null, and expandGroupWithAnimation then expands
		// with no fade-in.
		mAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter
				: null;
	}

	/**
	 * 展开,新出现的子项淡入
	 */
	public boolean expandGroupWithAnimation(final int groupPos) {
		if (mAdapter != null) {
			// The group is marked before expandGroup runs, so children bound during that expansion
			// see the mark and fade in.
			mAdapter.mAnimatingGroup = groupPos;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyGroupExpanded(groupPos);
				}
			}, ANIMATION_DURATION);
		}
		// The expansion itself happens at once; only the clearing of the mark is delayed.
		return expandGroup(groupPos);
	}

	/**
	 * 可见的子项淡出后收起;没有可见子项时直接收起
	 */
	public boolean collapseGroupWithAnimation(final int groupPos) {
		boolean animated = false;
		int first = getFirstVisiblePosition();
		// getChildCount counts only the rows on screen, so first + i turns each into a flat list
		// position.
		for (int i = 0; i < getChildCount(); i++) {
			long packed = getExpandableListPosition(first + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(packed) == groupPos) {
				Animation fadeOut = new AlphaAnimation(1f, 0f);
				fadeOut.setDuration(ANIMATION_DURATION);
				// 保持透明直到收起;复用时getChildView会清掉
				fadeOut.setFillAfter(true);
				getChildAt(i).startAnimation(fadeOut);
				animated = true;
			}
		}
		// No row of this group is on screen, for example because it is scrolled away, so there is
		// nothing to wait for.
		if (!animated) {
			return collapseGroup(groupPos);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				collapseGroup(groupPos);
			}
		}, ANIMATION_DURATION);
		// Returns true before the collapse has happened, while the direct path returns
		// collapseGroup's own result.
		return true;
	}

	/**
	 * 子项由 getRealChildView/getRealChildrenCount 提供,动画由这里统一加上
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/** 正在展开动画中的组,-1为无 */
		private int mAnimatingGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		/**
		 * 该组已展开完毕:清掉它的动画状态,之后重新绑定的子项不再淡入
		 */
		public void notifyGroupExpanded(int groupPosition) {
			// The mark is cleared only if it still names this group, so a group expanded later,
			// within the delay, keeps its fade.
			if (mAnimatingGroup == groupPosition) {
				mAnimatingGroup = -1;
			}
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = getRealChildView(groupPosition, childPosition, isLastChild, convertView,
					parent);
			if (groupPosition == mAnimatingGroup) {
				Animation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(ANIMATION_DURATION);
				v.startAnimation(fadeIn);
			} else {
				// A reused view can still carry the fade-out kept by setFillAfter; clearing it
				// makes the view visible again.
				v.clearAnimation();
			}
			return v;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
