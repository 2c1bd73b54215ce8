/*
 * Fetches a URL with GET on the calling thread and returns the whole body, decoded as UTF-8. The
 * nested finally blocks close the stream and then disconnect, whether reading succeeds or throws.
 */
package com.elvetor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 GET 请求, 在后台线程调用.
 */
public class HttpUtil {

	/**
	 * 返回 UTF-8 响应体; 网络异常或 4xx/5xx 时抛出 IOException
	 */
	public static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(15 * 1000);
		try {
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
