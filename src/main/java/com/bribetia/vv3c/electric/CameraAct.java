/*
 * Drives one invoice photo: init sizes the on-screen frame and asks for the camera permission, a
 * button tap asks CameraHelper to shoot, and onCapture either returns the file path and closes or
 * re-arms the screen. The capture button is the only shared state; it is off while a shot is
 * pending.
 */
package com.bribetia.vv3c.electric;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.camera.CameraHelper;
import com.camera.MaskSurfaceView;
import com.camera.OnCaptureCallback;

/**
 * 拍摄发票照片
 * 
 * The preview shows a frame for the invoice; the photo is saved by CameraHelper and its path is
 * answered with result code 1001 in "picPath".
 */
public class CameraAct extends BaseActivity implements View.OnClickListener, OnCaptureCallback {

	/**
	 * Callers must check for this code, not RESULT_OK, when reading "picPath".
	 */
	private static final int RESULT_PHOTO = 1001;
	private static final int REQUEST_PERMISSION = 1;

	private View btnCapture;

	@Override
	public int getContentView() {
		return R.layout.act_camera;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("拍照");
		// 发票框: 屏幕宽的 9/10, 高为宽的 2/3
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// On a screen 1080 pixels wide, the frame is 972 wide and 972*2/3 = 648 high; integer
		// division drops any fraction.
		int width = dm.widthPixels * 9 / 10;
		((MaskSurfaceView) findViewById(R.id.surfaceView)).setMaskSize(width, width * 2 / 3);
		btnCapture = findViewById(R.id.btnCapture);
		btnCapture.setOnClickListener(this);

		// The request is asynchronous; its answer comes back in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults is empty when the request is cancelled, hence the length check before
		// reading index 0.
		if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// the preview opened the camera before it was allowed to
			recreate();
		}
	}

	@Override
	public void onClick(View v) {
		// Disabling the button blocks a second tap from starting another capture before onCapture
		// runs.
		btnCapture.setEnabled(false);
		CameraHelper.getInstance().tackPicture(this);
	}

	@Override
	public void onCapture(boolean success, String filepath) {
		if (success) {
			Intent data = new Intent();
			data.putExtra("picPath", filepath);
			setResult(RESULT_PHOTO, data);
			finish();
		} else {
			showToast("拍照失败");
			btnCapture.setEnabled(true);
			// After a failed shot the preview is restarted so the user can try again with the
			// re-enabled button.
			CameraHelper.getInstance().startPreview();
		}
	}
}
