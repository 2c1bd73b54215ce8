/*
 * Handles the last registration step, where the user sets a nickname, sex and avatar. The nickname
 * and sex rows open UserEditAct and SingleChoiceAct with request code 100, and onActivityResult
 * reads back their text and the updated userBean. The avatar chains three activity results: a tap
 * clears avator.jpg and asks PhotoUtil for a camera or gallery picture, either result is cropped
 * into temp_avator.jpg, and the crop result shows the bitmap and uploads it through task(). The
 * fields filePath, imgFile and outFile carry state between these steps. The OK button sends
 * EditUserInfo, then broadcasts "onRefresh_user" and calls finishAll.
 */
package com.bribetia.vv3c.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.AsyncHttpClient;
import com.android.http.AsyncHttpResponseHandler;
import com.android.http.RequestParams;
import com.android.lib.app.Log;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.utils.AppUtils;
import com.android.lib.utils.FileUtils;
import com.android.lib.utils.ImageUtils;
import com.android.lib.utils.PhotoUtil;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.net.UpdLoadHttp;
import com.bribetia.vv3c.user.SingleChoiceAct;
import com.bribetia.vv3c.user.UserEditAct;
import com.bribetia.vv3c.utils.SessionUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;

/*
 * 完善姓名，图像 
 */
public class UserRegeditOKAct extends AbsUserBaseAct {
	private File imgFile, outFile;
	private View nickNameV, sexV;
	private TextView evSex,evNickName;
	private ImageView imgAvator;
	private Button btnOk;
	private String phone;
	private String filePath;
	/**
	 * These three request codes tell the camera, gallery and crop results apart in
	 * onActivityResult.
	 */
	private static final int takePhotoCode = 0XA001;
	private static final int imageCode = 0XA002;
	private static final int cutCode = 0XA003;
	private UserBean userBean;

	@Override
	public int getContentView() {
		return R.layout.user_complite_act;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("填写姓名");
		// 获取intent传过来的数据
		phone=getIntent().getStringExtra("phone");
		userBean = (UserBean) getIntent().getSerializableExtra("userBean");
		//图像控件
		imgAvator = (ImageView) findView(R.id.imgAvator);
		imgAvator.setOnClickListener(new View.OnClickListener() {
			//点击启动拍照程序
			@Override
			public void onClick(View v) {

				// filePath is set only here, so the camera, gallery and crop branches depend on
				// this tap having run first in this activity instance.
				File file = FileUtils.getAppDir(mContext, File.separator + "vv3c");
				filePath = file.getAbsolutePath();
				imgFile = new File(filePath, "avator.jpg");
				// The old capture is removed so the picture step starts with no leftover
				// avator.jpg.
				if (imgFile.exists()) {
					imgFile.delete();
				}
				PhotoUtil.getPhoto(UserRegeditOKAct.this, takePhotoCode,
						imageCode, imgFile);
				
			}
		});
		nickNameV = findView(R.id.nickNameView);
		nickNameV.setOnClickListener(clickNick);
		evNickName = (TextView) nickNameV.findViewById(R.id.tvContent);
		evNickName.setOnClickListener(clickNick);
		sexV = findView(R.id.sexView);
		evSex = (TextView) sexV.findViewById(R.id.tvContent);
		sexV.setOnClickListener(onSex);
		evSex.setOnClickListener(onSex);
		btnOk = (Button) findView(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickName = evNickName.getText().toString();
				String sex = evSex.getText().toString();
				
				// The request is sent when at least one field has text, so a single empty field is
				// sent as an empty string; if both are empty, the screen closes with no request.
				if(!StringUtils.isEmpty(nickName)||!StringUtils.isEmpty(sex)){
					showProgressDialog("请稍等...");
					AsyncHttpClient client = new AsyncHttpClient();
					String url = "http://www.app.example:8001/API/interface3.aspx";
					RequestParams rp = new RequestParams();
					rp.put("op", "EditUserInfo");
					rp.put("nickname", nickName);
					rp.put("userid",
							SessionUtil.getInstance(mContext).getUserid());
					// Maps the sex label to a code: the first label sends "1", the second sends
					// "2", and anything else, including empty, sends "0".
					if ("男".equals(sex)) {
						rp.put("sex", "1");
					} else if ("女".equals(sex)) {
						rp.put("sex", "2");
					} else {
						rp.put("sex", "0");
					}
					rp.put("phone",phone);
					client.get(mContext, url, rp, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content) {
						// onSuccess does not read the response body, so any success status code
						// triggers the refresh broadcast and closes the screens.
						LocalBroadcastManager.getInstance(UserRegeditOKAct.this).sendBroadcast(new Intent("onRefresh_user"));
						dismissProgressDialog();
						finishAll();
					}
					@Override
					public void onFailure(Throwable error, String content) {
						dismissProgressDialog();
						Log.e(content, error);
						showToast("信息提交失败");
					}

		});
				} else {
					finishAll();
				}
			}
		});
		
		// Fills each row's tvType label with its caption, while its tvContent shows the chosen
		// value.
		setTag(nickNameV, "昵称");
		setTag(sexV, "性别");
	}

	private void setTag(View v, String tag) {
		TextView tvTag = (TextView) v.findViewById(R.id.tvType);
		tvTag.setText(tag);

	}

	private View.OnClickListener clickNick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent it = new Intent(mContext, UserEditAct.class);
			it.putExtra("type", 1);
			it.putExtra("title", "昵称");
			it.putExtra("userBean", userBean);
			// Both pickers share request code 100, and onActivityResult tells them apart by the
			// returned "type" extra: 1 is the nickname, 2 is the sex.
			startActivityForResult(it, 100);
		}
	};

	private View.OnClickListener onSex = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(mContext, SingleChoiceAct.class);
			it.putExtra("userBean", userBean);
			startActivityForResult(it, 100);

		}
	};

	@Override
	public void finish() {
		AppUtils.closeKeybord(evSex, mContext);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 is a custom value the picker screens must return; any other result code
		// for request 100 is ignored.
		if (requestCode == 100 && resultCode == 100 && data != null) {
			userBean = (UserBean) data.getSerializableExtra("userBean");
			int type = data.getIntExtra("type", 0);
			String content = data.getStringExtra("content");
			if (type == 1) {
				evNickName.setText(content);
			} else if (type == 2) {
				evSex.setText(content);
			}
		} else if (requestCode == takePhotoCode && resultCode == Activity.RESULT_OK) {
			try {
				// A camera result is cropped from imgFile into temp_avator.jpg, with 320 passed
				// for each of the three size arguments.
				outFile = new File(filePath, "temp_avator.jpg");
				PhotoUtil.photoZoom(this, Uri.fromFile(imgFile),
						Uri.fromFile(outFile), cutCode, 320, 320, 320);
			} catch (Exception e) {
				Log.e(e.getMessage(), e);
			}

		} else if (requestCode == imageCode && resultCode == Activity.RESULT_OK) {
			// A gallery result carries its picture as the intent's data URI, and a stale temp file
			// is deleted before cropping.
			if (data != null) {
				Uri uri = data.getData();
				try {
					outFile = new File(filePath, "temp_avator.jpg");
					if (outFile.exists()) {
						outFile.delete();
					}
					PhotoUtil.photoZoom(this, uri, Uri.fromFile(outFile),
							cutCode, 320, 320, 320);

				} catch (Exception e) {
					Log.e(e.getMessage(), e);
				}

			}
		} else
			try {
				// The crop result is used only if the output file exists; otherwise nothing is
				// shown or uploaded.
				if (requestCode == cutCode && resultCode == Activity.RESULT_OK
						&& outFile != null && outFile.exists()) {
					bitmapHeader = ImageUtils.getBitmapByPath(outFile
							.getAbsolutePath());
					imgAvator.setImageBitmap(bitmapHeader);
					showProgressDialog("请稍等...");
					task();
				}
			} catch (Exception e) {
				Log.e(e.getMessage(), e);
			}
	}
	private Bitmap bitmapHeader = null;

	@Override
	protected void onDestroy() {
		// The header bitmap is recycled once the activity is gone, and System.gc() is only a hint
		// to collect.
		super.onDestroy();

		if (bitmapHeader != null) {
			bitmapHeader.recycle();
			bitmapHeader = null;
			System.gc();
		}
	}
	
	/**
	 * Dereferences outFile, so it must be called only after a crop has set it; an empty file is
	 * skipped and nothing is uploaded.
	 */
	public void task() {
		if (outFile.exists() && outFile.length() > 0) {
			// 先提交修改图片
			UpdLoadHttp client = new UpdLoadHttp(new IHandlerCallBack() {

				@Override
				public void showProgress(boolean isShow) {
					if (isShow) {
						showProgressDialog("请稍等...");
					} else {
						dismissProgressDialog();
					}

				}

				@Override
				public Context getContext() {

					return mContext;
				}

				@Override
				public void handleMessage(int what, Object obj) {
					// The 1 matches the tag given to the UpdLoadHttp constructor below.
					if (what == 1
							&& obj != null) {
						Result result = (Result) obj;
						Log.d(result.getMessage());
						// Only status 0 triggers the refresh broadcast; other statuses are just
						// logged.
						if (result.status == 0) {
							LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(
									new Intent(
											"onRefresh_user"));
						}
					}
				}
			}, 1);

			SessionUtil se = SessionUtil.getInstance(this);
			HashMap<String, String> params = new HashMap<String, String>();
			// The form fields carry the op name and the session's uuid and userid, and the image
			// path is passed to execute separately.
			params.put("op", "UploadLogo");
			params.put("uuid", se.getUuid());
			params.put("userid", se.getUserid());
			client.execute(params, outFile.getAbsolutePath());
		}
	}

}
