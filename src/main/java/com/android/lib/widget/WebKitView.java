/*
 * A WebView subclass that applies fixed settings and installs its own clients when built with
 * attributes. Link clicks go to an optional URL bridge first, and network links are reloaded
 * through refresh so the progress listener hears a start. Page completion reports a finish. The
 * last requested URL is kept in mUrl, which both loadUrl and link interception update.
 * addJavascriptInterface() needs setJavascriptInterface to run first, and onDestroy detaches the
 * view before destroying it.
 */
package com.android.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class WebKitView extends WebView {

	private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
	private WebSettings webSett;
	/**
	 * Last URL given to loadUrl or taken from a clicked link; refresh reloads it.
	 */
	private String mUrl;
	private JavascriptInterface jsInterface;
	/**
	 * Defaults to true; when false, addJavascriptInterface() returns without injecting anything.
	 */
	private boolean mEnableJsInterface = true;
	private WebKitProgress mProgress;

	public WebKitView(Context context) {
		super(context, null, 0);
	}

	public WebKitView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initWebView();
	}

	@SuppressWarnings("deprecation")
	public WebKitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView();
	}

	public interface JavascriptInterface {
		/**
		 * 返回需要注入的js对象名称集合
		 * @return List<String>
		 */
		List<String> getJavascriptInterface();

		/**
		 * hybid JS bridge
		 * 
		 * @return
		 */
		WebKitJsBridge createJsInterface();

		/**
		 * shouldOverrideUrlLoading calls this once per clicked URL, so the bridge may be created
		 * anew for each link.
		 */
		WebKitUrlBridge createUrlInterface();
	}

	/**
	 * callback:进度改变监听 <br/>
	 */
	public interface WebKitProgress {
		/**
		 * @param view
		 * @param isStart
		 *            true:start loading<br/>
		 *            false:loading finish
		 */
		void onProgressChanged(WebView view, boolean isStart);
	}

	/**
	 * 设置JS和Url拦截回调接口
	 * 
	 * @param js
	 */
	public void setJavascriptInterface(JavascriptInterface js) {
		jsInterface = js;
	}

	/**
	 * enable javascript interface
	 * @param enable
	 */
	public void setEnableJsInterface(boolean enable) {
		mEnableJsInterface = enable;
	}

	/**
	 * A null argument is ignored and the current client stays. A replacement takes the place of
	 * the default client and its link interception.
	 */
	public void setmWebViewClient(WebViewClient webViewClient) {
		if (null != webViewClient) {
			mWebViewClient = webViewClient;
			super.setWebViewClient(mWebViewClient);
		}
	}

	public void setmWebChromeClient(WebChromeClient webChromeClient) {
		if (null != webChromeClient) {
			mWebChromeClient = webChromeClient;
			super.setWebChromeClient(mWebChromeClient);
		}
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		// 设置WebView属性，能够执行Javascript脚本
		webSett = this.getSettings();
		webSett.setJavaScriptEnabled(true);
		webSett.setAllowFileAccess(true);
		webSett.setDatabaseEnabled(true);
		webSett.setDomStorageEnabled(true);
		webSett.setSaveFormData(false);
		webSett.setAppCacheEnabled(true);
		webSett.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSett.setLoadWithOverviewMode(false);
		webSett.setUseWideViewPort(true);
		webSett.setPluginState(WebSettings.PluginState.ON);
		webSett.setDefaultTextEncodingName("UTF-8");
		webSett.setLoadsImagesAutomatically(true);
		webSett.setSupportZoom(true);
		webSett.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSett.setBuiltInZoomControls(true);
		this.setInitialScale(100);

		mWebViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result;
				if (TextUtils.isEmpty(url)) {
					return false;
				}
				// exeUrl consumes tel: and sms: links before the bridge's own exeUrlBride sees
				// them.
				if (null != jsInterface
						&& jsInterface.createUrlInterface().exeUrl(url)) {
					return true;
				}
				mUrl = url;
				if (URLUtil.isNetworkUrl(url)) {
					refresh();
					return true;
				}
				result = super.shouldOverrideUrlLoading(view, url);
				return result;
			}

		};
		super.setWebViewClient(mWebViewClient);
		mWebChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only progress 100 is reported, as a finish. A start is reported only from
				// refresh, so calling loadUrl directly gives a finish without a start.
				if (newProgress == 100) {
					if (null != mProgress) {
						mProgress.onProgressChanged(view, false);
					}
				}
			}
		};
		super.setWebChromeClient(mWebChromeClient);
		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only on key down and only while history exists. The key-up
				// event and Back on the first page return false so the host can handle them.
				if (WebKitView.this.canGoBack() && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						WebKitView.this.goBack();
						return true;
					}
				}
				return false;
			}

		});
	}

	/**
	 * onResume需要调用resumeTimers，以便启动WebView定时器
	 */
	@Override
	public void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers act on every WebView in the process, not just this one.
		this.resumeTimers();
	}

	/**
	 * onPause 需要pauseTimers全面的停止
	 */
	@Override
	public void onPause() {
		super.onPause();
		pauseTimers();
	}

	public void onDestroy() {
		this.stopLoading();
		this.destroyDrawingCache();
		// The view is removed from its parent before destroy so the layout no longer holds it.
		ViewParent vp = this.getParent();
		if (vp != null) {
			if (vp instanceof ViewGroup) {
				((ViewGroup) vp).removeView(this);
			}
		}
		this.removeAllViews();
		this.destroy();
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// Does nothing when mUrl is null or not http/https, such as after loadUrl of a file URL.
		if (URLUtil.isNetworkUrl(mUrl)) {
			if (null != mProgress) {
				mProgress.onProgressChanged(this, true);
			}
			this.loadUrl(mUrl);
		}
	}

	/**
	 * loadUrl 记录url
	 */
	@Override
	public void loadUrl(String url) {
		mUrl = url;
		super.loadUrl(url);
	}

	/**
	 * 添加JS
	 */
	public void addJavascriptInterface() {
		if (!mEnableJsInterface) {
			return;
		}
		if (null == jsInterface) {
			return;
		}
		// Each name gets its own call to createJsInterface, so the names share one object only if
		// the factory returns the same instance.
		List<String> jsMethod = jsInterface.getJavascriptInterface();
		if (null != jsMethod && jsMethod.size() > 0) {
			for (String obj : jsMethod) {
				this.addJavascriptInterface(jsInterface.createJsInterface(), obj);
			}
		}
	}

	/**
	 *
	 * set web progress 
	 * 
	 * @param progress
	 */
	public void setWebKitProgress(WebKitProgress progress) {
		mProgress = progress;
	}

}
