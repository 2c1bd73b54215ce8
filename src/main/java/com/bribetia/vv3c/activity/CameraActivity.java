/*
 * Runs a capture screen over a masked camera preview: the user takes a photo, sees it, and then
 * keeps, retakes or cancels it. Picture taking goes through the CameraHelper singleton, which
 * reports back through onCapture with a file path kept in filepath. Retake and cancel delete that
 * file; OK finishes with result code 4 and leaves it in place. Each handler switches button and
 * view visibility by hand so that only the actions valid for the current step are shown.
 */
package com.bribetia.vv3c.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.camera.CameraHelper;
import com.camera.MaskSurfaceView;
import com.camera.OnCaptureCallback;
import com.bribetia.vv3c.R;

import java.io.File;

public class CameraActivity extends BaseActivity implements OnCaptureCallback {
	private MaskSurfaceView surfaceview;
	private ImageView imageView;
	private Button btn_capture;
	private Button btn_recapture;
	private Button btn_ok;
	private Button btn_note;
	private Button btn_cancel;
	private String filepath;
	
	
	private void setFlashlightEnabled() {
		// Toggles by reading the helper's status string: "off" turns the flash on, and any other
		// value turns it off.
		if (CameraHelper.getInstance().flashlightStatus.equals("off")) {
			CameraHelper.getInstance().setFlashlight(CameraHelper.Flashlight.ON);
		} else {
			CameraHelper.getInstance().setFlashlight(CameraHelper.Flashlight.OFF);
		}		 
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		
		
		surfaceview = (MaskSurfaceView) findViewById(R.id.surface_view);
		imageView = (ImageView) findViewById(R.id.image_view);
		btn_capture = (Button) findViewById(R.id.btn_capture);
		btn_recapture = (Button) findViewById(R.id.btn_recapture);
		btn_ok =  (Button) findViewById(R.id.btn_ok);
		btn_note =  (Button) findViewById(R.id.btn_note);
		btn_cancel =  (Button) findViewById(R.id.btn_cancel);
		/**
		 * 获取屏幕宽度和高度，相机宽度和高度
		 */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		findViewById(R.id.btn_flash).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setFlashlightEnabled();
			}
		});
		
		findViewById(R.id.btn_note).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(CameraActivity.this, FanbenActivity.class);
				startActivity(intent);
			}
		});
		
		// The box is two thirds of the screen width and three quarters of its height, in integer
		// math: a 1080x1920 screen gives 720x1440. The same size goes to the image view and the
		// mask, so the captured photo shows in the area the mask framed.
		int width = wm.getDefaultDisplay().getWidth() * 4 / 6;
		int height = wm.getDefaultDisplay().getHeight() * 3 / 4;

		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				width, height);
		imageView.setLayoutParams(mParams);

		/**
		 * 计算相机摆正中心，surfaceview中mask大小
		 */
		surfaceview.setMaskSize(width, height);

		/**
		 * 点击拍照
		 */
		btn_capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the after-capture buttons at once; onCapture restores the capture
				// button if the shot fails.
				btn_capture.setVisibility(View.GONE);
				btn_ok.setVisibility(View.VISIBLE);
				btn_recapture.setVisibility(View.VISIBLE);
				CameraHelper.getInstance().tackPicture(CameraActivity.this);
			}
		});

		/**
		 * 重新拍照，销毁文件，开启预览
		 */
		btn_recapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_capture.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.GONE);
				imageView.setVisibility(View.INVISIBLE);
				btn_recapture.setVisibility(View.GONE);
				surfaceview.setVisibility(View.VISIBLE);
				// Removes the rejected photo before the preview restarts; filepath keeps its old
				// value until the next onCapture.
				deleteFile();
				CameraHelper.getInstance().startPreview();
			}
		});

		/**
		 * 提交，返回拍照结果
		 */
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishes with result code 4 and keeps the photo file.
				CameraActivity.this.setResult(4);
				finish();
			}
		});		
		
		/**
		 * 取消，销毁文件，返回取消拍照结果
		 */
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteFile();
				finish();
			}
		});
	}

	/**
	 * 销毁文件
	 */
	private void deleteFile(){
		// Skips a null or empty path, as before any capture, and a file that is already gone.
		if(filepath!= null && !filepath.equals("")){
			File f = new File(filepath);
			if(f.exists()){
				f.delete();
			}
		}
	}
	
	
	@Override
	public void onCapture(boolean success, String filepath) {
		System.out.println(filepath);
		// Stored even on failure, so a later retake or cancel tries to delete whatever that path
		// names.
		this.filepath = filepath;
		String message = "拍照成功";
		// Failure puts the screen back to preview with only the capture button; success hides the
		// preview and shows the saved file decoded at full size.
		if (!success) {
			message = "拍照失败";
			btn_capture.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.GONE);
			btn_recapture.setVisibility(View.GONE);
			CameraHelper.getInstance().startPreview();
			imageView.setVisibility(View.INVISIBLE);
			surfaceview.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			surfaceview.setVisibility(View.GONE);
			imageView.setImageBitmap(BitmapFactory.decodeFile(filepath));
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

}
