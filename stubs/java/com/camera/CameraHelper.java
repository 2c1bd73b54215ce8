/*
 * Small working replacement for the camera helper of the masked-preview camera widget (a custom
 * library, not rebuilt), on android.hardware.Camera. MaskSurfaceView opens the back camera while
 * it is shown and hands it its SurfaceHolder; tackPicture() saves the JPEG in the app's
 * files/pictures dir. With no camera (or none that opens) tackPicture() answers
 * onCapture(false, null).
 */
package com.camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraHelper {

	public enum Flashlight { ON, OFF }

	/** "on" or "off": the flash mode last asked for */
	public String flashlightStatus = "off";

	private static CameraHelper instance;

	private Camera camera;
	private File dir;

	public static synchronized CameraHelper getInstance() {
		if (instance == null)
			instance = new CameraHelper();
		return instance;
	}

	/** Opens the back camera for MaskSurfaceView; the preview starts once the surface exists. */
	void open(Context context, SurfaceHolder holder) {
		dir = new File(context.getFilesDir(), "pictures");
		if (camera == null) {
			try {
				if (Camera.getNumberOfCameras() > 0)
					camera = Camera.open();
			} catch (RuntimeException e) {
				// in use or no permission
				camera = null;
			}
			applyFlashlight();
		}
		if (holder.getSurface() != null && holder.getSurface().isValid())
			setPreviewDisplay(holder);
	}

	void setPreviewDisplay(SurfaceHolder holder) {
		if (camera == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// the preview stays dark
		}
	}

	void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void setFlashlight(Flashlight flashlight) {
		flashlightStatus = flashlight == Flashlight.ON ? "on" : "off";
		applyFlashlight();
	}

	private void applyFlashlight() {
		if (camera == null)
			return;
		try {
			Camera.Parameters p = camera.getParameters();
			String mode = "on".equals(flashlightStatus) ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
			List<String> modes = p.getSupportedFlashModes();
			if (modes != null && modes.contains(mode)) {
				p.setFlashMode(mode);
				camera.setParameters(p);
			}
		} catch (RuntimeException e) {
			// no flash
		}
	}

	public void startPreview() {
		if (camera == null)
			return;
		try {
			camera.startPreview();
		} catch (RuntimeException e) {
		}
	}

	/** Takes a JPEG (the preview stops) and answers on the main thread. */
	public void tackPicture(final OnCaptureCallback callback) {
		if (camera == null) {
			callback.onCapture(false, null);
			return;
		}
		try {
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera c) {
					save(data, callback);
				}
			});
		} catch (RuntimeException e) {
			// e.g. no preview running
			callback.onCapture(false, null);
		}
	}

	private void save(byte[] data, OnCaptureCallback callback) {
		if (data == null) {
			callback.onCapture(false, null);
			return;
		}
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		boolean ok = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			ok = true;
		} catch (IOException e) {
			ok = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ok = false;
				}
			}
		}
		callback.onCapture(ok, file.getAbsolutePath());
	}
}
