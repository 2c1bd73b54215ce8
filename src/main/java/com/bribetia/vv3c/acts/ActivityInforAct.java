/*
 * Shows one activity's details. It reads the activeid and logo extras put by ActivitySubFragment's
 * item click, then loads the server page for that id into the web view and the logo into the image
 * view.
 */
package com.bribetia.vv3c.acts;

import android.os.Bundle;
import android.widget.ImageView;

import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.widget.NoScrollWebView;

public class ActivityInforAct extends BaseActivity {
	private NoScrollWebView webView;
	private static ImageLoaderUtil imageLoader;
	private ImageView imageView;

	@Override
	public int getContentView() {
		return R.layout.activities_infor;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		imageLoader = ImageLoaderUtil.getImageLoader(this);
		// Assumes the intent carries extras; getExtras returns null when none were set.
		Bundle b = this.getIntent().getExtras();
		String activeid = b.getString("activeid");
		String logo = b.getString("logo");
		String activename = b.getString("activename");
		setTitle("活动详情");
		webView = (NoScrollWebView) findViewById(R.id.webview);
		imageView = (ImageView) findViewById(R.id.imageV);
		webView.loadUrl("http://www.appserver.example:8090/wap/active.aspx?id=" + activeid);
		imageLoader.loader(logo, imageView);
	}

}
