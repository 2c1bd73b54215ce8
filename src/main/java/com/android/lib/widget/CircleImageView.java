/*
 * Draws the image as a filled circle in place of ImageView's normal drawing. onDraw turns the
 * current drawable into a Bitmap, wraps it in a clamped BitmapShader and paints a circle with it.
 * The bitmap and shader are rebuilt only when getDrawable returns a different object. Each frame
 * only recomputes the shader matrix from the view size and padding.
 */
package com.android.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像):图片按centerCrop裁进控件内最大的圆
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private Drawable mDrawable;
	private Bitmap mBitmap;
	private BitmapShader mShader;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// This is a reference comparison, so the cache follows swaps of the Drawable object, such
		// as a new setImageResource call.
		if (d != mDrawable) { // 图片换了才重新取Bitmap
			mDrawable = d;
			mBitmap = toBitmap(d);
			mShader = mBitmap == null ? null : new BitmapShader(mBitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapPaint.setShader(mShader);
		}
		if (mBitmap == null) {
			return;
		}
		// The content area excludes padding; the circle is the largest one that fits, centred in
		// that area.
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// 短边缩放到圆的直径,居中
		float scale = 2 * radius / Math.min(bw, bh);
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bw * scale / 2f, cy - bh * scale / 2f);
		// Because the short side equals the diameter and the image is centred, the circle always
		// lies inside the scaled bitmap, and CLAMP never stretches edge pixels into it.
		mShader.setLocalMatrix(mShaderMatrix);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
	}

	private Bitmap toBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// A drawable with no intrinsic size is rendered at the view's size. Before layout that
		// size is 0, so toBitmap returns null and nothing is drawn.
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 画完恢复原bounds,ImageView自己还要用
		Rect old = d.copyBounds();
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		d.setBounds(old);
		return bitmap;
	}
}
