/*
 * Runs requests on the calling thread through execute and returns the body directly. A 2xx status
 * returns the body. Any other status, or an IOException, returns whatever the subclass's
 * onRequestFailed gives. responseCode records the last status.
 */
package com.android.http;

import java.io.IOException;

/**
 * 同步 Http 客户端, 在调用线程执行请求并返回响应体. 不要在主线程使用.
 * 失败 (网络异常或非 2xx) 时返回 onRequestFailed 的结果.
 */
public abstract class SyncHttpClient extends AsyncHttpClient {

	private int responseCode;

	/**
	 * 上一次请求的 Http 状态码, 没有响应时为 0
	 */
	public int getResponseCode() {
		return responseCode;
	}

	public String get(String url, RequestParams params) {
		return request(getUrlWithQueryString(url, params), null);
	}

	public String post(String url, RequestParams params) {
		// With null params the body is "", which is non-null, so execute still sends a POST.
		return request(url, params == null ? "" : params.getParamString());
	}

	public abstract String onRequestFailed(Throwable error, String content);

	private String request(String url, String body) {
		// Reset first so that an IOException before any response leaves 0, not the previous
		// status.
		responseCode = 0;
		try {
			Response res = execute(url, body);
			responseCode = res.code;
			if (res.code / 100 == 2) {
				return res.body;
			}
			return onRequestFailed(new IOException("HTTP " + res.code), res.body);
		} catch (IOException e) {
			return onRequestFailed(e, null);
		}
	}
}
