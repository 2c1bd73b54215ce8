/*
 * Downloads one byte range of a URL on its own thread and writes it at the same offsets of a local
 * file. run() asks for the range with a Range header, falls back to skipping when the server
 * answers 200 with the whole body, and stops writing at endPos. Callers poll isFinished and
 * isFailed from another thread; both flags are volatile so those reads see run's writes.
 */
package com.common;

import com.android.lib.app.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载 url 的 [startPos, endPos) 区间, 写入 file 的 startPos 处. endPos 为 -1 时下载到流结束.
 */
public class FileDownloadThread extends Thread {

	private static final int BUFFER_SIZE = 8 * 1024;
	private URL url;
	private File file;
	private int startPos;
	private int endPos;
	/**
	 * Bytes written so far, counted from startPos; used to cut the last write short at endPos.
	 */
	private int downloadSize = 0;
	// 在 finally 中置位, 失败时调用方也不会一直等待
	private volatile boolean finished = false;
	private volatile boolean failed = false;

	public FileDownloadThread(URL url, File file, int startPos, int endPos) {
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	@Override
	public void run() {
		InputStream in = null;
		RandomAccessFile raf = null;
		try {
			URLConnection conn = url.openConnection();
			if (endPos > startPos) {
				// HTTP range ends are inclusive, so endPos is exclusive here: startPos 0 and
				// endPos 1000 sends "bytes=0-999".
				conn.setRequestProperty("Range", "bytes=" + startPos + "-" + (endPos - 1));
			} else if (startPos > 0) {
				// With startPos 0 and no usable endPos, no header is sent and the whole body is
				// read.
				conn.setRequestProperty("Range", "bytes=" + startPos + "-");
			}
			in = new BufferedInputStream(conn.getInputStream());
			// A 206 answer already begins at startPos; only a plain 200 carries the body from byte
			// 0.
			if (startPos > 0 && conn instanceof HttpURLConnection
					&& ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 服务器未按 Range 返回, 跳过 startPos 之前的数据
				skipFully(in, startPos);
			}
			raf = new RandomAccessFile(file, "rw");
			raf.seek(startPos);
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buf)) != -1) {
				// 不超出 endPos
				if (endPos >= 0 && startPos + downloadSize + len > endPos) {
					// Example: startPos 0, endPos 10000, downloadSize 8192, len 8192 gives 16384 >
					// 10000, so len becomes 1808.
					len = endPos - startPos - downloadSize;
				}
				if (len <= 0) {
					// Once the range is full, len is 0 and the rest of the stream is left unread.
					break;
				}
				raf.write(buf, 0, len);
				downloadSize += len;
			}
		} catch (IOException e) {
			// failed is written before finished, so a caller that sees isFinished true and then
			// reads isFailed gets the outcome.
			failed = true;
			Log.e("FileDownloadThread", "download failed: " + url, e);
		} finally {
			close(in);
			close(raf);
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isFailed() {
		return failed;
	}

	private static void skipFully(InputStream in, long n) throws IOException {
		while (n > 0) {
			long s = in.skip(n);
			// skip may return 0 before the end; one read tells a real end of stream (an error)
			// from a stalled skip, and that byte counts as skipped.
			if (s <= 0) {
				if (in.read() == -1) {
					throw new IOException("unexpected end of stream");
				}
				s = 1;
			}
			n -= s;
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
