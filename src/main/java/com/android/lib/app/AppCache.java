package com.android.lib.app;

import android.content.Context;

import java.io.File;

/**
 * Application cache, kept in its own folder under the app's cache dir.
 */
public class AppCache {

	private static final String CACHE_DIR = "AppCache";

	private final File cacheDir;

	private AppCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static AppCache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), CACHE_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("can't make dirs in " + dir.getAbsolutePath());
		}
		return new AppCache(dir);
	}
}
