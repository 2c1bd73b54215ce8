/*
 * Shows one product that can be bought with score points and lets the user redeem it. init reads
 * the title, product id and the user's score from the intent extras, wires the redeem button and
 * requests the product detail. handleMessage fills the views from that reply and stores the bean
 * that the click handler checks later. A redeem goes through a confirmation dialog; type 1 first
 * opens the address list for a result, and onActivityResult then places the order, while type 2
 * orders at once. A successful order marks the bean as redeemed, subtracts the price from the
 * local and session score and broadcasts "onRefresh_user".
 */
package com.bribetia.vv3c.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.AddressInfor;
import com.bribetia.vv3c.bean.SproductBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.user.address.AddressListAct;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;

/**
 * 商品详情
 */
public class IntegrationShopInforAct extends BaseActivity {
	/**
	 * Request code given to AsyncHttp so handleMessage can tell the detail reply apart from other
	 * messages.
	 */
	private static final int what_init = 0xa100;
	private String proId;
	private TextView tvProductName;
	private TextView tvContent1;
	private TextView tvContent2;
	private TextView tvContent3;
	private TextView tvContent4;
	private ImageView ivProduct;
	private Button btnRedeem;
	/**
	 * Stays null until a successful detail reply, and the click handler treats null as not
	 * redeemable.
	 */
	private SproductBean sproductBean;
	/**
	 * Address picked in AddressListAct; a type 1 order is not sent without it.
	 */
	private AddressInfor ad;

	/**
	 * The user's score from the "score" extra, with 0 passed to StringUtils.toInt as the fallback
	 * value.
	 */
	private int mScore;

	@Override
	public int getContentView() {
		return R.layout.integration_shop_infor;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		String title = "商品详情";
		Bundle b = getIntent().getExtras();
		if (b != null) {
			title = b.getString("title", "商品详情");
			proId = b.getString("productid");
			String scores = b.getString("score", "0");
			mScore = StringUtils.toInt(scores, 0);
		}
		setTitle(title);

		ivProduct = (ImageView) findViewById(R.id.ivProduct);
		tvProductName = (TextView) findViewById(R.id.tvProductName);
		tvContent1 = (TextView) findViewById(R.id.tvContent1);
		tvContent2 = (TextView) findViewById(R.id.tvContent2);
		tvContent3 = (TextView) findViewById(R.id.tvContent3);
		tvContent4 = (TextView) findViewById(R.id.tvContent4);
		btnRedeem = (Button) findViewById(R.id.btnRedeem);
		// 兑换按钮
		btnRedeem.setClickable(true);
		btnRedeem.setFocusable(true);
		btnRedeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sproductBean != null) {
					// isconvert 1 means this user has already redeemed the product, so the dialog
					// is never shown.
					if (sproductBean.isconvert == 1) {
						showToast("您已经兑过此商品了!");
					}
					else {
						String score = sproductBean.score;
						if (TextUtils.isEmpty(score))
							score = "0";
						// The price is compared as a number: with mScore 500, a price of "800"
						// shows the not-enough toast and a price of "300" opens the dialog.
						if (mScore < StringUtils.toInt(score, 0)) {
							showToast("你的积分不够，不能兑换！");

						}
						else {
							DialogUtil.showDialog(mContext, "", "\n"
									+ "确定兑换?将立即扣除" + score + "积分\n", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										// Type 1 needs a delivery address, and request code 100 is
										// the one onActivityResult matches; any type other than 1
										// or 2 does nothing after confirming.
										if (sproductBean.type == 1) {
											Intent it = new Intent(IntegrationShopInforAct.this, AddressListAct.class);
											it.putExtra("type", 1);
											startActivityForResult(it, 100);
										}
										else if (sproductBean.type == 2) {
											addScoreProductOrder();
										}
									}
								}
							});
						}

					}

				}
				else {
					showToast("此商品暂时无法兑换");
				}
			}
		});

		// This activity is the callback, so the reply comes back to handleMessage with what_init.
		AsyncHttp client = new AsyncHttp(this, what_init);
		RequestParams pa = new RequestParams();
		pa.put("op", "GetScoreProductDetail");
		pa.put("productid", proId);
		pa.put("userid", SessionUtil.getInstance(mContext).getUserid());
		client.setRequestParams(pa);
		client.execute();

	}

	/**
	 * Sends AddScoreProductOrder with its own callback, so the reply is handled here and never
	 * reaches the activity's handleMessage.
	 */
	private void addScoreProductOrder() {
		AsyncHttp http = new AsyncHttp(new IHandlerCallBack() {

			@Override
			public void showProgress(boolean isShow) {
				if (isShow) {
					showProgressDialog("请稍等...");
				}
				else {
					dismissProgressDialog();
				}

			}

			@Override
			public void handleMessage(int what, Object obj) {
				Result res = (Result) obj;
				// On success the score is lowered by the price: 500 with a price of "300" leaves
				// 200 locally and in the session. Setting isconvert makes a second click show the
				// already-redeemed toast.
				if (res.status == 0) {
					showToast(res.getMessage());
					sproductBean.isconvert = 1;
					int needScore = mScore - StringUtils.toInt(sproductBean.score, 0);
					mScore = needScore;
					SessionUtil.getInstance(mContext).setSorce(needScore);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("onRefresh_user"));

				}
				else {
					showToast(res.getMessage());
				}
			}

			@Override
			public Context getContext() {
				return mContext;
			}

		});

		RequestParams rp = new RequestParams();
		rp.put("op", "AddScoreProductOrder");
		rp.put("userid", SessionUtil.getInstance(mContext).getUserid());
		rp.put("productid", sproductBean.productid);
		rp.put("type", sproductBean.type + "");
		// 实物商品需要收货地址
		if (1 == sproductBean.type) {
			// Reaching here without an address only shows a toast and sends no request.
			if (ad == null) {
				showToast("请确定地址!");
				return;
			}
			rp.put("addressid", ad.getAddressid());
		}
		http.setRequestParams(rp);
		http.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 with data is handled, so any other result leaves ad unchanged and
		// places no order.
		if (requestCode == 100 && resultCode == 100 && data != null) {
			ad = (AddressInfor) data.getSerializableExtra("AddressInfor");
			if (ad != null)
				addScoreProductOrder();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showProgress(boolean isShow) {
		super.showProgress(isShow);
	}

	@Override
	public void handleMessage(int what, Object obj) {
		// Only status 0 with a non-null bean fills the views and returns; every other detail reply
		// falls through to showError.
		if (what == what_init) {
			Result res = (Result) obj;
			if (res.status == 0) {
				sproductBean = res.toArrayObj(SproductBean.class);
				if (sproductBean != null) {
					ImageLoaderUtil.getImageLoader(mContext).loader(sproductBean.logo, ivProduct);
					setProductName(sproductBean.productname, sproductBean.score);
					setProductContent(tvContent1, "商品简介", sproductBean.productdetail);
					setProductContent(tvContent2, "使用范围", sproductBean.scope);
					// The usage time shows the start and end times joined by two spaces.
					setProductContent(tvContent3, "使用时间", sproductBean.starttime + "  " + sproductBean.endtime);
					setProductContent(tvContent4, "兑换流程", sproductBean.exchangenote);
					// The button text and background follow isconvert from the server.
					if (sproductBean.isconvert == 1) {
						btnRedeem.setBackgroundResource(R.drawable.btn_yiduihuan_normal);
						btnRedeem.setText("已兑换");
					}
					else {
						btnRedeem.setBackgroundResource(R.drawable.btn_tuichudenglu_normal);
						btnRedeem.setText("立即兑换");
					}
					return;
				}
			}
			showError("数据获取失败!");
		}
	}

	/**
	 * An empty score is shown as "0"; the string resource is formatted with the name and score and
	 * then rendered as HTML.
	 */
	private void setProductName(String productName, String sorce) {
		String s = TextUtils.isEmpty(sorce) ? "0" : sorce;
		tvProductName.setText(Html.fromHtml(getString(R.string.integration_product_txt, productName, s)));
	}

	/**
	 * 设置详细信息内容
	 * 
	 * @param tv
	 * @param tag
	 * @param content
	 */
	public void setProductContent(TextView tv, String tag, String content) {
		// Empty content hides the whole view, so a section heading never appears without text.
		if (TextUtils.isEmpty(content))
			tv.setVisibility(View.GONE);
		else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(Html.fromHtml(getString(R.string.integration_product_content_txt, tag, content)));
		}
	}

}
