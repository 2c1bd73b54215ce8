/*
 * Picks between old and new platform calls by checking Build.VERSION.SDK_INT at run time. The
 * newer method runs only on devices at or above the API level that added it, and the deprecated
 * one runs on older devices.
 */
package com.android.lib.os;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Calls whose API differs between Android versions.
 */
public class VersionUtils {

	private VersionUtils() {
	}

	public static Drawable getDrawable(Context ctx, int resId) {
		// ContextCompat does the version check for drawable loading itself.
		return ContextCompat.getDrawable(ctx, resId);
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable d) {
		// View.setBackground exists only from API 16 (JELLY_BEAN); older devices need the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(d);
		} else {
			view.setBackgroundDrawable(d);
		}
	}

	/**
	 * Before API 17 start/end are used as left/right. Any drawable may be null.
	 */
	public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView tv, Drawable start,
			Drawable top, Drawable end, Drawable bottom) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			tv.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
		}
	}
}
