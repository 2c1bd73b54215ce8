package com.bribetia.vv3c.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;

/**
 * 申请售后: the user chooses a refund (RefundAct) or another repair (OrderRepairAct) for the order;
 * both get the "orderid" extra.
 */
public class OrderApplyAftermarketAct extends BaseActivity implements View.OnClickListener {

	private String orderid;

	@Override
	public int getContentView() {
		return R.layout.act_order_aftermarket;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("申请售后");
		orderid = getIntent().getStringExtra("orderid");
		findViewById(R.id.btnApplyRefund).setOnClickListener(this);
		findViewById(R.id.btnApplyRepair).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(mContext, v.getId() == R.id.btnApplyRefund ? RefundAct.class : OrderRepairAct.class);
		it.putExtra("orderid", orderid);
		startActivity(it);
	}
}
