/*
 * Turns a horizontal ProgressBar into a ring. onDraw replaces the bar entirely with a light grey
 * full circle and an orange arc that covers progress/max of 360 degrees, starting at the top.
 * Progress and max come from ProgressBar's own state, so setProgress and setMax drive the ring.
 */
package com.android.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆环进度(下载进度):灰色底环上按 progress/max 画一段弧,从12点钟方向顺时针
 */
public class CircularProgressButton extends ProgressBar {

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mStrokeWidth;

	public CircularProgressButton(Context context) {
		this(context, null);
	}

	public CircularProgressButton(Context context, AttributeSet attrs) {
		// 用横向进度条的样式,才是确定进度(setProgress有效)
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		// The stroke is 3 dp, shared by both paints.
		mStrokeWidth = 3 * getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(mStrokeWidth);
		mTrackPaint.setColor(Color.LTGRAY);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(0xFFFFB400);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// 不画横条,只画圆环
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the stroke width lies on each side of the path, so it is subtracted to keep the
		// ring inside the content box. A 100 px box with a 6 px stroke gives radius 47.
		float half = (Math.min(width, height) - mStrokeWidth) / 2f;
		if (half <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		mOval.set(cx - half, cy - half, cx + half, cy + half);
		canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
		int max = getMax();
		// A max of 0 would make the sweep a division by zero, and zero progress would draw only a
		// round-cap dot, so both cases skip the arc.
		if (max > 0 && getProgress() > 0) {
			// -90 degrees is 12 o'clock. Progress 30 of max 120 sweeps 90 degrees clockwise, to 3
			// o'clock.
			canvas.drawArc(mOval, -90, 360f * getProgress() / max, false, mProgressPaint);
		}
	}
}
