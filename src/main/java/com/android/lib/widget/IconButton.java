/*
 * Centres a left compound drawable together with the text. The constructor switches gravity to
 * left when a left drawable exists. onDraw then shifts the whole left-aligned content right by
 * half the free width.
 */
package com.android.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 带图标的按钮:左边的图标(drawableLeft)和文字一起在按钮里居中
 */
public class IconButton extends Button {

	public IconButton(Context context) {
		super(context);
	}

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getCompoundDrawables()[0] != null) {
			// 先靠左排,onDraw里再整体平移到中间
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		// Normal drawing is used if there is no left icon or if gravity was later changed away
		// from left.
		if (left == null || (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT) {
			super.onDraw(canvas);
			return;
		}
		float contentWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding()
				+ getPaint().measureText(getText().toString());
		// Example: width 300, padding 20 on each side, icon 24, drawable padding 8 and text 100
		// give content 132, space 128 and a shift of 64. Text too long to fit gives negative space
		// and no shift.
		float space = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
		canvas.save();
		canvas.translate(Math.max(0, space / 2), 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
