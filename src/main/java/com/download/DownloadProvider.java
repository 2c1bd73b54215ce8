/*
 * Declares storage for download tasks: save, update and delete, lookup by task id, by source id or
 * by a query spec, listing all tasks, and a status-change notification hook.
 */
package com.download;

import java.util.List;

public interface DownloadProvider {
	
	void saveDownloadTask(DownloadTask down);

	void updateDownloadTask(DownloadTask down);
	
	DownloadTask findDownloadTaskById(String tid);

	DownloadTask findDownloadTaskBySrcId(String srcId);
	
	void deleteDownloadTask(DownloadTask down);
	
	DownloadTask findDownloadTask(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy);
	
	void notifyDownloadStatusChanged(DownloadTask down);
	
	List<DownloadTask> getAllDownloadTask();
}
