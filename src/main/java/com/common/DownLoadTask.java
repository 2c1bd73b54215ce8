package com.common;

import android.os.Handler;
import android.os.Looper;

import com.bribetia.vv3c.other.Interface;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadTask extends Thread {
	String urlStr;
	String threadNo;
	String fileName;
	private int downloadedSize = 0;
	private int fileSize = 0;
	private int threadNum = 5;
	private int blockSize;
	private int downloadSizeMore;
	private volatile Interface.DownLoadListener passBack;

	/**
	 * Creates the target folder up front so createNewFile in run has a parent directory. The
	 * stored path is folder + "/" + the trimmed name.
	 */
	public DownLoadTask(String urlStr, int threadNum, String folder,
			String fileName) {
		this.urlStr = urlStr;
		this.threadNum = threadNum;
		File file = new File(folder);
		if (!file.exists()) {
			file.mkdirs();
		}
		this.fileName = folder + "/" + fileName.trim();
	}

	public void setOnPassBackListener(Interface.DownLoadListener passBack) {
		this.passBack = passBack;
	}

	public void run() {

		try {

			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();

			// With a 1003-byte body and threadNum 5, blockSize is 200 and downloadSizeMore is 3. A
			// threadNum of 0 throws here, and the outer catch swallows it.
			fileSize = conn.getContentLength();

			blockSize = fileSize / threadNum;

			downloadSizeMore = (fileSize % threadNum);

			File file = new File(fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

			// One thread fetches the whole range, from 0 to fileSize.
			FileDownloadThread fdt = new FileDownloadThread(url, file, 0,
					fileSize);
			fdt.setName("Thread");
			fdt.start();
			// wait until the download is done and a listener is set
			while (!fdt.isFinished() || passBack == null) {
			}
			// a failed download is not reported and leaves no partial file behind
			if (fdt.isFailed()) {
				file.delete();
				return;
			}
			// The listener receives the full local path, not the bare file name, on the main
			// thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					passBack.passBack(fileName);
				}
			});
		} catch (Exception e) {
		}
	}

}
