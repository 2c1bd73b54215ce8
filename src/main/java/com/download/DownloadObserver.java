/*
 * Declares one callback that is handed a download task whose status has changed.
 */
package com.download;

public interface DownloadObserver {

	void onDownloadTaskStatusChanged(DownloadTask down);
}
