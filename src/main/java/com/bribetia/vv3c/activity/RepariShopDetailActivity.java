/*
 * Shows the repair shop detail layout and does nothing further.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;

import com.bribetia.vv3c.R;

public class RepariShopDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repari_shop_detail);
	}
}
