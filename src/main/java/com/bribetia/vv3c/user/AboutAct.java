/*
 * Shows the about screen and handles taps on its three buttons: one runs an app update check, one
 * opens a fixed tutorial page in WebViewAct, and one sends the user to the app-store listing for
 * this package.
 */
package com.bribetia.vv3c.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.WebViewAct;

public class AboutAct extends BaseActivity implements View.OnClickListener {
	@Override
	public int getContentView() {
		return R.layout.act_about;
	}
	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("关于我们");
		findView(R.id.btnCheckAppVserion).setOnClickListener(this);
		findView(R.id.btnPPT).setOnClickListener(this);
		findView(R.id.btnPinfen).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCheckAppVserion:
			AppUpdateManager aum=new AppUpdateManager(mContext);
			aum.check();
			break;
		case R.id.btnPPT:
			Intent it=new Intent();
			// The page address and its caption are passed to WebViewAct in the urlorContent and
			// title extras.
			it.putExtra("urlorContent", "http://www.demo-vendor.example:8001/wap/course.aspx");
			it.putExtra("title", "演示教程");
			it.setClass(this, WebViewAct.class);
			startActivity(it);
			break;
		case R.id.btnPinfen:
			try {
				// The market: scheme goes to whichever installed store handles it. With none
				// installed, startActivity throws ActivityNotFoundException, and the catch below
				// turns that into a toast.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Couldn't launch the market !",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
