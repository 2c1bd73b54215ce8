/*
 * Shows the signed-in user's profile from local shared storage and links to the screens that edit
 * each field. Values are re-read in onResume, so edits made on those screens show on return.
 * Changing the avatar chains four steps: the camera screen, picking the newest photo taken since
 * launch, a background upload, and a server call saving the returned URL. After those steps the
 * URL is stored locally and the view refreshed. Signing out deletes the stored login keys and
 * closes the screen.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 个人资料：头像、昵称、性别、手机、地址、密码，以及退出登录
 */
public class MineActivity extends BaseActivity {
	// 退出登录时要清除的登录信息
	private static final String[] LOGIN_KEYS = { "UNAME", "uid", "PASSWORD", "gender", "Phone", "NIKENAME", "avatar" };
	private static final int REQUEST_CAMERA = 1;
	/**
	 * The camera screen's result is compared against 4, not Activity.RESULT_OK, so any other
	 * result, including a cancel, is ignored.
	 */
	private static final int RESULT_CAMERA_OK = 4;

	private SharedStore mstore;
	private ImageView mine_logo;
	private TextView tv_nikename;
	private TextView tv_gender;
	private TextView tv_phone;
	/**
	 * Recorded right before the camera starts and handed to newestPhoto as the cutoff time.
	 */
	private long cameraStart;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Loading, an empty URI and a failure all show the default head image.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_userhead)
			.showImageForEmptyUri(R.drawable.ic_userhead)
			.showImageOnFail(R.drawable.ic_userhead).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		mstore = new SharedStore(this);
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从修改页面回来时刷新
		fresh();
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("个人资料");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mine_logo = (ImageView) findViewById(R.id.mine_logo);
		tv_nikename = (TextView) findViewById(R.id.tv_mine_nikename);
		tv_gender = (TextView) findViewById(R.id.tv_mine_gender);
		tv_phone = (TextView) findViewById(R.id.tv_mine_phone);

		// 点击头像拍照，上传后设为新头像
		findViewById(R.id.mine_avatar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The timestamp is taken before startActivityForResult, so a photo written during
				// the camera session is newer than it.
				cameraStart = System.currentTimeMillis();
				startActivityForResult(new Intent(MineActivity.this, CameraActivity.class), REQUEST_CAMERA);
			}
		});
		open(R.id.mine_nikename, NikenameSetActivity.class);
		open(R.id.mine_gender, GenderSetActivity.class);
		open(R.id.mine_phone, PhoneSetActivity.class);
		open(R.id.mine_setpassword, PasswordSetActivity.class);
		open(R.id.mine_address, AddressActivity.class);

		findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quit();
			}
		});
	}

	// 点击一行打开对应的修改页面
	private void open(int id, final Class<?> cls) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MineActivity.this, cls));
			}
		});
	}

	/**
	 * Missing keys read as empty text; an empty avatar shows the default head image instead of
	 * calling the loader.
	 */
	private void fresh() {
		tv_nikename.setText(mstore.getString("NIKENAME", ""));
		tv_phone.setText(mstore.getString("Phone", ""));
		tv_gender.setText(genderName(mstore.getString("gender", "")));
		String avatar = mstore.getString("avatar", "");
		if (avatar == null || avatar.equals("")) {
			mine_logo.setImageResource(R.drawable.ic_userhead);
		} else {
			imageLoader.displayImage(avatar, mine_logo, options, animateFirstListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_CAMERA_OK) {
			// 同InvoiceEditActivity：取这次拍照后 files/pictures 下最新的一张
			String path = InvoiceEditActivity.newestPhoto(this, cameraStart);
			// A null path means no suitable photo was found, so nothing is uploaded.
			if (path == null) {
				Toast.makeText(this, "没有找到照片，请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			new UploadTask().execute(path);
		}
	}

	// 保存头像地址
	private void setAvatar(final String url) {
		ActionUtil2 mActionUtil = new ActionUtil2(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				// Only on rs "1" is the URL stored and shown; the server's tips are toasted either
				// way, so a failure still gives feedback.
				if ("1".equals(model.getRs())) {
					mstore.putString("avatar", url);
					mstore.commit();
					fresh();
				}
				Toast.makeText(MineActivity.this, model.getTips(), Toast.LENGTH_SHORT).show();
			}
		});
		mActionUtil.Set_Avatar(url);
	}

	// 性别编码同GenderSetActivity：男 "1"，女 "2"
	private String genderName(String gender) {
		// Any other code, including an empty one, shows a blank gender.
		if ("1".equals(gender)) {
			return "男";
		} else if ("2".equals(gender)) {
			return "女";
		}
		return "";
	}

	private void quit() {
		// Removes each login key, then commits once after all removals.
		for (String key : LOGIN_KEYS) {
			mstore.remove(key);
		}
		mstore.commit();
		Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 上传照片，同InvoiceEditActivity.UploadTask
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and returns the uploaded picture's URL; onPostExecute
			// treats null or empty as a failed upload.
			return InvoiceEditActivity.upload(params[0]);
		}

		@Override
		protected void onPostExecute(String url) {
			if (url == null || url.equals("")) {
				Toast.makeText(MineActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setAvatar(url);
		}
	}

	/**
	 * 图片第一次加载完成时淡入显示
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares it and it remembers URIs for the life of the
		 * process. It is wrapped in a synchronized list so concurrent adds and lookups do not
		 * corrupt it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a URI fades in over 500 ms and records the
				// URI; later loads of the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
