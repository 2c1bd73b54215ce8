package com.android.lib.app;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash handler for release builds: writes the trace to crash.log in the cache dir, then hands the
 * exception to the handler that was installed before it.
 */
public class AppUncaughExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "VV3C";
	private static final String CRASH_FILE = "crash.log";

	private static AppUncaughExceptionHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppUncaughExceptionHandler() {
	}

	public static synchronized AppUncaughExceptionHandler getInstance() {
		if (instance == null) {
			instance = new AppUncaughExceptionHandler();
		}
		return instance;
	}

	public void register(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Registering twice must not make this handler its own previous one.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// android.util.Log directly: the Log facade is silent in release builds.
		android.util.Log.e(TAG, "uncaught exception in " + t.getName(), e);
		saveCrashInfo(t, e);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(t, e);
		}
	}

	private void saveCrashInfo(Thread t, Throwable e) {
		if (mContext == null) {
			return;
		}
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(mContext.getCacheDir(), CRASH_FILE)));
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			pw.println(time + " " + t.getName());
			e.printStackTrace(pw);
		} catch (IOException ex) {
			android.util.Log.e(TAG, "can't write " + CRASH_FILE, ex);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
