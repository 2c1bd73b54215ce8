/*
 * Shows encyclopedia pages for a type name passed in the intent, loaded into a WebView. Four radio
 * buttons pick the info type, from 1 to 4, and each choice reloads the page with the same encoded
 * type name. goUrl hides the WebView and shows the progress layout, and the chrome client reverses
 * that once progress reaches 100. A load error replaces the page with a bundled error page.
 */
package com.bribetia.vv3c.electric;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.lib.app.BaseActivity;
import com.android.lib.app.Log;
import com.android.lib.widget.WebKitView;
import com.bribetia.vv3c.R;

public class BaikeAct extends BaseActivity {
	private String typename ="";
	private RadioGroup radioGroup;
	private LinearLayout webProgressbar;
	private WebKitView webView;
	
	@Override
	public int getContentView() {
		return R.layout.fragment_baike;
	}
	@Override
	public void init(Bundle savedInstanceState) {
		// typename is used both as the title and as a query parameter.
		typename = getIntent().getStringExtra("typename");	
		
		setTitle(typename);
		radioGroup = (RadioGroup) findViewById(R.id.headerLayout);
		webProgressbar=(LinearLayout) findViewById(R.id.webProgressbar);
		webView = (WebKitView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// A cached copy is used whenever one exists, even if it is out of date, and the network is
		// used only otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// setProgress(int) 取值范围是 0 到 10000，即最大进度值为10000
				BaikeAct.this.setProgress(newProgress * 100);
				if (newProgress == 100) {
					webProgressbar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load clicked links itself.
				return false;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				view.loadUrl("file:///android_asset/error.html");
			}
		});
		// The first load uses infotype 1, which matches btnGeneral being checked below, and
		// Uri.encode escapes non-ASCII characters in typename.
		goUrl(String.format(
				"http://www.baike-host.example:8003/wap/baike.aspx?infotype=%s&typename=%s","1",Uri.encode(typename)));
		// The button is checked before the listener is set, so this does not start a second load.
		radioGroup.check(R.id.btnGeneral);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown checkedId leaves type empty, which gives "infotype=" in the URL.
				String type = "";
				if (checkedId == R.id.btnGeneral) {
					type = "1";
				} else if (checkedId == R.id.btnGuide) {
					type = "2";
				} else if (checkedId == R.id.btnUseSkill) {
					type = "3";
				} else if (checkedId == R.id.btnBehalf) {
					type = "4";
				}
				goUrl(String.format(
						"http://www.baike-host.example:8003/wap/baike.aspx?infotype=%s&typename=%s",
						type,Uri.encode(typename)));
			}
		});

	}
	private void goUrl(String newUrl) {		 
		webProgressbar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		Log.d("BaikeAct", newUrl);
		webView.loadUrl(newUrl);
	}	
}
