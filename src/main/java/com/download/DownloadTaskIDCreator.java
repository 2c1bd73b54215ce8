/*
 * Strategy for deriving a string identifier from a DownloadTask.
 */
package com.download;

public interface DownloadTaskIDCreator {
	public String createId(DownloadTask task);
}
