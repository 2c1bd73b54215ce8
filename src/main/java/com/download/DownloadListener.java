/*
 * Declares two callbacks that get a download task and an int state, one also with finished and
 * total sizes.
 */
package com.download;

public interface DownloadListener {

	void onDownload(DownloadTask down, int state);

	void onDownloadUpdated(DownloadTask down, int state, long finishedSize,
						   long totalSize);
}
