/*
 * Stand-in for the Umeng share SDK's share image (share service, not rebuilt): a drawable id or
 * an image URL, which the stand-in share does not send.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, String url) {
	}
}
