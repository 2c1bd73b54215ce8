package com.bribetia.vv3c.electric;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.lib.app.BaseActivity;
import com.android.lib.app.Log;
import com.bribetia.vv3c.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 拍摄发票照片
 * 
 * The system camera writes the photo into a new MediaStore item (a content uri, so no file uri is
 * exposed); it is then copied into the app's own pictures dir and the item removed. "使用照片"
 * answers result code 1001 with the file's path in "picPath".
 */
public class CameraAct extends BaseActivity implements View.OnClickListener {

	private static final int RESULT_PHOTO = 1001;
	private static final int REQUEST_CAPTURE = 1;
	private static final int REQUEST_PERMISSION = 2;

	private ImageView ivPhoto;
	private Button btnUse;

	/** MediaStore item the camera is writing into, null when no capture is pending */
	private Uri pendingUri;
	/** 已拍好的照片路径 */
	private String picPath;

	@Override
	public int getContentView() {
		return R.layout.act_camera;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("拍照");
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		btnUse = (Button) findViewById(R.id.btnUsePhoto);
		findViewById(R.id.btnRetake).setOnClickListener(this);
		btnUse.setOnClickListener(this);

		if (savedInstanceState != null) {
			// recreated while the camera was in front
			pendingUri = savedInstanceState.getParcelable("pendingUri");
			picPath = savedInstanceState.getString("picPath");
			showPhoto();
		} else {
			takePhoto();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("pendingUri", pendingUri);
		outState.putString("picPath", picPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetake:
			takePhoto();
			break;
		case R.id.btnUsePhoto:
			Intent data = new Intent();
			data.putExtra("picPath", picPath);
			setResult(RESULT_PHOTO, data);
			finish();
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		// Camera permission is needed because the manifest declares it; below Android 10 writing
		// a MediaStore item also needs storage permission.
		ArrayList<String> missing = new ArrayList<String>();
		missing.add(Manifest.permission.CAMERA);
		if (Build.VERSION.SDK_INT < 29) {
			missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		for (int i = missing.size() - 1; i >= 0; i--) {
			if (ContextCompat.checkSelfPermission(this, missing.get(i)) == PackageManager.PERMISSION_GRANTED) {
				missing.remove(i);
			}
		}
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSION);
			return;
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "ticket_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			pendingUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			Log.e("CameraAct", e.getMessage(), e);
			pendingUri = null;
		}
		if (pendingUri == null) {
			showToast("无法保存照片");
			finishIfNoPhoto();
			return;
		}
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);
		it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(it, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			deletePending();
			showToast("没有可用的相机");
			finishIfNoPhoto();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSION) {
			return;
		}
		for (int r : grantResults) {
			if (r != PackageManager.PERMISSION_GRANTED) {
				showToast("没有相机权限, 无法拍照");
				finishIfNoPhoto();
				return;
			}
		}
		// an empty result means the request was interrupted
		if (grantResults.length > 0) {
			takePhoto();
		} else {
			finishIfNoPhoto();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		if (resultCode == RESULT_OK && pendingUri != null) {
			String path = copyPending();
			if (path != null) {
				picPath = path;
			} else {
				showToast("拍照失败");
			}
		}
		deletePending();
		showPhoto();
		// backing out of the first capture closes this screen too
		finishIfNoPhoto();
	}

	/**
	 * Copies the captured photo into the app's pictures dir.
	 * 
	 * @return the file's path, or null if nothing was written
	 */
	private String copyPending() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(getFilesDir(), "pictures");
		}
		dir.mkdirs();
		File file = new File(dir, "ticket_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		long total = 0;
		try {
			in = getContentResolver().openInputStream(pendingUri);
			if (in != null) {
				out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					total += len;
				}
			}
		} catch (Exception e) {
			Log.e("CameraAct", e.getMessage(), e);
			total = 0;
		} finally {
			close(in);
			close(out);
		}
		if (total == 0) {
			file.delete();
			return null;
		}
		return file.getAbsolutePath();
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	private void deletePending() {
		if (pendingUri != null) {
			try {
				getContentResolver().delete(pendingUri, null, null);
			} catch (Exception e) {
				Log.e("CameraAct", e.getMessage(), e);
			}
			pendingUri = null;
		}
	}

	private void showPhoto() {
		btnUse.setEnabled(picPath != null);
		if (picPath == null) {
			return;
		}
		// Decoded at a reduced size for the preview; the caller reads the full file.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		int sample = 1;
		while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		ivPhoto.setImageBitmap(BitmapFactory.decodeFile(picPath, options));
	}

	private void finishIfNoPhoto() {
		if (picPath == null) {
			finish();
		}
	}
}
