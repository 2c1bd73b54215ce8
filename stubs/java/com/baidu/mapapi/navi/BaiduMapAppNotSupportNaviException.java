/*
 * Plain stand-in for the Baidu map SDK (navigation hand-off, not rebuilt): no Baidu map app can
 * take the route.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
