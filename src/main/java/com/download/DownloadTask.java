/*
 * Holds the state of one download, which DownloadManager moves through its statuses: PENDING when
 * added, STARTED once the server answers 200, DOWNLOADING while reading, then FINISHED, ERROR or
 * CANCELED, after which the manager drops the task's listener.
 */
package com.download;

/**
 * One download, stored as a row by DownloadProviderSqlLite.
 */
public class DownloadTask {

	/**
	 * Each status is a single bit.
	 */
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_STARTED = 2;
	public static final int STATUS_CANCELED = 8;
	public static final int STATUS_FINISHED = 16;
	public static final int STATUS_ERROR = 32;
	public static final int STATUS_DOWNLOADING = 64;

	/**
	 * Row id; when a row with the same tid exists, addDownloadTask copies its id so that row is
	 * updated.
	 */
	private int id;
	/**
	 * Key in DownloadManager's maps and base of the saved file name.
	 */
	private String tid;
	private String url;
	private String name;
	private String srcId;
	/**
	 * Appended as the file extension when not empty.
	 */
	private String mimeType;
	private String downloadSavePath;
	private long downloadFinishedSize;
	/**
	 * 0 when the server sends no length; set to the bytes read on finish.
	 */
	private long downloadTotalSize;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	public long getDownloadFinishedSize() {
		return downloadFinishedSize;
	}

	public void setDownloadFinishedSize(long downloadFinishedSize) {
		this.downloadFinishedSize = downloadFinishedSize;
	}

	public long getDownloadTotalSize() {
		return downloadTotalSize;
	}

	public void setDownloadTotalSize(long downloadTotalSize) {
		this.downloadTotalSize = downloadTotalSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
