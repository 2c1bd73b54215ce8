/*
 * Wraps one private SharedPreferences file for key-value settings. Reads go straight to the
 * preferences. put and remove calls build up in one editor created in the constructor, and commit
 * writes them all at once.
 */
package com.bribetia.vv3c.localdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存登录信息和设置 (UNAME, PASSWORD, uid, gender, Phone, NIKENAME, avatar, is_push ...).
 * 所有实例用同一个文件; put 和 remove 要 commit 后才写入.
 */
public class SharedStore {

	private static final String FILE_NAME = "shared_store";

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedStore(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// One editor per instance; changes made through two SharedStore instances are only written
		// by each instance's own commit.
		editor = sp.edit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void remove(String key) {
		editor.remove(key);
	}

	public void commit() {
		// commit writes synchronously on the calling thread; its success flag is dropped.
		editor.commit();
	}
}
