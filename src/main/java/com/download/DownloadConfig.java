package com.download;

import android.content.Context;

import com.android.lib.app.Log;

import java.io.File;

public class DownloadConfig {

	private boolean debug;
	// 数据库 download.db 所在目录
	private String dbSavePath;
	// 下载文件保存目录
	private String downloadSavePath;
	private DownloadTaskIDCreator creator = new MD5DownloadTaskIDCreator();

	private DownloadConfig() {
	}

	/**
	 * DB under the app's files dir; files under its external files dir (readable by a pdf viewer),
	 * or the files dir when there is no external storage.
	 */
	public static DownloadConfig getDefaultDownloadConfig(Context ctx) {
		DownloadConfig config = new DownloadConfig();
		config.debug = Log.isDebug();
		config.dbSavePath = ctx.getFilesDir().getAbsolutePath();
		File dir = ctx.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(ctx.getFilesDir(), "download");
		}
		config.downloadSavePath = dir.getAbsolutePath();
		return config;
	}

	public boolean isDebug() {
		return debug;
	}

	public String getDBSavePath() {
		return dbSavePath;
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public DownloadTaskIDCreator getCreator() {
		return creator;
	}
}
