package com.bribetia.vv3c.user;

import android.content.Context;
import android.widget.Toast;

import com.android.lib.app.BaseApplication;

/**
 * 版本检查. The server has no version op, so the installed version is always the newest one and
 * the check only reports it.
 */
public class AppUpdateManager {

	private Context mContext;

	public AppUpdateManager(Context context) {
		mContext = context;
	}

	public void check() {
		// [0] versionName, [1] versionCode; both null if the package lookup failed
		String versionName = BaseApplication.getInstance().getAppInfor()[0];
		String msg = versionName == null ? "已是最新版本" : "已是最新版本 (当前版本 " + versionName + ")";
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
