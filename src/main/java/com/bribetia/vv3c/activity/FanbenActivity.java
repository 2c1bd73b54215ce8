/*
 * Shows the invoice sample layout, sets the header title and closes when the back button is
 * tapped.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.vv3c.R;

/**
 * 发票拍照样本: 告诉用户发票要怎样拍
 */
public class FanbenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fanben);
		((TextView) findViewById(R.id.tv_head)).setText("发票样本");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
