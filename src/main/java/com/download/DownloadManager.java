package com.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.lib.app.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads tasks to files on background threads and keeps their rows in the provider. The
 * provider reports every save/update back through notifyDownloadTaskStatusChanged, which passes it
 * on to the task's listener on the main thread.
 */
public class DownloadManager {

	private static final String TAG = "DownloadManager";
	private static final int MAX_THREADS = 2;
	// 进度写库的最小间隔
	private static final long UPDATE_INTERVAL = 500;

	private DownloadConfig config;
	private DownloadProvider provider;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService pool = Executors.newFixedThreadPool(MAX_THREADS);
	// tid -> task being downloaded; removing the entry cancels it
	private ConcurrentHashMap<String, DownloadTask> running = new ConcurrentHashMap<String, DownloadTask>();
	private ConcurrentHashMap<String, DownloadListener> listeners = new ConcurrentHashMap<String, DownloadListener>();

	public DownloadManager(Context ctx, DownloadConfig config) {
		this.config = config;
		this.provider = DownloadProviderSqlLite.getInstance(this);
	}

	public DownloadConfig getConfig() {
		return config;
	}

	/**
	 * Saves the task (status 1) and downloads it in the background. Adding a task that is already
	 * downloading only replaces its listener.
	 */
	public void addDownloadTask(final DownloadTask task, DownloadListener listener) {
		String tid = config.getCreator().createId(task);
		task.setTid(tid);
		if (listener != null) {
			listeners.put(tid, listener);
		}
		if (running.putIfAbsent(tid, task) != null) {
			return;
		}
		String fileName = tid;
		if (!DownloadUtils.isEmpty(task.getMimeType())) {
			fileName += "." + task.getMimeType();
		}
		task.setDownloadSavePath(new File(config.getDownloadSavePath(), fileName).getAbsolutePath());
		task.setDownloadFinishedSize(0);
		task.setDownloadTotalSize(0);
		task.setStatus(DownloadTask.STATUS_PENDING);
		// 同一个url只保留一行
		DownloadTask old = provider.findDownloadTaskById(tid);
		if (old == null) {
			provider.saveDownloadTask(task);
		} else {
			task.setId(old.getId());
			provider.updateDownloadTask(task);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				download(task);
			}
		});
	}

	/**
	 * Stops the download of this task; its partial file and its row are deleted.
	 */
	public void cancelDownload(DownloadTask task) {
		String tid = task.getTid();
		if (DownloadUtils.isEmpty(tid)) {
			tid = config.getCreator().createId(task);
		}
		listeners.remove(tid);
		running.remove(tid);
	}

	public DownloadTask findDownloadTaskById(String tid) {
		return provider.findDownloadTaskById(tid);
	}

	public DownloadTask findDownloadTaskBySrcId(String srcId) {
		return provider.findDownloadTaskBySrcId(srcId);
	}

	/**
	 * Called by the provider after each change of a task's row.
	 */
	public void notifyDownloadTaskStatusChanged(final DownloadTask task) {
		final DownloadListener listener = listeners.get(task.getTid());
		if (listener == null) {
			return;
		}
		final int status = task.getStatus();
		final long finished = task.getDownloadFinishedSize();
		final long total = task.getDownloadTotalSize();
		if (status == DownloadTask.STATUS_FINISHED || status == DownloadTask.STATUS_ERROR
				|| status == DownloadTask.STATUS_CANCELED) {
			listeners.remove(task.getTid(), listener);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDownload(task, status);
				// callers divide by the total size
				if (status == DownloadTask.STATUS_DOWNLOADING && total > 0) {
					listener.onDownloadUpdated(task, status, finished, total);
				}
			}
		});
	}

	private boolean isCanceled(DownloadTask task) {
		return running.get(task.getTid()) != task;
	}

	// 下载到 .tmp 文件，完成后改名，已存在的文件总是完整的
	private void download(DownloadTask task) {
		File file = new File(task.getDownloadSavePath());
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (isCanceled(task)) {
				if (running.containsKey(task.getTid())) {
					// a newer task with the same id owns the file and the row
					return;
				}
				task.setStatus(DownloadTask.STATUS_CANCELED);
				provider.deleteDownloadTask(task);
				return;
			}
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			long total = Math.max(conn.getContentLength(), 0);
			task.setDownloadTotalSize(total);
			task.setStatus(DownloadTask.STATUS_STARTED);
			provider.updateDownloadTask(task);

			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			task.setStatus(DownloadTask.STATUS_DOWNLOADING);
			byte[] buf = new byte[8192];
			long finished = 0;
			long lastUpdate = 0;
			int n;
			while (!isCanceled(task) && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				finished += n;
				task.setDownloadFinishedSize(finished);
				long now = SystemClock.uptimeMillis();
				if (now - lastUpdate >= UPDATE_INTERVAL) {
					lastUpdate = now;
					provider.updateDownloadTask(task);
				}
			}
			out.close();
			out = null;
			if (isCanceled(task)) {
				if (running.containsKey(task.getTid())) {
					// a newer task with the same id owns the file and the row
					return;
				}
				tmp.delete();
				task.setStatus(DownloadTask.STATUS_CANCELED);
				provider.deleteDownloadTask(task);
				return;
			}
			if (total > 0 && finished < total) {
				throw new IOException("incomplete: " + finished + "/" + total);
			}
			file.delete();
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot rename " + tmp);
			}
			task.setDownloadTotalSize(finished);
			task.setStatus(DownloadTask.STATUS_FINISHED);
			provider.updateDownloadTask(task);
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + task.getUrl(), e);
			tmp.delete();
			task.setStatus(DownloadTask.STATUS_ERROR);
			provider.updateDownloadTask(task);
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
			running.remove(task.getTid(), task);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
