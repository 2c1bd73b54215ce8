/*
 * Plain stand-in for the Baidu map SDK's map view (map renderer, not rebuilt): it draws no map,
 * only a grey area that says so and the map's centre; a shown info window's view is laid over its
 * middle. Its BaiduMap keeps what is put on the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final TextView placeholder;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffe5e3df);
		placeholder = new TextView(context);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(0xff999999);
		addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		map = new BaiduMap(this);
		showStatus();
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Writes the map's centre and zoom into the placeholder. */
	void showStatus() {
		String text = "地图不可用";
		if (map.center != null)
			text += "\n" + map.center.latitude + ", " + map.center.longitude;
		if (map.zoom > 0)
			text += "\n缩放 " + map.zoom;
		placeholder.setText(text);
	}

	// there is no renderer to pause or free
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
