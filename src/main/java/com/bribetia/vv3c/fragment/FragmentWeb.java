package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;

/**
 * API 20 及以下用的 html 页; 和 FragmentWeb5 一样用系统 WebView 显示
 */
@SuppressLint("ValidFragment")
public class FragmentWeb extends FragmentWeb5 {

	public FragmentWeb() {
		super();
	}

	public FragmentWeb(int type, String html) {
		super(type, html);
	}
}
