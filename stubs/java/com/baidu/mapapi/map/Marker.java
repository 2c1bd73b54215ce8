/*
 * Plain stand-in for the Baidu map SDK (map renderer, not rebuilt): a marker as added; it is not
 * drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	final BitmapDescriptor icon;
	float alpha = 1f;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
}
