/*
 * Shows one html string in a WebView built in code. The string is stored in the fragment's
 * arguments by the two-argument constructor and read back in onCreateView, so it survives the
 * system recreating the fragment through the empty constructor. The WebView is paused, resumed and
 * destroyed with the fragment's view.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetia.vv3c.net.UrlUtil;

/**
 * 显示一段 html (百科的概述/指南/使用/维修标签页). 不要求宿主实现 WebVisible.
 */
@SuppressLint("ValidFragment")
public class FragmentWeb5 extends BaseFragment {

	private static final String KEY_HTML = "html";

	private WebView webview;

	public FragmentWeb5() {
		super();
	}

	/**
	 * @param type 页面类型, 调用方都传 1, 这里不区分
	 * @param html 要显示的 html, null 时显示空白
	 */
	public FragmentWeb5(int type, String html) {
		super();
		// 放进 arguments, 系统重建 Fragment 时还能取回
		Bundle b = new Bundle();
		b.putString(KEY_HTML, html);
		setArguments(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The WebView is built in code with the activity as its context; no layout file is used.
		webview = new WebView(getActivity());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(false);
		// A plain WebViewClient keeps link navigation inside this view rather than handing it to a
		// browser app.
		webview.setWebViewClient(new WebViewClient());
		// Arguments are null when the empty constructor was used without setArguments, which also
		// yields a blank page.
		String html = getArguments() == null ? null : getArguments().getString(KEY_HTML);
		// 相对地址的图片从图片服务器取
		webview.loadDataWithBaseURL(UrlUtil.getRootImage(), html == null ? "" : html,
				"text/html", "utf-8", null);
		return webview;
	}

	@Override
	public void onPause() {
		super.onPause();
		webview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webview.onResume();
	}

	@Override
	public void onDestroyView() {
		// Loading is stopped and the view destroyed before the base class tears the view down;
		// webview is not used after this.
		webview.stopLoading();
		webview.destroy();
		super.onDestroyView();
	}
}
