/*
 * Plain stand-in for the Baidu map SDK (map renderer, not rebuilt): what BaiduMap.addOverlay()
 * makes an Overlay from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create();
}
