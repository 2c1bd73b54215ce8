/*
 * Edits the purchase invoice of the product named by the productId extra. On start it loads the
 * saved invoice into the fields. The date is picked in a dialog and kept as seconds in buyDate.
 * The photo is taken with CameraActivity, which returns no path, so the newest file in the app's
 * pictures folder is used. On submit, the fields are validated; a new photo is uploaded on a
 * background task first, and its url replaces thumbUrl before the invoice is saved. Without a new
 * photo, the url from the earlier load is sent again.
 */
package com.bribetia.vv3c.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.MyFile;
import com.bribetia.vv3c.bean.UserProduct;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.net.ParserUtil;
import com.bribetia.vv3c.net.UrlUtil;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 编辑产品发票: 购买日期、金额、序列号和发票照片.
 * 照片用 CameraActivity 拍 (返回码 4), 提交时先上传照片, 再用照片地址保存发票.
 */
public class InvoiceEditActivity extends BaseActivity {
	private static final int REQUEST_CAMERA = 1;
	/**
	 * Only this result code counts as a taken photo; any other result, including a cancel, is
	 * ignored.
	 */
	private static final int RESULT_CAMERA_OK = 4;

	private String productId;
	private long buyDate;// 购买日期, 秒; 0 为未选
	private String thumbUrl;// 已上传的发票照片地址
	private String photoPath;// 新拍的照片, 还没上传
	/**
	 * The time in milliseconds when the camera was opened; the photo search accepts only files
	 * written after it, less a margin.
	 */
	private long cameraStart;

	private TextView txt_brand_name;
	private TextView txt_category_name;
	private TextView txt_product_model;
	private TextView txt_buy_date;
	private EditText txt_money;
	private EditText txt_sn;
	private ImageView ticket_picture;
	private View btn_submit;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * ic_add is shown both for an empty url and for a failed load, so either case looks like an
	 * empty photo slot.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.ic_add)
			.showImageOnFail(R.drawable.ic_add).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_edit);
		productId = getIntent().getStringExtra(Strs.KEY_productId);
		// initLayout must run first, because the load callback writes into the views it looks up.
		initLayout();
		getInvoice();
	}

	private void initLayout() {
		((TextView) findViewById(R.id.tv_head)).setText("发票信息");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txt_brand_name = (TextView) findViewById(R.id.txt_brand_name);
		txt_category_name = (TextView) findViewById(R.id.txt_category_name);
		txt_product_model = (TextView) findViewById(R.id.txt_product_model);
		txt_buy_date = (TextView) findViewById(R.id.txt_buy_date);
		txt_money = (EditText) findViewById(R.id.txt_money);
		txt_sn = (EditText) findViewById(R.id.txt_sn);
		ticket_picture = (ImageView) findViewById(R.id.ticket_picture);
		btn_submit = findViewById(R.id.btn_submit);

		txt_buy_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pickDate();
			}
		});
		ticket_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cameraStart = System.currentTimeMillis();
				startActivityForResult(new Intent(InvoiceEditActivity.this, CameraActivity.class), REQUEST_CAMERA);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	// 读取已有的发票信息
	private void getInvoice() {
		ActionUtil2 mActionUtil = new ActionUtil2(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				// 解析失败时返回的是不带数据的BaseModel2
				if (!(model instanceof UserProduct) || !"1".equals(model.getRs())) {
					return;
				}
				UserProduct up = (UserProduct) model;
				txt_brand_name.setText(up.getBrand_name());
				txt_category_name.setText(up.getCategory_name());
				txt_product_model.setText(up.getProduct_model());
				// 小于100表示还没有发票
				if (up.getBuy_date() >= 100) {
					setBuyDate(up.getBuy_date());
				}
				if (up.getMoney() != null) {
					txt_money.setText(up.getMoney());
				}
				if (up.getSn() != null) {
					txt_sn.setText(up.getSn());
				}
				String picture = up.getTicket_picture();
				// A photo taken before the response arrives wins; the server picture is then
				// neither shown nor kept in thumbUrl.
				if (photoPath == null && picture != null && !picture.equals("")) {
					thumbUrl = picture;
					imageLoader.displayImage(picture, ticket_picture, options);
				}
			}
		});
		mActionUtil.getUserProductInvoice(productId);
	}

	private void setBuyDate(long seconds) {
		buyDate = seconds;
		// Seconds are turned back into milliseconds and formatted in the device's default time
		// zone.
		txt_buy_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000)));
	}

	private void pickDate() {
		Calendar c = Calendar.getInstance();
		// With no date chosen yet (0), the dialog opens on today.
		if (buyDate > 0) {
			c.setTimeInMillis(buyDate * 1000);
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// clear() zeroes the time fields, so the stored value is local midnight of the
				// picked day; month is zero-based, as DatePicker gives it.
				picked.clear();
				picked.set(year, month, day);
				setBuyDate(picked.getTimeInMillis() / 1000);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_CAMERA_OK) {
			String path = newestPhoto(this, cameraStart);
			if (path == null) {
				Toast.makeText(this, "没有找到照片，请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			photoPath = path;
			imageLoader.displayImage("file://" + path, ticket_picture, options);
		}
	}

	/**
	 * CameraActivity 不回传路径; CameraHelper 把照片存在 files/pictures 下, 取这次拍照后最新的一张
	 */
	static String newestPhoto(Context context, long cameraStart) {
		// listFiles gives null when the folder is missing; the method then returns null and the
		// user is asked to take the photo again.
		File[] files = new File(context.getFilesDir(), "pictures").listFiles();
		File newest = null;
		if (files != null) {
			for (File f : files) {
				// 文件时间可能只精确到秒
				if (f.isFile() && f.lastModified() >= cameraStart - 2000
						&& (newest == null || f.lastModified() > newest.lastModified())) {
					newest = f;
				}
			}
		}
		return newest == null ? null : newest.getAbsolutePath();
	}

	private void submit() {
		// Checks run in order (date, amount, photo) and stop at the first failure; the serial
		// number is optional.
		if (buyDate <= 0) {
			Toast.makeText(this, "请选择购买日期", Toast.LENGTH_SHORT).show();
			return;
		}
		if (txt_money.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入购买金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (photoPath == null && (thumbUrl == null || thumbUrl.equals(""))) {
			Toast.makeText(this, "请拍摄发票照片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The upload goes first so that thumbUrl holds the server url that Invoice_Add sends.
		if (photoPath != null) {
			// 上传期间不能再次提交
			btn_submit.setEnabled(false);
			new UploadTask().execute(photoPath);
		} else {
			addInvoice();
		}
	}

	// 保存发票
	private void addInvoice() {
		ActionUtil2 mActionUtil = new ActionUtil2(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				String tips = model.getTips();
				if ("1".equals(model.getRs())) {
					Toast.makeText(InvoiceEditActivity.this, tips == null || tips.equals("") ? "提交成功！" : tips,
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(InvoiceEditActivity.this, tips == null || tips.equals("") ? "提交失败！" : tips,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The date is sent as decimal seconds; the serial number may be an empty string.
		mActionUtil.Invoice_Add(productId, String.valueOf(buyDate), txt_sn.getText().toString().trim(),
				txt_money.getText().toString().trim(), thumbUrl);
	}

	/**
	 * 上传照片 (multipart, 文件字段 files[]), 服务器返回 {"files":[MyFile]}, 取第一张的 url; 失败为 null
	 */
	static String upload(String path) {
		// A new client is made for each call, and its connection manager is shut down in finally
		// on every path, including the early returns.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(UrlUtil.get_upload_file_Url());
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("files[]", new FileBody(new File(path), "image/jpeg"));
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// A reply that is not 200 or has no body counts as failure, the same as an exception,
			// and gives null.
			if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
				return null;
			}
			ArrayModel3 model = ParserUtil.parseFileList(EntityUtils.toString(response.getEntity(), "UTF-8"));
			if (model == null || model.arraylist == null || model.arraylist.isEmpty()) {
				return null;
			}
			// Only the first file's url is used, since one photo is sent per call.
			return ((MyFile) model.arraylist.get(0)).getUrl();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The task is a non-static inner class, so onPostExecute updates this activity's fields on the
	 * main thread.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return upload(params[0]);
		}

		@Override
		protected void onPostExecute(String url) {
			// The button is re-enabled on both outcomes; after a failure photoPath is still set,
			// so the next submit uploads again.
			btn_submit.setEnabled(true);
			if (url == null || url.equals("")) {
				Toast.makeText(InvoiceEditActivity.this, "发票照片上传失败", Toast.LENGTH_SHORT).show();
				return;
			}
			thumbUrl = url;
			// photoPath is cleared so a later submit reuses thumbUrl instead of uploading again.
			photoPath = null;
			addInvoice();
		}
	}
}
