/*
 * Plain stand-in for the Baidu map SDK (map renderer, not rebuilt): a marker or info window
 * image, kept as the resource id or view it was made from.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

	int resId;
	View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}

	public void recycle() {
		resId = 0;
		view = null;
	}
}
