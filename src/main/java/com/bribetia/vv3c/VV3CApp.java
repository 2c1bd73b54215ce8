package com.bribetia.vv3c;

import com.android.lib.app.BaseApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.download.DownloadConfig;
import com.download.DownloadManager;

/**
 * 应用入口: 保存定位结果、下载管理器和微信登录标记
 */
public class VV3CApp extends BaseApplication {

	/**
	 * Set by UserLoginAct while a WeChat sign-in is under way.
	 */
	public boolean isWXFinish;

	/**
	 * Last fix written by the location listener; both stay 0 until one arrives.
	 */
	public double latitude;
	public double lontitude;

	/**
	 * Shared location client. ElectricRepairAct sets its options, starts and stops it.
	 */
	public LocationClient mLocationClient;

	private DownloadManager downloadManager;
	private boolean showIntro;

	/**
	 * Hides BaseApplication.getInstance() so callers get this class without a cast.
	 */
	public static synchronized VV3CApp getInstance() {
		return (VV3CApp) instance;
	}

	public static VV3CApp getInstance_2() {
		return (VV3CApp) instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 只保存成功的定位结果
				if (location == null) {
					return;
				}
				int type = location.getLocType();
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation) {
					latitude = location.getLatitude();
					lontitude = location.getLongitude();
				}
			}
		});
	}

	public void setShowIntro(boolean showIntro) {
		this.showIntro = showIntro;
	}

	/**
	 * Created once; its id creator is MD5 of the url, which UserDownloadManager relies on.
	 */
	public synchronized DownloadManager getDownLoadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(this, DownloadConfig.getDefaultDownloadConfig(this));
		}
		return downloadManager;
	}
}
