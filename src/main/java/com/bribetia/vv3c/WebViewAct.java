/*
 * Shows either a web page or a block of text in a WebView, chosen by the urlorContent extra, under
 * the title from the title extra.
 */
package com.bribetia.vv3c;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.lib.app.BaseActivity;
import com.android.lib.utils.StringUtils;
import com.android.lib.widget.WebKitView;

public class WebViewAct extends BaseActivity {

	private WebKitView webView;

	private String urlOrContnet;

	@Override
	public int getContentView() {
		return R.layout.webview;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String title = extras.getString("title");
			setTitle(title);
			urlOrContnet = extras.getString("urlorContent");
		}
		webView = (WebKitView) findViewById(R.id.webview);
		// Uses cached copies when present and goes to the network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		showLoading("加载中...");
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports 0 to 100 while Activity.setProgress takes 0 to 10000, so 45
				// becomes 4500.
				setProgress(newProgress * 100);
				if (newProgress == 100) {
					dismissLoading();
					webView.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself, keeping navigation
				// inside this screen.
				return false;
			}
		});

		if (!StringUtils.isEmpty(urlOrContnet)) {
			// Only these three prefixes count as addresses; anything else, such as a domain
			// without a scheme, is shown as plain text.
			if (urlOrContnet.startsWith("http://")
					|| urlOrContnet.startsWith("https://")
					|| urlOrContnet.startsWith("file:///")) {
				webView.loadUrl(urlOrContnet);
			} else {
				webView.loadDataWithBaseURL(AppContant.HTTP_URL, urlOrContnet,
						"text/plain", "UTF-8", "");
			}
		} else {
			showError("暂时没有数据!");
		}
	}

}
