/*
 * Plain stand-in for the Baidu map SDK's map (map renderer, not rebuilt): it draws nothing but
 * keeps its status, markers and info window, so a test can read them.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	LatLng center;
	float zoom;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null)
			center = update.target;
		if (update.zoom > 0)
			zoom = update.zoom;
		mapView.showStatus();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		if (overlay instanceof Marker)
			markers.add((Marker) overlay);
		return overlay;
	}

	/** Lays the window's view over the middle of the map; a click on it goes to its listener. */
	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		View v = window.descriptor != null ? window.descriptor.view : null;
		if (v == null)
			return;
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		if (window.listener != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					window.listener.onInfoWindowClick();
				}
			});
		}
		mapView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private void hideInfoWindow() {
		if (infoWindow != null && infoWindow.descriptor != null && infoWindow.descriptor.view != null)
			mapView.removeView(infoWindow.descriptor.view);
		infoWindow = null;
	}

	public void clear() {
		markers.clear();
		hideInfoWindow();
	}

	/** For tests: the markers added since the last clear(). */
	public List<Marker> getMarkers() {
		return markers;
	}
}
