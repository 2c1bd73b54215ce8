/*
 * Paints two stroked arcs on the same square oval: a full grey ring, then a round-capped arc whose
 * length follows the clamped progress. Both setters store the new value and invalidate, so the
 * next onDraw uses it.
 */
package com.bribetia.vv3c.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: 灰色底环, 上面从12点钟方向顺时针画出进度 (0-100)
 */
public class CircleProgressBar extends View {

	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float progress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 6 dp to pixels; for example, density 2 gives a 12 px stroke, shared by both
		// rings.
		float stroke = 6 * getResources().getDisplayMetrics().density;
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(stroke);
		bgPaint.setColor(Color.parseColor("#E5E5E5"));
		fgPaint.setStyle(Paint.Style.STROKE);
		fgPaint.setStrokeWidth(stroke);
		fgPaint.setStrokeCap(Paint.Cap.ROUND);
		fgPaint.setColor(Color.parseColor("#EF933B"));
	}

	/**
	 * @param color 颜色, 如 "#EF933B"
	 */
	public void setProgressFPaintColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		fgPaint.setColor(Color.parseColor(color));
		invalidate();
	}

	/**
	 * @param progress 0-100, values outside are clamped
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(100f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		// The ring is centred and inset by half the stroke so it is not clipped.
		float half = bgPaint.getStrokeWidth() / 2;
		// Example: a 200×100 view with no padding and a 12 px stroke gives size 100 and left 50,
		// so the oval runs from (56,6) to (144,94).
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(oval, 0, 360, false, bgPaint);
		if (progress > 0) {
			// -90 degrees is 12 o'clock, and the sweep is 360 × progress / 100. A progress of 25
			// draws a quarter ring clockwise to 3 o'clock.
			canvas.drawArc(oval, -90, 360 * progress / 100f, false, fgPaint);
		}
	}
}
