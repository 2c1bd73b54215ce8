/*
 * Shows one ticket record fetched from the server, with two time periods labelled zhibao and
 * yanbao in the layout. init reads product and ticket details from the launching Intent, binds the
 * views, then sends a GetTicket request tagged what_init; handleMessage receives the Result, takes
 * its first TicketBean and switches the layout on that bean's checkstatus. Clicks and the options
 * menu lead to CameraAct (a picture picked there returns through onActivityResult),
 * GetDelayQualityAct, or CloudTicketAddAct for editing. The typename2 field is shared state: the
 * response overwrites it before a buy click forwards it.
 */
package com.bribetia.vv3c.electric;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.TicketBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;
import com.bribetia.vv3c.widget.CircleProgressBar;

import java.util.ArrayList;

/**
 * Acts as its own click listener, so onClick dispatches on view id for every view it is registered
 * on.
 */
public class CloudTicketAct extends BaseActivity implements View.OnClickListener {

	FrameLayout buyLayout;
	RelativeLayout cloudticketMsg;
	LinearLayout cloudticketMsg2;
	TextView addImg;
	TextView cloudticket_msg1;
	TextView cloudticket_msg2;
	TextView SNMsg;

	TextView totalTime;
	TextView startTime;
	TextView zhibaoTxt1;
	TextView zhibaoTxt2;
	TextView zhibaoTxt3;

	TextView yanbao;
	TextView yanbaoTotalTime;
	TextView yanbaoStartTime;
	TextView yanbaoTxt1;
	TextView yanbaoTxt2;
	TextView yanbaoTxt3;

	/**
	 * Passed on unchanged to GetDelayQualityAct when buying.
	 */
	String logo;

	ImageView ticketImg;
	ImageView yanbaoImg;
	ImageView zhibaoImg;
	ImageView yanbaoBuyBtn;
	ImageView updateImg;
	CircleProgressBar custom_progressBar;
	CircleProgressBar custom_progressBar2;

	private String productid;
	private String brandid;
	private String model;
	private String sn;
	private String typeid1;
	private String typeid2;
	private String typeid3;
	private String typename1;
	private String typename2;
	private String typename3;
	private String brandname;
	private String productname;
	private String buytime;
	private String ticketprice;
	private String ticketlogo;
	/**
	 * Defaults to 1 when the Intent lacks the extra; only the value 1 adds the edit item to the
	 * options menu.
	 */
	private int qualitystate;

	/**
	 * Record id sent as recid both in the GetTicket request and to CloudTicketAddAct.
	 */
	private String ticketid;

	private RequestParams params;

	/**
	 * Static, so every instance shares these; each init reassigns them, and handleMessage relies
	 * on init having set them.
	 */
	private static ImageLoaderUtil imageLoader;
	private static SystemUtil systemUtil;
	/**
	 * Supplies the userid sent with GetTicket.
	 */
	SessionUtil sessionUtil = SessionUtil.getInstance(getContext());

	@Override
	public int getContentView() {
		// Layout resource holding every id that init looks up with findViewById.
		return R.layout.act_cloudticket;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle(R.string.product_warranty);

		/* 实例化Util类 */
		systemUtil = new SystemUtil(this);
		imageLoader = ImageLoaderUtil.getImageLoader(mContext);

		/* 接收上个Activity传递过来的值 */
		ticketid = getIntent().getStringExtra("ticketid");
		logo = getIntent().getStringExtra("logo");
		qualitystate = getIntent().getIntExtra("qualitystate", 1);
		productid = getIntent().getStringExtra("productid");
		productname = getIntent().getStringExtra("productname");
		sn = getIntent().getStringExtra("sn");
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

		/* 实例化全部控件 */
		buyLayout = (FrameLayout) findViewById(R.id.buyLayout);
		cloudticketMsg = (RelativeLayout) findViewById(R.id.cloudticketMsg);
		cloudticketMsg2 = (LinearLayout) findViewById(R.id.cloudticketMsg2);
		addImg = (TextView) findViewById(R.id.addImg);

		cloudticket_msg1 = (TextView) findViewById(R.id.cloudticket_msg1);
		cloudticket_msg2 = (TextView) findViewById(R.id.cloudticket_msg2);
		SNMsg = (TextView) findViewById(R.id.SNMsg);

		totalTime = (TextView) findViewById(R.id.totalTime);
		startTime = (TextView) findViewById(R.id.startTime);
		zhibaoTxt1 = (TextView) findViewById(R.id.zhibaoTxt1);
		zhibaoTxt2 = (TextView) findViewById(R.id.zhibaoTxt2);
		zhibaoTxt3 = (TextView) findViewById(R.id.zhibaoTxt3);

		yanbao = (TextView) findViewById(R.id.yanbao);
		yanbaoTotalTime = (TextView) findViewById(R.id.yanbaoTotalTime);
		yanbaoStartTime = (TextView) findViewById(R.id.yanbaoStartTime);
		yanbaoTxt1 = (TextView) findViewById(R.id.yanbaoTxt1);
		yanbaoTxt2 = (TextView) findViewById(R.id.yanbaoTxt2);
		yanbaoTxt3 = (TextView) findViewById(R.id.yanbaoTxt3);

		ticketImg = (ImageView) findViewById(R.id.ticketImg);
		updateImg = (ImageView) findViewById(R.id.updateImg);
		zhibaoImg = (ImageView) findViewById(R.id.zhibaoImg);
		yanbaoImg = (ImageView) findViewById(R.id.yanbaoImg);
		yanbaoBuyBtn = (ImageView) findViewById(R.id.yanbaoBuyBtn);
		// yanbaoBuyBtn and updateImg get listeners here, while buyLayout only gets one once the
		// ticket has checkstatus 1.
		yanbaoBuyBtn.setOnClickListener(this);
		updateImg.setOnClickListener(this);

		custom_progressBar = (CircleProgressBar) findViewById(R.id.custom_progressBar);
		custom_progressBar2 = (CircleProgressBar) findViewById(R.id.custom_progressBar2);
		custom_progressBar.setProgressFPaintColor("#EF933B");
		custom_progressBar2.setProgressFPaintColor("#EF933B");

		/* 添加图片 */
		addImg.setOnClickListener(this);

		/* 获取发票信息 */
		AsyncHttp http = new AsyncHttp(this, what_init);
		// The response arrives later in handleMessage under what_init. That field already holds
		// its value here because instance field initializers run at construction, before init.
		params = new RequestParams();
		params.put("op", "GetTicket");
		params.put("userid", sessionUtil.getUserid());
		params.put("recid", ticketid);
		http.setRequestParams(params);
		http.execute();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Request code 1000 is the one onActivityResult checks for.
		case R.id.addImg:
			Intent intent = new Intent();
			intent.setClass(this, CameraAct.class);
			startActivityForResult(intent, 1000);
			break;

		// Both open GetDelayQualityAct with typename2 as last set, which is the server's value
		// once handleMessage has handled a bean.
		case R.id.buyLayout:
		case R.id.yanbaoBuyBtn:
			Intent buyInte = new Intent();
			buyInte.putExtra("productid", productid);
			buyInte.putExtra("logo", logo);
			buyInte.putExtra("typename2", typename2);
			buyInte.setClass(this, GetDelayQualityAct.class);
			startActivity(buyInte);
			break;

		case R.id.updateImg:
			updateT();
			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		/* 添加修改按钮 */
		if (qualitystate == 1) {
			// Item id 1 is the id onOptionsItemSelected maps to updateT; with any other
			// qualitystate no item is added.
			MenuItem addItem = menu.add(0, 1, 0, "修改");
			MenuItemCompat.setShowAsAction(addItem,
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS
							| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}

	/**
	 * OptionsMenu子控件被点击监听
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			updateT();
			break;
		}
		// The base handler still runs for every item, including id 1.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 修改电子保修卡
	 */
	private void updateT() {
		/* CloudTicketAddAct要传递的参数 */
		Intent intent = new Intent();
		// The edit screen receives type 1 together with recid; productid comes from the launching
		// Intent, not from the response.
		Bundle bundle = new Bundle();
		bundle.putString("productid", productid);
		bundle.putInt("type", 1);
		bundle.putString("recid", ticketid);
		intent.putExtras(bundle);
		intent.setClass(mContext, CloudTicketAddAct.class);
		mContext.startActivity(intent);

	}

	@Override
	protected void onActivityResult(int resultCode, int acceptCode,
			Intent intent) {
		super.onActivityResult(resultCode, acceptCode, intent);
		// Android passes the request code first and the result code second, so despite the names
		// this matches the 1000 request from onClick answered with result 1001; any other pair is
		// ignored.
		if (resultCode == 1000 && acceptCode == 1001) {
			String picPath = intent.getStringExtra("picPath");
			setPicImageView(picPath);
		}

	}

	private void setPicImageView(String picPath) {
		if (ticketImg != null) {
			ticketImg.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and half height, so a 4000x3000 photo becomes
			// 2000x1500, a quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
			ticketImg.setImageBitmap(bitmap);
		}

	}

	private int what_init = 0x110;

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		if (what == what_init) {
			// Only status 0 is acted on; any other status leaves the screen as laid out.
			Result res = (Result) obj;

			if (res.status != 0) {

			} else {
				ArrayList<TicketBean> list = (ArrayList<TicketBean>) res
						.toArray(TicketBean.class);
				if (!ArrayUtils.isEmpty(list)) {
					// Only the first bean of the list is used; an empty list leaves the views
					// untouched.
					TicketBean mTicketBean = list.get(0);

					if (mTicketBean != null) {
						// Overwrites the value from the Intent, so a later buy click forwards the
						// server's typename2.
						typename2 = mTicketBean.typename2;

						/* 发票图片 */
						if (TextUtils.isEmpty(mTicketBean.ticketlogo) == false) {
							ticketImg.setVisibility(View.VISIBLE);
							addImg.setVisibility(View.GONE);

							imageLoader.loader(mTicketBean.ticketlogo,
									ticketImg);

						} else {
							ticketImg.setVisibility(View.GONE);
							addImg.setVisibility(View.VISIBLE);
						}

						/* 电子发票提示 */
						if (mTicketBean.checkstatus.equals("0")) {
							// Status 0 shows the price banner on a yellow background, hides both
							// periods and their progress bars, and greys the yanbao label.
							cloudticketMsg.setVisibility(View.GONE);

							cloudticketMsg2.setVisibility(View.VISIBLE);
							cloudticketMsg2
									.setBackgroundColor(getResources()
											.getColor(
													R.color.msg_yellow_bgcolor));
							cloudticket_msg2
									.setText("发票审核中,发票面额:" + mTicketBean.price
											+ "元");

							SNMsg.setText("品名:" + mTicketBean.productname
									+ " \nSN码:" + mTicketBean.sn);

							totalTime.setVisibility(View.GONE);
							startTime.setVisibility(View.GONE);

							custom_progressBar.setVisibility(View.GONE);

							yanbaoTotalTime.setVisibility(View.VISIBLE);
							// The same leading spaces, size 18 and grey colour are applied in
							// status 2 and when delay_qualityyear is "0", so the three cases look
							// alike.
							yanbaoTotalTime.setText("    未购买");
							yanbaoTotalTime.setTextSize(18);
							yanbao.setTextColor(getResources().getColor(
									R.color.c_gray));
							yanbaoTotalTime.setTextColor(getResources()
									.getColor(R.color.c_gray));
							yanbaoStartTime.setVisibility(View.GONE);

							custom_progressBar2.setVisibility(View.GONE);

							zhibaoTxt1.setVisibility(View.GONE);
							zhibaoTxt2.setVisibility(View.GONE);
							zhibaoTxt3.setVisibility(View.GONE);

							yanbaoTxt1.setVisibility(View.GONE);
							yanbaoTxt2.setVisibility(View.GONE);
							yanbaoTxt3.setVisibility(View.GONE);

							yanbaoBuyBtn.setVisibility(View.GONE);

						} else if (mTicketBean.checkstatus.equals("1")) {

							/* 购买监听 */
							buyLayout.setOnClickListener(this);

							cloudticketMsg.setVisibility(View.GONE);

							cloudticketMsg2.setVisibility(View.VISIBLE);
							cloudticket_msg2
									.setText("发票已通过审核,发票面额:" + mTicketBean.price
											+ "元");

							SNMsg.setText("品名:" + mTicketBean.productname
									+ " \nSN码:" + mTicketBean.sn);

							totalTime.setVisibility(View.VISIBLE);
							startTime.setVisibility(View.VISIBLE);

							// Year count and start/end dates come straight from the bean as
							// strings, with a year suffix appended.
							totalTime.setText(mTicketBean.qualityyear + "年");
							startTime.setText("起: "
									+ mTicketBean.qualitystarttime + " \n止: "
									+ mTicketBean.quantityendtime);

							// A rate of exactly "100%" or a day count of "0" shows the
							// btn_ydq_normal image instead of the day texts; otherwise zhibaoTxt2
							// shows quantitytimeday. The checks compare strings, so "100.0%" would
							// not match the first one.
							if (mTicketBean.quantitytimerate.equals("100%")
									|| mTicketBean.quantitytimeday.equals("0")) {
								zhibaoImg.setVisibility(View.VISIBLE);
								zhibaoImg
										.setImageResource(R.drawable.btn_ydq_normal);
								zhibaoTxt1.setVisibility(View.GONE);
								zhibaoTxt2.setVisibility(View.GONE);
								zhibaoTxt3.setVisibility(View.GONE);

							} else {
								zhibaoImg.setVisibility(View.GONE);
								zhibaoTxt1.setVisibility(View.VISIBLE);
								zhibaoTxt2.setVisibility(View.VISIBLE);
								zhibaoTxt3.setVisibility(View.VISIBLE);

								zhibaoTxt2.setText(mTicketBean.quantitytimeday);
							}

							// A delay_qualityyear of "0" greys the yanbao group as in status 0;
							// any other value shows its range, year count and remaining days and
							// fills the second progress bar.
							if (mTicketBean.delay_qualityyear.equals("0")) {
								yanbaoImg.setVisibility(View.VISIBLE);

								yanbaoTotalTime.setVisibility(View.VISIBLE);
								yanbaoTotalTime.setText("    未购买");
								yanbaoTotalTime.setTextSize(18);
								yanbao.setTextColor(getResources().getColor(
										R.color.c_gray));
								yanbaoTotalTime.setTextColor(getResources()
										.getColor(R.color.c_gray));
								yanbaoStartTime.setVisibility(View.GONE);

								yanbaoBuyBtn.setVisibility(View.GONE);

								yanbaoTxt1.setVisibility(View.GONE);
								yanbaoTxt2.setVisibility(View.GONE);
								yanbaoTxt3.setVisibility(View.GONE);

								custom_progressBar2.setVisibility(View.GONE);
							} else {

								yanbaoImg.setVisibility(View.GONE);
								custom_progressBar2.setVisibility(View.VISIBLE);
								// The bar value is whatever systemUtil derives from the rate
								// string returned by the server.
								custom_progressBar2.setProgress(systemUtil
										.getTicketprogress(mTicketBean.delay_qualitytimerate));

								yanbaoStartTime.setVisibility(View.VISIBLE);
								yanbaoStartTime.setText("起: "
										+ mTicketBean.delay_qualitystarttime
										+ " \n止: "
										+ mTicketBean.delay_qualityendtime);

								yanbaoTotalTime.setVisibility(View.VISIBLE);
								yanbaoTotalTime
										.setText(mTicketBean.delay_qualityyear
												+ "年");

								yanbaoTxt1.setVisibility(View.VISIBLE);
								yanbaoTxt2.setVisibility(View.VISIBLE);
								yanbaoTxt3.setVisibility(View.VISIBLE);

								yanbaoTxt2
										.setText(mTicketBean.delay_qualitytimeday);
							}
							// Set even when the image above replaced the day texts.
							custom_progressBar.setProgress(systemUtil
									.getTicketprogress(mTicketBean.quantitytimerate));

						} else if (mTicketBean.checkstatus.equals("2")) {
							// Status 2 hides the second banner and writes its message into
							// cloudticket_msg1 instead; unlike statuses 0 and 1 it leaves
							// cloudticketMsg at its layout visibility.
							cloudticketMsg2.setVisibility(View.GONE);
							cloudticket_msg1.setText("发票未审核通过");

							// Product name and SN are shown on two lines, just as in the other two
							// statuses.
							SNMsg.setText("品名:" + mTicketBean.productname
									+ " \nSN码:" + mTicketBean.sn);

							totalTime.setVisibility(View.GONE);
							startTime.setVisibility(View.GONE);

							custom_progressBar.setVisibility(View.GONE);

							yanbaoTotalTime.setVisibility(View.VISIBLE);
							yanbaoTotalTime.setText("    未购买");
							yanbaoTotalTime.setTextSize(18);
							yanbao.setTextColor(getResources().getColor(
									R.color.c_gray));
							yanbaoTotalTime.setTextColor(getResources()
									.getColor(R.color.c_gray));
							yanbaoStartTime.setVisibility(View.GONE);

							custom_progressBar2.setVisibility(View.GONE);

							zhibaoTxt1.setVisibility(View.GONE);
							zhibaoTxt2.setVisibility(View.GONE);
							zhibaoTxt3.setVisibility(View.GONE);

							yanbaoTxt1.setVisibility(View.GONE);
							yanbaoTxt2.setVisibility(View.GONE);
							yanbaoTxt3.setVisibility(View.GONE);

							yanbaoBuyBtn.setVisibility(View.GONE);

						}

					}
				}
			}

		}
	}

}
