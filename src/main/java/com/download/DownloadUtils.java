package com.download;

public class DownloadUtils {

	/**
	 * null, or empty after trim.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
