package com.android.lib.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.lib.app.Log;

import java.util.UUID;

/**
 * Device identity.
 */
public class PhoneInfo {

	private static final String PREFS_NAME = "phone_info";
	private static final String KEY_UUID = "uuid";

	private PhoneInfo() {
	}

	/**
	 * The IMEI, or ANDROID_ID when it can't be read (no READ_PHONE_STATE, or API 29+), or else a
	 * random UUID kept in preferences so it stays the same. Never null.
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context ctx) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			Log.w("no permission for device id: " + e.getMessage());
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			id = sp.getString(KEY_UUID, null);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
				sp.edit().putString(KEY_UUID, id).apply();
			}
		}
		return id;
	}
}
