/*
 * Runs HTTP GET requests over HttpURLConnection on a shared thread pool and delivers each outcome
 * on the main thread. get builds the full URL with getUrlWithQueryString and calls execute, which
 * does the blocking exchange and fills a Response. It then posts a Runnable to a main-looper
 * Handler that calls onSuccess for a 2xx status, or onFailure for any other status or for an
 * IOException, which carries a null body. execute, getUrlWithQueryString and readString are static
 * and package-visible, and SyncHttpClient calls them on the caller's own thread.
 */
package com.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于 HttpURLConnection 的异步 Http 客户端: 请求在后台线程执行, 回调在主线程.
 */
public class AsyncHttpClient {

	/**
	 * Fifteen seconds, used for both the connect timeout and the read timeout in execute.
	 */
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Static, so all clients share one cached pool; a request that finds no idle thread gets a new
	 * one.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	/** 一次请求的结果 */
	static class Response {
		int code;
		String body;
		Map<String, List<String>> headers;
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		get(null, url, params, responseHandler);
	}

	// context 不使用
	public void get(Context context, String url, RequestParams params,
			final AsyncHttpResponseHandler responseHandler) {
		final String fullUrl = getUrlWithQueryString(url, params);
		// Bound to the main looper, so the callbacks run on the UI thread whichever thread called
		// get.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Response res = execute(fullUrl, null);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Integer division keeps only the status class: 204 / 100 = 2 goes to
							// onSuccess, while 304 / 100 = 3 goes to onFailure with the body.
							if (res.code / 100 == 2) {
								responseHandler.onSuccess(res.code, toHeaders(res.headers), res.body);
							} else {
								responseHandler.onFailure(new IOException("HTTP " + res.code), res.body);
							}
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							responseHandler.onFailure(e, null);
						}
					});
				}
			}
		});
	}

	static String getUrlWithQueryString(String url, RequestParams params) {
		if (params == null) {
			return url;
		}
		String query = params.getParamString();
		if (query.length() == 0) {
			return url;
		}
		// Adds with & when the URL already has a query, so "/p?a=1" with "b=2" gives "/p?a=1&b=2".
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/**
	 * 在当前线程执行请求; body 为 null 时 GET, 否则以表单 POST
	 */
	static Response execute(String url, String body) throws IOException {
		// openConnection does not send anything yet, so the timeouts and method set below still
		// apply.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				// The body must be written before getResponseCode, which sends the request and
				// reads the status line.
				out.close();
			}
			Response res = new Response();
			res.code = conn.getResponseCode();
			// 4xx/5xx 的响应体在 error stream
			InputStream in = res.code < 400 ? conn.getInputStream() : conn.getErrorStream();
			// getErrorStream can be null when there is no body, and the body then becomes "".
			res.body = in == null ? "" : readString(in);
			res.headers = conn.getHeaderFields();
			return res;
		} finally {
			// Runs after the return value is built and also when any step above throws.
			conn.disconnect();
		}
	}

	static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads in 4 KB chunks until -1, so the whole body is held in memory.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static Header[] toHeaders(Map<String, List<String>> fields) {
		List<Header> list = new ArrayList<Header>();
		if (fields != null) {
			for (Map.Entry<String, List<String>> e : fields.entrySet()) {
				// key 为 null 的是状态行
				if (e.getKey() == null) {
					continue;
				}
				// A header with several values becomes one Header per value, in map iteration
				// order.
				for (String v : e.getValue()) {
					list.add(new BasicHeader(e.getKey(), v));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}
}
