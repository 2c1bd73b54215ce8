/*
 * Small working replacement for the app's scanner base activity (not part of zxing; written on
 * zxing core). startScanQR() shows the camera preview in the SurfaceView getPreViewId() and
 * decodes preview frames until one holds a code; where no camera can be opened it does nothing.
 * An image picked with getImagePickIntent() is decoded in onActivityResult. Either way the
 * result (null when the image holds no code) goes to decodeResult.
 */
package com.google.zxing;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.common.HybridBinarizer;

public abstract class AbsZXingAct extends ActionBarActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** a picked image is scaled down to at most this many pixels on its longer side */
	private static final int MAX_IMAGE_SIDE = 1024;

	private final Handler mHandler = new Handler();
	private Camera mCamera;
	private boolean mScanning, mHasSurface, mCallbackAdded;

	public abstract int getViewFinderId();

	public abstract int getPreViewId();

	public abstract void decodeResult(Result result, Bitmap barcode);

	public void startScanQR() {
		mScanning = true;
		View v = findViewById(getPreViewId());
		if (!(v instanceof SurfaceView))
			return;
		SurfaceHolder holder = ((SurfaceView) v).getHolder();
		if (!mCallbackAdded) {
			holder.addCallback(this);
			mCallbackAdded = true;
		}
		if (mHasSurface)
			openCamera(holder);
	}

	public Intent getImagePickIntent() {
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.addCategory(Intent.CATEGORY_OPENABLE);
		it.setType("image/*");
		return it;
	}

	@Override
	protected void onPause() {
		mScanning = false;
		releaseCamera();
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		if (mCamera != null)
			return;
		try {
			mCamera = Camera.open();
			if (mCamera == null)
				return;
			// turns the preview with the screen (back camera)
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			int screen = getWindowManager().getDefaultDisplay().getRotation() * 90;
			mCamera.setDisplayOrientation((info.orientation - screen + 360) % 360);
			Camera.Parameters p = mCamera.getParameters();
			if (p.getSupportedFocusModes() != null
					&& p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(p);
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// no camera, no permission, or it is in use: no live scan
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread() {
			@Override
			public void run() {
				Result r = null;
				try {
					r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
				} catch (ReaderException e) {
					// no code in this frame
				}
				final Result result = r;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mScanning || mCamera != camera)
							return;
						// after a result the scan waits for the next startScanQR()
						if (result != null)
							decodeResult(result, null);
						else
							camera.setOneShotPreviewCallback(AbsZXingAct.this);
					}
				});
			}
		}.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mScanning)
			openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		releaseCamera();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Bitmap bitmap = loadImage(data.getData());
		if (bitmap != null)
			decodeResult(decodeImage(bitmap), bitmap);
	}

	private Bitmap loadImage(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_IMAGE_SIDE)
				opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private Result decodeImage(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
