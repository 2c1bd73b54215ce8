/*
 * Reuses the address list as a picker: a tapped address goes back to the caller with result code
 * 1001, and the screen closes.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;

import com.bribetia.vv3c.bean.Address;

public class RepairAddressActivity extends AddressActivity {
	@Override
	void onItemClickAddress(Address mbean) {
		Intent intent = new Intent();
		intent.putExtra("address", mbean);
		setResult(1001, intent);
		finish();
	}
}
