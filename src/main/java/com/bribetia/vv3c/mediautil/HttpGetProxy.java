package com.bribetia.vv3c.mediautil;

import com.android.lib.app.Log;
import com.android.lib.utils.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 视频代理: a local HTTP server on 127.0.0.1:<port>. The player asks it for
 * http://127.0.0.1:<port>/<encoded remote url>; the proxy answers from the prebuffered head of the
 * video (a cache file in ProxyCfg's buffer dir) first, then from the remote server.
 */
public class HttpGetProxy {

	private final int localPort;
	private ServerSocket server;

	public HttpGetProxy(int localPort) {
		this.localPort = localPort;
	}

	/**
	 * 后台线程监听本地端口, 每个请求一个线程
	 */
	public void asynStartProxy() {
		new Thread() {
			@Override
			public void run() {
				try {
					server = new ServerSocket(localPort, 0, InetAddress.getByName(ProxyCfg.LOCAL_IP_ADDRESS));
					while (true) {
						final Socket s = server.accept();
						new Thread() {
							@Override
							public void run() {
								serve(s);
							}
						}.start();
					}
				} catch (Exception e) {
					// stopProxy closed the socket, or the port is taken
					Log.d("proxy stopped: " + e);
				}
			}
		}.start();
	}

	/**
	 * @return [0] the remote url (to prebuffer), [1] the local url the player opens
	 */
	public String[] getLocalURL(String url) {
		String local = url;
		try {
			local = "http://" + ProxyCfg.LOCAL_IP_ADDRESS + ":" + localPort + "/" + URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
		}
		return new String[] { url, local };
	}

	/**
	 * 预缓冲: downloads the first size bytes of url into its cache file in the background. Throws
	 * when the cache file cannot be created.
	 */
	public void prebuffer(final String url, final int size) throws Exception {
		File f = cacheFile(url);
		if (f.length() >= size) {
			return;
		}
		final OutputStream out = new FileOutputStream(f);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url, 0);
					conn.setRequestProperty("Range", "bytes=0-" + (size - 1));
					copy(conn.getInputStream(), out, size);
					conn.disconnect();
				} catch (Exception e) {
					Log.e("prebuffer", e);
				} finally {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	public void stopProxy() {
		try {
			server.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 处理一个请求: cached bytes [start, cached) from the file, the rest from the remote server
	 */
	private void serve(Socket s) {
		HttpURLConnection conn = null;
		try {
			String req = readHeader(s.getInputStream());
			int b = req.indexOf(ProxyCfg.HTTP_REQUEST_BEGIN) + ProxyCfg.HTTP_REQUEST_BEGIN.length() + 1;
			String url = URLDecoder.decode(req.substring(b, req.indexOf(ProxyCfg.HTTP_REQUEST_LINE1_END)), "UTF-8");
			// Range: bytes=<start>-
			int r = req.toLowerCase().indexOf("range: bytes=");
			long start = r < 0 ? 0 : Long.parseLong(req.substring(r + 13, req.indexOf('-', r + 13)).trim());
			File f = cacheFile(url);
			long cached = f.length();
			long from = Math.max(start, cached);
			conn = open(url, from);
			int code = conn.getResponseCode();
			InputStream in = null;
			long total;
			if (code == 206 || code == 416) {
				// Content-Range: bytes a-b/total (416: bytes */total)
				String cr = conn.getHeaderField("Content-Range");
				total = Long.parseLong(cr.substring(cr.lastIndexOf('/') + 1).trim());
				if (code == 206) {
					in = conn.getInputStream();
				}
			} else {
				// 服务器不支持断点: skip what the cache or the player already has
				total = conn.getContentLength();
				in = conn.getInputStream();
				copy(in, null, from);
			}
			cached = Math.min(cached, total);
			String type = code == 416 || conn.getContentType() == null ? "video/mp4" : conn.getContentType();
			String head = r < 0 ? ProxyCfg.HTTP_RESPONSE_BEGIN + "200 OK\r\n"
					: ProxyCfg.HTTP_RESPONSE_BEGIN + "206 Partial Content\r\nContent-Range: bytes " + start + "-"
							+ (total - 1) + "/" + total + "\r\n";
			head += "Content-Type: " + type + "\r\nContent-Length: " + (total - start)
					+ "\r\nAccept-Ranges: bytes\r\nConnection: close" + ProxyCfg.HTTP_BODY_END;
			OutputStream out = s.getOutputStream();
			out.write(head.getBytes("UTF-8"));
			if (start < cached) {
				InputStream fin = new FileInputStream(f);
				try {
					copy(fin, null, start);
					copy(fin, out, cached - start);
				} finally {
					fin.close();
				}
			}
			if (in != null) {
				copy(in, out, total - from);
			}
			out.flush();
		} catch (Exception e) {
			// mostly the player closing the connection on a seek
			Log.d("proxy request ended: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	private static HttpURLConnection open(String url, long from) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (from > 0) {
			conn.setRequestProperty("Range", "bytes=" + from + "-");
		}
		return conn;
	}

	/** 请求头, up to the empty line */
	private static String readHeader(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		int c;
		while (sb.indexOf(ProxyCfg.HTTP_BODY_END) < 0 && (c = in.read()) != -1) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	/** copies at most max bytes; out null: skips them */
	private static void copy(InputStream in, OutputStream out, long max) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		while (max > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, max))) != -1) {
			if (out != null) {
				out.write(buf, 0, n);
			}
			max -= n;
		}
	}

	private static File cacheFile(String url) throws Exception {
		return new File(ProxyCfg.getInteCfg().getBufferDir(), EncryptUtil.md5Hex(url.getBytes("UTF-8")) + ".buf");
	}
}
