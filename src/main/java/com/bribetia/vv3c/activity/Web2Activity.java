/*
 * Shows the bundled discover page in a WebView and fills it with server data. After each page
 * finishes loading, the page client asks ActionUtil for discover content with argument "17". The
 * reply comes back through the pass-back listener, which calls the page's vvload function with the
 * result and join. The listener is set before initlayout starts the first load, so the first reply
 * always has a handler. Pages can call back into the activity through the vvApi bridge.
 */
package com.bribetia.vv3c.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.MyString;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;

public class Web2Activity extends BaseActivity {
	private WebView webview;
	private ActionUtil mActionUtil1;
	/**
	 * Passed as the second argument to vvload; the shown code never changes it from 1.
	 */
	public int join=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_5);
		mActionUtil1=new ActionUtil(this);
		mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				// The cast assumes ActionUtil always delivers a MyString; any other model type
				// throws ClassCastException here.
				MyString myString=(MyString)model;
				System.out.println(myString.getResult());
				// The result is inserted unquoted, so the page receives it as a JavaScript
				// expression; a result of [1,2] with join 1 runs vvload([1,2],1).
				webview.loadUrl("javascript:vvload("+myString.getResult()+","+join+")");
			}
		});
		initlayout();
	}

	private void initlayout() {
		webview=(WebView)this.findViewById(R.id.my_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.requestFocus();
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webview.getSettings().setDisplayZoomControls(false);
		}
		webview.setWebChromeClient(new WebChromeClient());
		// Pages reach the inner class as window.vvApi; only methods annotated with
		// @JavascriptInterface are callable from script.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "vvApi");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load, including any bundled page navigated to later,
				// so each load sends a fresh request and triggers one more vvload call.
				mActionUtil1.getDiscoverContent("17");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || !url.startsWith("file:///android_asset/")) {
					// only the bundled pages load beside the script bridge; other links open in the browser
					try {
						Web2Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// If no app can open the link, the error is only printed; returning true
						// below still stops the WebView from navigating.
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
				return true;// 返回true.
			}
		});

		webview.loadUrl("file:///android_asset/discover.html");
	}

	// 内部类（inner class）
	private final class DemoJavaScriptInterface {
		@JavascriptInterface
		public void joinFun() {// 在js中调用window.vvApi.joinFun()，就会触发此方法
			Toast.makeText(Web2Activity.this, "参加成功！", Toast.LENGTH_SHORT).show();
		}

	}

}
