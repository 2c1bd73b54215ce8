/*
 * Shows a red rounded count label over the top-right corner of another view. The constructor
 * styles the label and hides it. When a target is given, the target is wrapped in a private
 * FrameLayout subclass that takes the target's old slot, and the label is added on top. A second
 * badge for the same target reuses that wrapper and drops the earlier label. show and hide only
 * toggle visibility, so the caller sets the text.
 */
package com.android.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标:把目标控件包进一个FrameLayout,在右上角显示红底白字的数字,默认隐藏
 */
public class BadgeView extends TextView {

	@SuppressWarnings("deprecation")
	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		// Five dp of horizontal padding, for example 10 px at density 2.
		int padding = (int) (5 * density);
		setPadding(padding, 0, padding, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// The corner radius is 8 dp, scaled the same way as the padding.
		bg.setCornerRadius(8 * density);
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		// findViewById可能还找不到目标(如菜单项未显示),此时只是不显示
		if (target != null) {
			applyTo(target);
		}
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		FrameLayout container;
		// The private type marks a wrapper made by this class, so applying a badge again never
		// nests wrappers.
		if (parent instanceof BadgeContainer) {
			// 已经包过:去掉旧角标,复用容器
			container = (BadgeContainer) parent;
			// Iterating backwards keeps the remaining indexes valid while views are removed.
			for (int i = container.getChildCount() - 1; i >= 0; i--) {
				if (container.getChildAt(i) instanceof BadgeView) {
					container.removeViewAt(i);
				}
			}
		} else {
			// 容器接替目标在父控件中的位置和布局参数
			ViewGroup group = (ViewGroup) parent;
			// The index and layout params are read before removal, so the wrapper takes exactly
			// the target's slot and size.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			group.removeView(target);
			container = new BadgeContainer(getContext());
			group.addView(container, index, lp);
			// The target fills the wrapper, so it keeps the size the old layout params gave it.
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The label is added last, so it is drawn above the target.
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** 包住目标控件和角标的容器 */
	private static class BadgeContainer extends FrameLayout {
		BadgeContainer(Context context) {
			super(context);
		}
	}
}
