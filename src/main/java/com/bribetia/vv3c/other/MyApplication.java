package com.bribetia.vv3c.other;

import com.android.lib.utils.ImageLoaderUtil;
import com.baidu.location.service.LocationService;
import com.bribetia.vv3c.VV3CApp;

/**
 * 应用入口 (manifest 的 android:name): 在 VV3CApp 之上准备图片加载和定位服务
 */
public class MyApplication extends VV3CApp {

	/**
	 * 定位服务, RepairShopActivity 用它找附近的维修店
	 */
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		// 适配器直接用 ImageLoader.getInstance(), 这里先按 ImageLoaderUtil 的配置初始化
		ImageLoaderUtil.getImageLoader(this);
		locationService = new LocationService(getApplicationContext());
	}
}
