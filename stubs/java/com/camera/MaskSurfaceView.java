/*
 * Small working replacement for the masked camera preview of the camera widget (a custom
 * library, not rebuilt): a SurfaceView that shows CameraHelper's preview while the view is on
 * screen, under a mask that darkens all but a centred frame of setMaskSize().
 */
package com.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MaskSurfaceView extends android.widget.FrameLayout implements SurfaceHolder.Callback {

	private final SurfaceView surfaceView;
	private final MaskView maskView;

	public MaskSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		maskView = new MaskView(context);
		addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Size in pixels of the clear frame in the middle. */
	public void setMaskSize(int width, int height) {
		maskView.maskWidth = width;
		maskView.maskHeight = height;
		maskView.invalidate();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// the camera is held only while the window is shown (also covers attach and detach)
		if (visibility == VISIBLE)
			CameraHelper.getInstance().open(getContext(), surfaceView.getHolder());
		else
			CameraHelper.getInstance().release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CameraHelper.getInstance().setPreviewDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private static class MaskView extends View {
		int maskWidth, maskHeight;
		private final Paint shade = new Paint();
		private final Paint frame = new Paint();

		MaskView(Context context) {
			super(context);
			shade.setColor(0x99000000);
			frame.setColor(0xffffffff);
			frame.setStyle(Paint.Style.STROKE);
			frame.setStrokeWidth(2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			if (maskWidth <= 0 || maskHeight <= 0)
				return;
			int left = (w - Math.min(maskWidth, w)) / 2, top = (h - Math.min(maskHeight, h)) / 2;
			int right = w - left, bottom = h - top;
			canvas.drawRect(0, 0, w, top, shade);
			canvas.drawRect(0, bottom, w, h, shade);
			canvas.drawRect(0, top, left, bottom, shade);
			canvas.drawRect(right, top, w, bottom, shade);
			canvas.drawRect(left, top, right, bottom, frame);
		}
	}
}
