/*
 * Lets the user add a cloud invoice for a product or edit an existing one, depending on the
 * integer "type" extra. init reads the product and ticket extras and at once requests
 * GetProductDetail; the what_init reply fills the form and overwrites the ids that will be
 * submitted. Taking a photo goes through CameraAct, then task() uploads the file and stores the
 * returned URL in httpUrl. The confirm button validates the form and sends AddTicket or
 * EditTicket; on success handleMessage broadcasts a refresh and closes the screen.
 */
package com.bribetia.vv3c.electric;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.app.Log;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.utils.DateUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ProductInforBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.net.UpdLoadHttp;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CloudTicketAddAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Any value other than 0 is treated as editing, and editing also reads a "recid" extra.
	 */
	private int type;//0：添加 1：修改
	
	/**
	 * Static, so every init replaces it with one bound to the newest instance.
	 */
	private static SystemUtil systemUtil;
	SessionUtil sessionUtil  = null;
	private CloudTicketAddActHandler mHandler;
	/**
	 * Seeded from intent extras in init; productid and ticketlogo can be replaced by the detail
	 * reply, and ticketprice and sn by the form on submit.
	 */
	private String ticketid,productid,productname,ticketprice,ticketlogo,sn;
	/**
	 * typeid1, typeid2, brandid and model start from extras and are replaced by the what_init
	 * reply when it returns at least one product.
	 */
	private String typeid1,typeid2,typeid3,typename1,typename2,typename3,brandname,brandid,model,buytime ;
	private EditText typeE,brandE,modelE,snE,priceE;
	private TextView buydateE;
	private ImageView cameraIcon,ticketPic;
	private Button sureBtn;
	private LinearLayout productImgLayout;
	/**
	 * Date string that is submitted; also the starting value handed to the date picker. It is set
	 * from the detail reply, the picker handler and the text view on submit.
	 */
	private String buydate;
	private static ImageLoaderUtil imageLoader;
	
	/**
	 * Distinct codes: what_init, what_add and what_update tag AsyncHttp requests and come back as
	 * the what of handleMessage, while what_date is matched in CloudTicketAddActHandler.
	 */
	private int what_init = 0x100, what_date = 0xa1, what_add = 0xa2,what_update=0xa3;

	/**
	 * Photo returned by CameraAct; task() uploads it only when the file exists and is non-empty.
	 */
	private File outFile;
	
	/**
	 * URL of the uploaded photo; empty until an upload succeeds, which blocks adding and makes
	 * editing fall back to ticketlogo.
	 */
	private String httpUrl;
	
	/**
	 * Record id sent with EditTicket; it is only read from the intent in edit mode.
	 */
	private String recid;

	@Override
	public int getContentView() {
		return R.layout.act_cloudticket_add;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		
		// Defaults to 0, adding, when the extra is missing.
		type = getIntent().getIntExtra("type", 0);
		if(type==0){
			setTitle(R.string.cloudticket_add);
		}else{
			setTitle(R.string.cloudticket_update);
			recid = getIntent().getStringExtra("recid");
		}
		
		systemUtil = new SystemUtil(this);
		sessionUtil = SessionUtil.getInstance(this);
		mHandler =new CloudTicketAddActHandler();
		imageLoader = ImageLoaderUtil.getImageLoader(this.mContext);
		typeE = (EditText) findViewById(R.id.typeE);
		brandE = (EditText) findViewById(R.id.brandE);
		modelE = (EditText) findViewById(R.id.modelE);
		buydateE = (TextView) findViewById(R.id.buydateE);
		snE = (EditText) findViewById(R.id.snE);
		priceE = (EditText) findViewById(R.id.priceE);
		
		cameraIcon = (ImageView) findViewById(R.id.cameraIcon);
		ticketPic = (ImageView) findViewById(R.id.ticketPic);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		cameraIcon.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		buydateE.setOnClickListener(this);
		
		productImgLayout = (LinearLayout) findViewById(R.id.productImgLayout);
		
		ticketid = getIntent().getStringExtra("ticketid");
		productid = getIntent().getStringExtra("productid");
		productname = getIntent().getStringExtra("productname");
		sn = getIntent().getStringExtra("sn");
		// The passed serial number is shown at once; the detail reply may replace it.
		snE.setText(sn);
		
		typeid1 = getIntent().getStringExtra("typeid1");
		typename1 = getIntent().getStringExtra("typename1");
		typeid2 = getIntent().getStringExtra("typeid2");
		typename2 = getIntent().getStringExtra("typename2");
		typeid3 = getIntent().getStringExtra("typeid3");
		typename3 = getIntent().getStringExtra("typename3");
		
		brandname = getIntent().getStringExtra("brandname");
		brandid = getIntent().getStringExtra("brandid");
		model = getIntent().getStringExtra("model");
		buytime = getIntent().getStringExtra("buytime");
		ticketprice = getIntent().getStringExtra("ticketprice");
		ticketlogo = getIntent().getStringExtra("ticketlogo");
		
		// The product detail is fetched on every start in both modes; its reply arrives as
		// what_init in handleMessage.
		AsyncHttp http = new AsyncHttp(this, what_init);
		RequestParams param = new RequestParams();
		param.put("op", "GetProductDetail");
		param.put("uuid", sessionUtil.getUuid());
		param.put("userid",sessionUtil.getUserid());
		param.put("productid", productid);
		http.setRequestParams(param);
		http.execute();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.cameraIcon:
				// onActivityResult acts only on request code 1000 with result code 1001 and reads
				// a "picPath" extra from the result.
				Intent intent = new Intent();
				intent.setClass(this, CameraAct.class);
				startActivityForResult(intent, 1000);

				break;
			case R.id.sureBtn:
				// The values are re-read from the views here, so a date picked or a price or SN edited
				// after loading is what gets sent.
				buydate = buydateE.getText().toString();
				ticketprice = priceE.getText().toString();
				sn = snE.getText().toString();
				// Checks run in this order and only the first failure is toasted: date missing,
				// price missing, then a date format DateUtils.isValidDate rejects.
				if(TextUtils.isEmpty(buydate)){
					systemUtil.showToastShort("购买时间必填~");
				}else if(TextUtils.isEmpty(ticketprice)){
					systemUtil.showToastShort("发票价格必填~");
				}else if(!DateUtils.isValidDate(buydate)){
					systemUtil.showToastShort("时间格式有误~");
				}else{
					// Adding requires an uploaded photo URL. Editing does not: it passes httpUrl
					// after an upload in this screen, otherwise the stored picture.
					if(type==0){
						if(TextUtils.isEmpty(httpUrl))
							systemUtil.showToastShort("发票照片必须上传~");
						else
							addCloudTicket(typeid1, typeid2, brandid, httpUrl,productid, model, sn, ticketprice, buydate);
					}else{
						updateCloudTicket(typeid1, typeid2, brandid, TextUtils.isEmpty(httpUrl) ? ticketlogo : httpUrl,productid, model, sn, ticketprice, buydate);
					}
				}
				break;
			case R.id.buydateE:
				setTickerDate();//获取时间
				break;
		}
	}

	/**
	 * 添加发票
	 * @param typeid1
	 * @param typeid2
	 * @param brandid
	 * @param logo
	 * @param productid
	 * @param model
	 * @param sn
	 * @param price
	 * @param buytime
	 */
	private void addCloudTicket(String typeid1, String typeid2,String brandid, String logo, String productid,
			String model,String sn,  String price,  String buytime) {
		// The reply comes back to handleMessage as what_add; only userid is taken from the session
		// here, unlike the detail request, which also sends uuid.
		AsyncHttp httpTask = new AsyncHttp(this, what_add);
		RequestParams params = new RequestParams();
		params.put("op", "AddTicket");
		params.put("userid", sessionUtil.getUserid());
		params.put("typeid1", typeid1);
		params.put("typeid2", typeid2);
		params.put("brandid", brandid);
		params.put("logo", logo);
		params.put("productid",productid);
		params.put("model", model);
		params.put("sn", sn);
		params.put("price", price);
		params.put("buytime", buytime);
		httpTask.setRequestParams(params);
		httpTask.execute();
	}

	/**
	 * Same fields as addCloudTicket plus recid, sent as EditTicket; the reply comes back as
	 * what_update.
	 */
	private void updateCloudTicket(String typeid1, String typeid2,String brandid, String logo, String productid,
			String model,String sn,  String price,  String buytime) {
		AsyncHttp httpTask = new AsyncHttp(this, what_update);
		RequestParams params = new RequestParams();
		params.put("op", "EditTicket");
		params.put("recid", recid);
		params.put("userid", sessionUtil.getUserid());
		params.put("typeid1", typeid1);
		params.put("typeid2", typeid2);
		params.put("brandid", brandid);
		params.put("logo", logo);
		params.put("productid",productid);
		params.put("model", model);
		params.put("sn", sn);
		params.put("price", price);
		params.put("buytime", buytime);
		httpTask.setRequestParams(params);
		httpTask.execute();
	}
	
	private void setTickerDate() {
		// Starts from the current buydate; CloudTicketAddActHandler updates the text view and
		// buydate when mHandler receives a what_date message.
		DialogUtil.showDatePickerDialog(mContext, buydate, mHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both codes must match; any other outcome leaves the picture and httpUrl unchanged.
		if (requestCode == 1000 && resultCode == 1001) {
			String picPath = data.getStringExtra("picPath");
			setPicImageView(picPath);
		}
	}

	private void setPicImageView(String picPath) {
		if (ticketPic != null) {
			
			ticketPic.setVisibility(View.VISIBLE);
			
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// Decodes at half width and half height, a quarter of the pixels: a 4000x3000 photo
			// becomes 2000x1500 for the preview, while the upload uses the original file.
			options.inSampleSize = 2; 
			Bitmap bm = BitmapFactory.decodeFile(picPath,options);
			ticketPic.setImageBitmap(bm);

			// The preview is set before this check; only a non-empty path builds outFile and
			// starts the upload.
			if (!TextUtils.isEmpty(picPath)) {
				outFile = new File(picPath);
				task();
			}
		}

	}
	
	/**
	 * Handles messages sent to mHandler by the date picker dialog; what codes other than what_date
	 * are ignored.
	 */
	class CloudTicketAddActHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == what_date) {
				String date = msg.getData().getString("date");
				if (buydateE != null) {
					buydateE.setText(date);
					// Keeping buydate in step makes the next picker open on this date.
					buydate = date;
				}
			}
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		// Add and update replies are handled alike: status 0 toasts, broadcasts
		// "action_onRefersh_addTicket" and finishes; any other status shows the server message and
		// keeps the form open.
		if(what==what_add){
			Result res =((Result) obj);
			if(res.status==0){
				systemUtil.showToastShort("添加云发票成功");
				//发送广播
				sendBroadcast(new Intent("action_onRefersh_addTicket"));
				finish();
			}else{
				systemUtil.showToastShort(res.getMessage());
			}
			
		}else if(what==what_update){
			Result res =((Result) obj);
			if(res.status==0){
				systemUtil.showToastShort("修改云发票成功");
				//发送广播
				sendBroadcast(new Intent("action_onRefersh_addTicket"));
				finish();
			}else{
				systemUtil.showToastShort(res.getMessage());
			}
			
		}else if (what == what_init) {
			Result res = (Result) obj;
			if (res.status == 0) {

				// Only the first product in the reply is used; an empty list leaves the form as
				// filled from the extras.
				ArrayList<ProductInforBean> prodBean = res
						.toArray(ProductInforBean.class);

				if (prodBean != null && prodBean.size() > 0) {
					ProductInforBean bean = prodBean.get(0);
					
					// Joins the three category names with dashes, so "A", "B" and "C" give
					// "A-B-C"; a null name appears as "null".
					typeE.setText(bean.typename1+"-"+bean.typename2+"-"+bean.typename3);
					brandE.setText(bean.brandname);
					modelE.setText(bean.model);
					buydateE.setText(bean.buytime);
					
					// Only in edit mode is the stored ticket picture shown and kept in ticketlogo,
					// which submit falls back to when no new photo was uploaded.
					if(type==1){
						ticketPic.setVisibility(View.VISIBLE);
						imageLoader.loader(bean.ticketlogo, ticketPic);
						ticketlogo = bean.ticketlogo;
						productImgLayout.setVisibility(View.VISIBLE);
						productImgLayout.setBackgroundColor(Color.parseColor("#00000000"));
					}
					
					priceE.setText(bean.ticketprice);
					snE.setText(bean.sn);
					
					buydate = bean.buytime;
					
					// These server values replace the intent extras and are what submit sends.
					typeid1 = bean.typeid1;
					typeid2 = bean.typeid2;
					brandid = bean.brandid;
					model = bean.model;
					productid = bean.productid;
				}

			}
		}
	};
	
	public void task(){
		// A missing or empty file skips the upload and leaves httpUrl as it was.
		if(outFile.exists()&&outFile.length()>0){
			UpdLoadHttp client = new UpdLoadHttp(new IHandlerCallBack() {
						
						@Override
						public void showProgress(boolean show) {
							// Maps the upload client's progress toggle onto the activity's
							// progress dialog.
							if(show)
								showProgressDialog("请稍等...");
							else
								dismissProgressDialog();
						}
						
						@Override
						public Context getContext() {
							return mContext;
						}
						
						@Override
						public void handleMessage(int what, Object obj) {
							// Acts only on a non-null result with what 1; status 0 means the
							// message holds the uploaded picture's URL, which becomes httpUrl and
							// is loaded into ticketPic. Any other status changes nothing.
							if(what==1&&obj!=null){
								Result result = (Result) obj;
								Log.d(result.getMessage());
								if(result.status==0){
									httpUrl = result.getMessage();
									ImageLoaderUtil.getImageLoader(mContext).loader(httpUrl, ticketPic);
								}
							}
						}
					},1);
			
			HashMap <String,String> params = new HashMap<String,String>();
			// Only the op goes as a form field; the file is passed by its absolute path.
			params.put("op", "UploadPic");
			client.execute(params, outFile.getAbsolutePath());
		}
	}
}
