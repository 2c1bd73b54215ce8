package com.android.http;

import org.apache.http.Header;

/**
 * AsyncHttpClient 的回调, 在主线程执行. 子类按需覆盖.
 */
public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(content);
	}

	/**
	 * 网络异常或非 2xx 状态; content 为响应体, 没有响应时为 null
	 */
	public void onFailure(Throwable error, String content) {
	}
}
