/*
 * Plain stand-in for the Baidu map SDK's navigation hand-off (it opens the Baidu map app, which
 * is not here): every call throws BaiduMapAppNotSupportNaviException.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("没有可用的百度地图客户端");
	}
}
