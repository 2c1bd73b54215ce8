/*
 * Hosts a WebView that loads the bundled detail.html and exposes a bridge object named demo to its
 * script. When the page calls initGuideTree or initProductPage, the bridge starts a request
 * through a dedicated ActionUtil. That ActionUtil's listener escapes the returned string and calls
 * getGuideTree or getProductPage in the page with it. Links outside the app's asset folder go to
 * an external viewer instead of loading in place.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.MyString;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;

@SuppressLint("ValidFragment")
public class FragmentFound extends BaseFragment {

	private WebView webview;
	private String productId;
	/**
	 * Two instances because each holds a single listener; keeping them apart routes each reply to
	 * its own page function.
	 */
	private ActionUtil mActionUtil1, mActionUtil2;

	/**
	 * Used when the framework re-creates the fragment; productId is then null, and initGuideTree
	 * passes null on.
	 */
	public FragmentFound() {
	}

	public FragmentFound(String productId) {
		this.productId = productId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_web, null);

		mActionUtil1 = new ActionUtil(getActivity());
		mActionUtil2 = new ActionUtil(getActivity());

		mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				MyString myString = (MyString) model;
				webview.loadUrl("javascript:getGuideTree('"
						+ escapeJs(myString.getResult()) + "')");
			}
		});
		mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				MyString myString = (MyString) model;
				webview.loadUrl("javascript:getProductPage('"
						+ escapeJs(myString.getResult()) + "')");
			}
		});
		initlayout(layout);
		return layout;
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private void initlayout(View layout) {

		webview = (WebView) layout.findViewById(R.id.my_web);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.requestFocus();

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebChromeClient(new WebChromeClient());

		// The page reaches DemoJavaScriptInterface as window.demo; only its methods marked
		// @JavascriptInterface are callable from script.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never loads a URL by itself; asset
				// pages are loaded explicitly into this same view.
				if (url == null || !url.startsWith("file:///android_asset/")) {
					// only the bundled pages load beside the script bridge; other links open in the browser
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});

		// Loaded after the bridge and the client are set, so the page's first calls can already
		// reach demo.
		webview.loadUrl("file:///android_asset/detail.html");
	}

	private final class DemoJavaScriptInterface {
		@JavascriptInterface
		public void initGuideTree() {
			// The guide tree reply comes back through mActionUtil1's listener as a getGuideTree
			// call.
			mActionUtil1.getGuideTree(productId);
		}

		@JavascriptInterface
		public void initProductPage(String id) {
			mActionUtil2.getProductPage(id);
		}
	}

}
