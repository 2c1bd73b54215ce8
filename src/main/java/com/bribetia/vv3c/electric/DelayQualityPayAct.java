package com.bribetia.vv3c.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;

/**
 * 购买延保确认: shows the chosen plan (typename2, buyyear, price) for productid. Payment goes
 * through an outside billing service that this app does not have, so paying only says so and never
 * reports success.
 */
public class DelayQualityPayAct extends BaseActivity implements View.OnClickListener {

	@Override
	public int getContentView() {
		return R.layout.act_delayquality_pay;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("购买延保");
		Bundle b = getIntent().getExtras();
		if (b == null || b.getString("productid") == null) {
			showToast("参数传递错误!");
			finish();
			return;
		}
		((TextView) findViewById(R.id.tvPayTypeName)).setText("产品类型: " + b.getString("typename2", ""));
		((TextView) findViewById(R.id.tvPayYear)).setText("延保年限: " + b.getString("buyyear", "") + "年");
		((TextView) findViewById(R.id.tvPayPrice)).setText("应付金额: ￥" + b.getString("price", ""));
		findViewById(R.id.btnPay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		showToast("暂不支持在线支付");
	}
}
