package com.android.lib.widget;

/**
 * webkit url bridge
 * 
 */
public abstract class WebKitUrlBridge {

	/**
	 * webview url bridge method
	 * @param url
	 * @return 拦截处理object：返回true；正常网络链接：返回false
	 */
	public abstract boolean exeUrlBride(String url);
	
	/**
	 * 供shouldOverrideUrlLoading调用
	 * @param url
	 * @return 拦截处理object：返回true；正常网络链接：返回false
	 */
	public boolean exeUrl(String url) {
		if (url.startsWith("tel:")
				|| url.startsWith("sms:")) {
			//拦截电话、短信跳转
			return true;
		}
		return exeUrlBride(url);
	}
	
}
