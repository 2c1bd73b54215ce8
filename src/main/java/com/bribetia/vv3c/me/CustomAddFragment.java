/*
 * Lets the user build a custom product from a chosen category, a chosen brand, a typed model and
 * an uploaded picture. Category and brand come back from other screens through onActivityResult. A
 * picture goes from camera or gallery, through a 320×320 crop, to an upload. The upload returns an
 * image URL stored in httpUrl. Submitting requires that URL and a model, then posts AddDefProduct;
 * on success the fragment broadcasts a refresh and closes the activity.
 */
package com.bribetia.vv3c.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.app.BaseFragment;
import com.android.lib.app.Log;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.utils.FileUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.PhotoUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.net.UpdLoadHttp;
import com.bribetia.vv3c.utils.SessionUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 
 *	自定义添加产品页面
 */
public class CustomAddFragment extends BaseFragment implements View.OnClickListener {
	String productModel;
	TextView productTypeE;
	TextView productBrandE;
	EditText productModelE;
	String productType;
	String productBrand;
	ImageView cameraIcon;
	SessionUtil sessionUtil = SessionUtil.getInstance(getContext());
	/**
	 * These request codes tell the photo steps apart in onActivityResult, together with cutCode
	 * for the crop result.
	 */
	private final static int takePhotoCode = 0x00A001;// 拍摄照片
	private final static int imageCode = 0x00A002;// 相册照片
	ImageView productPic;
	private String filePath;// 缓存的路径
	private File outFile;// 图片裁切临时保存文件
	private File imgFile;// 拍照保存的文件
	private int what_add = 161;
	private int cutCode = 0x00A003;// 裁切返回 code
	Button sureBtn;
	/**
	 * Stays empty until an upload succeeds; the submit branch refuses to post while it is empty.
	 */
	private String httpUrl = "";

	@Override
	protected int getContentView() {
		return R.layout.fragment_custom_add;
	}

	@Override
	protected void init(View v) {
		productTypeE = (TextView) findViewById(R.id.productTypeE);
		productBrandE = (TextView) findViewById(R.id.productBrandE);
		productTypeE.setOnClickListener(this);
		productBrandE.setOnClickListener(this);
		productModelE = (EditText) findViewById(R.id.productModelE);
		cameraIcon = (ImageView) findViewById(R.id.cameraIcon);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		productPic = (ImageView) findViewById(R.id.productPic);
		productPic.setVisibility(View.GONE);
		cameraIcon.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraIcon:
			// filePath is set only here, and the later gallery, camera and crop steps build their
			// files from it.
			File file = FileUtils.getAppDir(mContext, File.separator + "vv3c");
			filePath = file.getAbsolutePath();
			imgFile = new File(filePath, "product_pic.jpg");
			// A leftover file is removed first, so the crop never reads an older capture.
			if (imgFile.exists())
				imgFile.delete();
			PhotoUtil.getPhoto(getActivity(), takePhotoCode, imageCode, imgFile);
			break;
		case R.id.sureBtn:
			productModel = productModelE.getText().toString();
			productType = productTypeE.getText().toString();
			productBrand = productBrandE.getText().toString();
			if (TextUtils.isEmpty(productModel)) {
				showToast("请输入产品型号");
				return;
			}
			// A product picture counts as added only once the upload has returned its URL, not
			// merely once a photo has been picked.
			if (TextUtils.isEmpty(httpUrl)) {
				showToast("请添加产品图片");
				return;
			}
			AsyncHttp httpTask = new AsyncHttp(this, what_add);
			RequestParams params = new RequestParams();
			params.put("op", "AddDefProduct");
			params.put("uuid", sessionUtil.getUuid());
			params.put("userid", sessionUtil.getUserid());
			// If no category was picked, both ids go out as "0"; if no brand was picked, brandid
			// is sent empty.
			params.put("typeid1", typeid1 + "");
			params.put("typeid2", typeid2 + "");
			params.put("brandid", brandid);
			params.put("model", productModel);
			params.put("logo", httpUrl);
			// The group comes from the hosting activity's intent and defaults to 0 when absent.
			params.put("groupid", String.valueOf(getActivity().getIntent().getIntExtra("groupid", 0)));
			httpTask.setRequestParams(params);
			httpTask.execute();

			break;
		case R.id.productTypeE:
			startActivityForResult(new Intent(getActivity(), ProductTypeAddAct.class), 0);
			break;
		case R.id.productBrandE:
			startActivityForResult(new Intent(getActivity(), ProductBrandAddAct.class), 1);
			break;
		default:
			break;
		}
	}

	/**
	 * These are filled by onActivityResult from the category and brand screens and are read when
	 * the form is submitted.
	 */
	String catagroyNameS = "";
	int typeid1 = 0;
	int typeid2 = 0;
	String brandid = "";
	String brandname = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult");
		// The branch is chosen by result code. 0 carries category data and 1 carries brand data.
		// Any other code, such as RESULT_OK (-1) from the photo steps, falls through to the
		// request-code checks below.
		if (resultCode == 0) { // 类别
			if (data != null) {
				catagroyNameS = data.getStringExtra("catagroyNameS");
				typeid1 = data.getIntExtra("typeid1", 0);
				typeid2 = data.getIntExtra("typeid2", 0);
				productTypeE.setText(catagroyNameS);
			}
		} else if (1 == resultCode) {
			if (data != null) {
				brandid = data.getStringExtra("brandid");
				brandname = data.getStringExtra("brandname");
				productBrandE.setText(brandname);
			}
		} else {
			if (requestCode == imageCode) {
				if (data != null) {
					Uri uri = data.getData();
					productPic.setImageURI(uri);
					try {
						outFile = new File(filePath, "temp_product_pic.jpg");
						if (outFile.exists()) {
							outFile.delete();
						}
						// The crop writes a 320×320 image to outFile and reports back with
						// cutCode, which drives the next branch below.
						PhotoUtil.photoZoom(getActivity(), uri, Uri.fromFile(outFile), cutCode, 320, 320, 320);
					} catch (Exception e) {
						Log.e(e.getMessage(), e);
					}
				}
			} else if (requestCode == takePhotoCode) {
				try {
					outFile = new File(filePath, "temp_product_pic.jpg");
					PhotoUtil.photoZoom(getActivity(), Uri.fromFile(imgFile), Uri.fromFile(outFile), cutCode, 320, 320, 320);
				} catch (Exception e) {
					Log.e(e.getMessage(), e);
				}
			} else if (requestCode == cutCode) {
				try {
					// If the crop wrote nothing, the step stops here with no upload.
					if (!outFile.exists())
						return;
					productPic.setImageURI(Uri.fromFile(outFile));
					((BaseActivity) getActivity()).showProgressDialog("");
					// The progress dialog opened here is closed through the upload callback's
					// showProgress(false), or in the catch block if starting the upload fails.
					task();
				} catch (Exception e) {
					Log.e(e.getMessage(), e);
					((BaseActivity) getActivity()).dismissProgressDialog();
				}
			}
		}
		// Runs for every result, including those already handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void task() {
		// An empty or missing crop file starts no upload.
		if (outFile.exists() && outFile.length() > 0) {
			IHandlerCallBack sfcHandler = new IHandlerCallBack() {

				@Override
				public Context getContext() {
					return mContext;
				}

				@Override
				public void showProgress(boolean isShow) {
					if (isShow) {
						((BaseActivity) getActivity()).showProgressDialog("请稍等...");
					} else {
						((BaseActivity) getActivity()).dismissProgressDialog();
					}

				}

				@Override
				public void handleMessage(int what, Object obj) {
					if (what == 1 && obj != null) {
						Result result = (Result) obj;
						Log.d(result.getMessage());
						if (result.status == 0) {
							// A status of 0 means the upload succeeded, and the message holds the
							// image URL. Storing it here is what later lets submission go ahead.
							httpUrl = result.getMessage();
							ImageLoaderUtil.getImageLoader(mContext).loader(httpUrl, productPic);
							productPic.setVisibility(View.VISIBLE);
							cameraIcon.setVisibility(View.GONE);
						}
					}
				}
			};
			// The id 1 given here is the value handleMessage checks for above.
			UpdLoadHttp client = new UpdLoadHttp(sfcHandler, 1);
			SessionUtil.getInstance(getActivity());
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "UploadPic");
			client.execute(params, outFile.getAbsolutePath());
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		if (obj != null && obj instanceof Result) {
			// Only replies to the AddDefProduct request are handled here; what_add is 161.
			if (what_add == what) {
				Result res = (Result) obj;
				if (res.status == 0) {
					((BaseActivity) getActivity()).showToast("添加成功");
					// Other screens listening for this action can reload their product lists
					// before this activity closes.
					getActivity().sendBroadcast(new Intent("action_onRefersh_addProduct"));
					getActivity().finish();
				} else {
					((BaseActivity) getActivity()).showToast(res.getMessage());
				}
			}
		}
	}
}
