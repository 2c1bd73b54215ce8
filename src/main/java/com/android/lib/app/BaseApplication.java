/*
 * Application subclass that keeps a static reference to itself, lazily creates the shared
 * AppCache, and reports the app's version. It registers the uncaught exception handler only when
 * Log.isDebug() is false.
 */
package com.android.lib.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;


public class BaseApplication extends Application {

	protected Context mContext = this;
	protected AppCache cache;
	
	public BaseApplication(){
		// Set in the constructor as well as in onCreate, so getInstance returns this object even
		// before onCreate runs.
		instance = this;
	}

	protected static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		mContext = this;
		if(!Log.isDebug()){
			AppUncaughExceptionHandler.getInstance().register(this);
		}

	}

	public static synchronized  BaseApplication getInstance() {
		return instance;
	}
	
	public Context getContext(){
		if(mContext==null){
			mContext = getApplicationContext();
		}
		return mContext;
	}
	
	public synchronized AppCache getCache(){
		if(cache==null){
			cache = AppCache.get(getContext());
		}
		return cache;
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	
		mContext = getApplicationContext();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	public String[] getAppInfor() {
		// Index 0 holds versionName and index 1 holds versionCode as text. If the package lookup
		// throws, both entries stay null.
		String[] appinfo = new String[2];
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String versionName = packInfo.versionName;
			int versionCode = packInfo.versionCode;
			appinfo[0] = versionName;
			appinfo[1] = String.valueOf(versionCode);
			
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
		 return appinfo;	
	}
	
}
