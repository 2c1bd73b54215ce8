/*
 * Draws its own circle instead of using the ImageView drawing. onDraw takes the smaller inner side
 * and renders the drawable centre-cropped into a square bitmap. It then paints a circle filled by
 * a BitmapShader on that bitmap, centred in the padded area. The shader is rebuilt only when the
 * drawable object or the size changes. setImageDrawable clears the cached drawable, so the next
 * draw rebuilds.
 */
package com.bribetia.vv3c.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁成正方形，画成内切圆。
 */
public class XCRoundImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 上次裁好的图，图片或大小变了才重做
	private Drawable cachedDrawable;
	private int cachedSize;

	public XCRoundImageView(Context context) {
		super(context);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		// Example: an inner area of 200×120 gives size 120, and the translate below moves the
		// circle 40 px right to centre it.
		int size = Math.min(w, h);
		if (drawable != cachedDrawable || size != cachedSize) {
			paint.setShader(new BitmapShader(squareBitmap(drawable, size),
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			cachedDrawable = drawable;
			cachedSize = size;
		}
		// The shader bitmap starts at the origin, so the canvas is moved rather than the circle,
		// which keeps bitmap and circle aligned.
		float r = size / 2f;
		canvas.save();
		canvas.translate(getPaddingLeft() + (w - size) / 2f, getPaddingTop() + (h - size) / 2f);
		canvas.drawCircle(r, r, r, paint);
		canvas.restore();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Clearing the cache forces a rebuild even when the same Drawable object is set again,
		// which the identity check alone would miss.
		cachedDrawable = null;
		super.setImageDrawable(drawable);
	}

	// 按 centerCrop 把图片画进 size×size 的位图
	private static Bitmap squareBitmap(Drawable drawable, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are saved and restored, so drawing into the bitmap leaves its
		// bounds for other drawing unchanged.
		Rect old = drawable.copyBounds();
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// A drawable with no intrinsic size is stretched over the whole square.
		if (dw <= 0 || dh <= 0) {
			drawable.setBounds(0, 0, size, size);
		} else {
			// Taking the larger ratio makes the image cover the square. For example, 400×200 into
			// 100 gives scale 0.5 and 200×100, so left is -50 and both sides are cut off.
			float scale = Math.max((float) size / dw, (float) size / dh);
			int sw = Math.round(dw * scale);
			int sh = Math.round(dh * scale);
			int left = (size - sw) / 2;
			int top = (size - sh) / 2;
			drawable.setBounds(left, top, left + sw, top + sh);
		}
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}
}
