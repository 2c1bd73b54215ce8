/*
 * Plain stand-in for the Baidu map SDK (map renderer, not rebuilt): a point, in degrees.
 */
package com.baidu.mapapi.model;

import java.io.Serializable;

public class LatLng implements Serializable {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
