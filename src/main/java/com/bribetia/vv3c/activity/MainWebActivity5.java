/*
 * Displays a web page in a WebView, taking the address from one of two intent extras. The header
 * text comes from an extra or, when that is empty, from each title the page reports. Links open
 * inside the same WebView, and the back key walks its history before closing the activity.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.util.Strs;

/**
 * 打开一个网页 (WebView): 地址取 KEY_web_url, 没有时取 KEY_shop; 标题取 KEY_web_title, 为空时用网页标题
 */
public class MainWebActivity5 extends BaseActivity {
	private WebView webview;
	private TextView tv_head;
	/**
	 * True when the caller supplied a non-empty title; it stops onReceivedTitle from overwriting
	 * that title.
	 */
	private boolean hasTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_web_5);
		String url = getIntent().getStringExtra(Strs.KEY_web_url);
		// An empty or absent KEY_web_url falls back to KEY_shop, so an intent carrying only
		// KEY_shop still loads a page.
		if (url == null || url.equals("")) {
			url = getIntent().getStringExtra(Strs.KEY_shop);
		}
		String title = getIntent().getStringExtra(Strs.KEY_web_title);
		hasTitle = title != null && !title.equals("");

		tv_head = (TextView) findViewById(R.id.tv_head);
		if (hasTitle) {
			tv_head.setText(title);
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		webview = (WebView) findViewById(R.id.my_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setBlockNetworkImage(false);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!hasTitle && title != null) {
					tv_head.setText(title);
				}
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接在本页面内打开
				view.loadUrl(url);
				return true;
			}
		});
		// If neither extra holds a URL, nothing is loaded and the view stays blank.
		if (url != null && !url.equals("")) {
			webview.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先后退网页
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
