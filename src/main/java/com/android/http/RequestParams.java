/*
 * Holds request parameters in insertion order and renders them as form text. put skips a null key
 * or value and, for a repeated key, replaces the value while keeping the key's first position.
 * getParamString URL-encodes each pair in UTF-8 for a query or POST body, and toString joins them
 * unencoded.
 */
package com.android.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数, 按加入顺序保存; null 的键或值被忽略.
 */
public class RequestParams {

	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void remove(String key) {
		urlParams.remove(key);
	}

	/**
	 * UTF-8 编码后的 k=v&k2=v2, 用作 query 或 POST body
	 */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns a space into +, so put("q", "a b") renders as "q=a+b".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the JVM, so this is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * 未编码的 k=v&k2=v2, 用于日志
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
