/*
 * Forwards messages to android.util.Log only while Constans.DEBUG is true. isDebug reads the flag
 * on each call. The one-argument forms log under the tag VV3C.
 */
package com.android.lib.app;

import com.common.Constans;

/**
 * Logging facade over android.util.Log. It writes only while Constans.DEBUG is on; the one-argument
 * forms log under the app's tag.
 */
public final class Log {

	private static final String TAG = "VV3C";

	private Log() {
	}

	public static boolean isDebug() {
		return Constans.DEBUG;
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches
		// android.util.Log.
		if (isDebug()) android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug()) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug()) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug()) android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug()) android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		e(TAG, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		// The throwable goes to android.util.Log as is, which appends its stack trace.
		if (isDebug()) android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
