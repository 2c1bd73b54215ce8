/*
 * Keeps the session and user settings in the private "session" SharedPreferences file through one
 * process-wide instance. The id getters read straight from preferences. uuid and xgToken are
 * cached in fields after their first read, and their setters update both field and file with a
 * synchronous commit. The product bean, sorce and _wxCode live only in memory and are lost with
 * the process.
 */
package com.bribetia.vv3c.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.lib.mobile.NetWork;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.bean.ProductInforBean;

/**
 * 本地缓存工具类
 *
 */
public class SessionUtil {

	private static SessionUtil session;
	private static Object lock = new Object();
	private static final String SHARED_NAME = "session";
	private String uuid;
	private String userid;
	private String device_userid;


	private String xgToken;
	private Context mCtxt;
	private SharedPreferences sp;
	private ProductInforBean productInfor = null;

	/**
	 * A null context falls back to the application's context, so a caller without one can still
	 * obtain the instance.
	 */
	private SessionUtil(Context mCtx) {
		if (mCtx == null) {
			mCtxt = VV3CApp.getInstance_2().getContext();
		}else {
			mCtxt = mCtx;
		}
		sp = mCtxt.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static SessionUtil getInstance(Context context) {
		if (session == null) {
			synchronized (lock) {
				if (session == null) {
					session = new SessionUtil(context);
				}
			}
		}
		return session;
	}

	public String getUserid() {
		userid = sp.getString("userid", "");
		device_userid = sp.getString("device_userid", "");
		// The account id takes priority over the device id; with neither stored, the result is "".
		if(!TextUtils.isEmpty(userid)){
			return userid;
		}else if(!TextUtils.isEmpty(device_userid)){
			return device_userid;
		}else {
			return "";
		}
	}

	/**
	 * 是否未登录
	 * @return
	 */
	public boolean isNotLogin(){
		userid = sp.getString("userid", "");
		// Only "userid" counts here, so a stored device id alone still reports "not logged in".
		if(TextUtils.isEmpty(userid)){
			return true;
		}else {
			return false;
		}
	}


	public void setUserid(String userid) {
		this.userid = userid;
		sp.edit().putString("userid", userid).commit();
	}

	public void setDeviceUserId(String deviceUserid) {
		this.device_userid = deviceUserid;
		sp.edit().putString("device_userid", deviceUserid).commit();
	}

	public String getUuid() {
		// Reads the file only once; after that the cached field is returned.
		if (uuid == null) {
			uuid = sp.getString("uuid", "");
		}
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
		sp.edit().putString("uuid", uuid).commit();
	}

	public String getXgToken() {
		if (xgToken == null) {
			xgToken = sp.getString("xgToken", "");
		}
		return xgToken;
	}

	public void setXgToken(String xgToken) {
		this.xgToken = xgToken;
		sp.edit().putString("xgToken", xgToken).commit();
	}

	public String getUserName() {
		return sp.getString("userName", "");
	}

	public void setUserName(String userName) {
		sp.edit().putString("userName", userName).commit();
	}

	public void setProductInforBean(ProductInforBean productInfor) {
		this.productInfor = productInfor;
	}

	public ProductInforBean getProductInforBean() {
		return productInfor;
	}

	public void destory() {
		productInfor = null;
	}

	/**
	 * 清除用户信息
	 */
	public void clearUser() {
		// Writing "" and then removing the key leaves "userid" absent, so later reads get the
		// default "".
		setUserid("");
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("userid");
		edit.commit();
		userid = "";
	}

	public void setPushEnabled(boolean enabled) {
		sp.edit().putBoolean("push_key", enabled).commit();
	}

	public boolean isPushEnabled() {
		// Push defaults to on when never set.
		return sp.getBoolean("push_key", true);
	}

	public void setPalyerEnabledInWifi(boolean enabled) {
		sp.edit().putBoolean("player_wifi_key", enabled).commit();
	}

	public boolean isPalyerEnabledInWifi() {
		return sp.getBoolean("player_wifi_key", false);
	}

	public boolean isPlayerAtWifi() {
		// With the Wi-Fi-only option off, playback is always allowed. With it on, playback is
		// allowed only when NetWork.isWifi returns true.
		return isPalyerEnabledInWifi() ? NetWork.isWifi(mCtxt) : true;
	}

	public void setContinuousPlayerEnabled(boolean enabled) {
		sp.edit().putBoolean("continuous_player_key", enabled).commit();
	}

	public boolean isContinuousPlayer() {
		return sp.getBoolean("continuous_player_key", false);
	}

	/**
	 * Held in memory only, never written to preferences.
	 */
	private int sorce;

	public void setSorce(int sorce) {
		this.sorce = sorce;
	}

	public int getSorce() {
		return sorce;
	}

	private String _wxCode;

	public void setWXCode(String wxCode) {
		_wxCode = wxCode;
	}

	public String getWXCode() {
		return _wxCode;
	}
}
