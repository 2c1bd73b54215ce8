/*
 * Scans QR codes through AbsZXingAct, whose callbacks supply the view ids and receive decoded
 * results. onCreate builds a centred custom title, wires the manual-entry button and hides the
 * hint text, and the menu offers an image picker. Each resume restarts scanning. A decoded text
 * yields a product id, which opens the product screen and closes the scanner.
 */
package com.bribetia.vv3c.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.AbsZXingAct;
import com.google.zxing.Result;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.electric.ElectricInfor;

public class CaptureActivity extends AbsZXingAct implements View.OnClickListener {
	LinearLayout shoudong, history;
	/**
	 * Request code for the image picker started from the menu item.
	 */
	private static final int IMAGE_CODE = 0x01;
	private final int DECODE_IMG = 0x138;
	private final int DECODE_PATH = 0x139;
	private TextView textview1;
	protected ActionBar actionBar;
	private Button mcTitle;
	private ActionBar.LayoutParams mCustomViewLayoutParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_capture_activity);
		// Must be fetched before onCreateActionBar, which uses it throughout.
		actionBar = getSupportActionBar();
		onCreateActionBar();
		findViewById(R.id.btnSdEdit).setOnClickListener(this);
		findViewById(R.id.btnHistory).setOnClickListener(this);
		textview1 = (TextView) findViewById(R.id.saomiaotextview);
		textview1.setVisibility(View.GONE);

	}

	public void onCreateActionBar() {
		actionBar.setDisplayShowCustomEnabled(true);
		// Inflated without a parent, so its layout params are passed explicitly to setCustomView
		// below.
		mcTitle = (Button) this.getLayoutInflater().inflate(R.layout.common_title, null);
		mCustomViewLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		mCustomViewLayoutParams.gravity = Gravity.CENTER;
		actionBar.setCustomView(mcTitle, mCustomViewLayoutParams);
		mcTitle.setText("扫描二维码");
		// Hides the built-in title so only the custom centred button shows the heading.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setHomeAsUpIndicator(R.drawable.icon_back_normal);

		actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bg));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.text_action, menu);
		// The single menu item is titled at runtime, and selecting it opens the picker.
		menu.findItem(R.id.textAction).setTitle("相册");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.textAction) {
			Intent intent = getImagePickIntent();
			startActivityForResult(intent, IMAGE_CODE);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the manual-entry button is handled; a click on btnHistory reaches default and does
		// nothing.
		case R.id.btnSdEdit:
			startActivity(new Intent(this, ManualEnter.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so scanning starts again after returning from manual entry or
		// the picker.
		startScanQR();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result handling is left entirely to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getViewFinderId() {
		return R.id.viewfinder_view;
	}

	@Override
	public int getPreViewId() {
		return R.id.preview_view;
	}

	@Override
	public void decodeResult(com.google.zxing.Result reslt, Bitmap barcode) {
		if (reslt != null) {
			String qrContent = reslt.getText();
			if (!TextUtils.isEmpty(qrContent)) {
				// the product id follows the first '=' in the scanned content
				int idx = qrContent.indexOf('=');
				// For a text such as "p=42", idx is 1 and the id is "42"; text with no '=' shows
				// an error toast and scanning continues.
				if (idx == -1)
					Toast.makeText(this, "二维码扫描有误!", Toast.LENGTH_LONG).show();
				else {
					// If '=' is the last character, the id is empty and the product screen still
					// opens.
					String id = qrContent.substring(idx + 1, qrContent.length());
					Intent it = new Intent();
					it.putExtra("productid", id);
					it.setClass(this, ElectricInfor.class);
					startActivity(it);
					// Finishing means Back from the product screen does not return to the scanner.
					finish();
				}
			}
		}
	}

}
