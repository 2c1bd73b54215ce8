/*
 * Lets the user type a code by hand and, if it is a non-empty number, opens the product screen
 * with it as the product id.
 */
package com.bribetia.vv3c.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.lib.app.BaseActivity;
import com.android.lib.utils.StringUtils;
import com.android.lib.utils.ValidationUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.electric.ElectricInfor;

public class ManualEnter extends BaseActivity {

	EditText saomasearch;
	Button queding;

	@Override
	public int getContentView() {
		return R.layout.manua_enter;
	}

	@Override
	public void init(Bundle arg0) {
		setTitle("手动输入");
		saomasearch = (EditText) findViewById(R.id.saomasearch);
		queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchnum = saomasearch.getText().toString();
				// Empty text or any non-digit input such as "12a" is rejected with a toast and the
				// screen stays open.
				if (StringUtils.isEmpty(searchnum) || !ValidationUtil.isNumeric(searchnum)) {
					showToast("条形码输入错误!");
				} else {
					// as a scanned code does, the code opens its product
					startActivity(new Intent(ManualEnter.this, ElectricInfor.class).putExtra("productid", searchnum));
					// Finished so Back skips this entry screen.
					finish();
				}
			}
		});

	}

}
