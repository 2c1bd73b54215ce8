/*
 * Runs in two steps joined by a message code. init reads the plan from the intent extras into four
 * fields and shows them. A tap on pay sends an AddDelayQualityOrder request tagged what_order.
 * handleMessage gets the reply, builds an AliProduct from the same fields plus the returned order
 * id, and starts the Alipay payment. The four fields set in init are the only state the steps
 * share.
 */
package com.bribetia.vv3c.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.AliPayUtil;
import com.alipay.AliProduct;
import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

/**
 * 购买延保支付: shows the chosen plan (typename2, buyyear, price) for productid. Paying first
 * records the order on the server (AddDelayQualityOrder, whose result is the order id), then
 * pays it through AliPayUtil; the screen closes once the payment reports back.
 */
public class DelayQualityPayAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Tags the order request so handleMessage can ignore replies for any other request.
	 */
	private int what_order = 2578;
	private String productid, typename2, buyyear, price;

	@Override
	public int getContentView() {
		return R.layout.act_delayquality_pay;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("购买延保");
		Bundle b = getIntent().getExtras();
		// Only productid is required; typename2, buyyear and price default to an empty string.
		if (b == null || b.getString("productid") == null) {
			showToast("参数传递错误!");
			finish();
			return;
		}
		productid = b.getString("productid");
		typename2 = b.getString("typename2", "");
		buyyear = b.getString("buyyear", "");
		price = b.getString("price", "");
		((TextView) findViewById(R.id.tvPayTypeName)).setText("产品类型: " + typename2);
		((TextView) findViewById(R.id.tvPayYear)).setText("延保年限: " + buyyear + "年");
		((TextView) findViewById(R.id.tvPayPrice)).setText("应付金额: ￥" + price);
		findViewById(R.id.btnPay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 先生成订单
		AsyncHttp http = new AsyncHttp(this, what_order);
		RequestParams params = new RequestParams();
		params.put("op", "AddDelayQualityOrder");
		params.put("userid", SessionUtil.getInstance(this).getUserid());
		params.put("productid", productid);
		params.put("buyyear", buyyear);
		params.put("price", price);
		// AsyncHttp runs the request and delivers its Result to handleMessage with this activity's
		// what code.
		http.setRequestParams(params);
		http.execute();
	}

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		if (what != what_order) {
			return;
		}
		Result res = (Result) obj;
		// A status of 0 means the order was created; otherwise the server's message, or a generic
		// text when there is no result, is shown and nothing is paid.
		if (res == null || res.status != 0) {
			showToast(res == null ? "下单失败" : res.getMessage());
			return;
		}
		AliProduct product = new AliProduct();
		product.setSubject(typename2 + "-延保" + buyyear + "年");
		product.setBody(typename2 + " 延保" + buyyear + "年");
		// On success the message field carries the new order id, which becomes the payment's order
		// number.
		product.setOrderID(res.getMessage());
		product.setPrice(price);
		AliPayUtil payUtil = new AliPayUtil(this);
		payUtil.setmListener(new AliPayUtil.OnPayBackListener() {
			@Override
			public void payBalck() {
				showToast("支付成功");
				finish();
			}
		});
		payUtil.pay(product);
	}
}
