/*
 * Lets the parent's init fill the form, then disables every input and hides the save button, so
 * neither the region picker nor saving can start from this screen.
 */
package com.bribetia.vv3c.user.address;

import android.os.Bundle;
import android.view.View;

/**
 * 地址详情: AddressEditAct's form for the "AddressInfor" extra, read only.
 */
public class AddressInforAct extends AddressEditAct {

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setTitle("地址详情");
		aetRealname.setEnabled(false);
		aetPhone.setEnabled(false);
		aetAddress.setEnabled(false);
		layoutRegion.setEnabled(false);
		cbDefault.setEnabled(false);
		btnSave.setVisibility(View.GONE);
	}
}
