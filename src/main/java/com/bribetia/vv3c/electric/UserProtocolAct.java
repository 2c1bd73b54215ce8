/*
 * Shows the extended warranty agreement page in a WebView, keeping the view hidden behind a
 * progress layout until loading reaches 100 percent, and swapping in a bundled error page when
 * loading fails.
 */
package com.bribetia.vv3c.electric;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.lib.app.BaseActivity;
import com.android.lib.widget.WebKitView;
import com.bribetia.vv3c.R;

public class UserProtocolAct extends BaseActivity {
	private WebKitView webView;
	private LinearLayout webProgressbar;

	@Override
	public int getContentView() {
		return R.layout.act_userprotocol;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("延保协议");
		webProgressbar = (LinearLayout) findViewById(R.id.webProgressbar);
		webView = (WebKitView) findViewById(R.id.webview);
		// Uses a cached copy when one exists, even a stale one, and goes to the network only
		// otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress from 0 to 100, while the activity's window progress
				// runs from 0 to 10000, hence the factor of 100.
				setProgress(newProgress * 100);
				if (newProgress == 100) {
					webProgressbar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load followed links itself.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with a local asset page.
				view.loadUrl("file:///android_asset/error.html");
			}

		});
		goUrl("http://www.appservice.example:8001/wap/delayqualityagreement.aspx");
	}

	private void goUrl(String newUrl) {
		// The progress layout is shown again for each new URL and is hidden in onProgressChanged
		// at 100.
		webProgressbar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		webView.loadUrl(newUrl);
	}
	
}
