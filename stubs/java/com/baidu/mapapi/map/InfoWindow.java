/*
 * Plain stand-in for the Baidu map SDK (map renderer, not rebuilt): a view shown over the map
 * at a point; BaiduMap.showInfoWindow() lays it over the map's middle.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor descriptor;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor descriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.descriptor = descriptor;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
