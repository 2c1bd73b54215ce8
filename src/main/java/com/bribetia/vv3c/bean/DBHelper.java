package com.bribetia.vv3c.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库单例：打开数据库并持有一个DaoSession（分类、用户、地址三张表）
 */
public class DBHelper {
	private static final String DB_NAME = "local.db";
	private static DBHelper instance;
	private DaoSession daoSession;

	private DBHelper(Context context) {
		// The tables only cache server data, so an upgrade may simply drop and recreate them.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
		SQLiteDatabase db = helper.getWritableDatabase();
		daoSession = new DaoMaster(db).newSession();
	}

	/**
	 * Callers use it from background threads too, hence synchronized. The application context
	 * is kept so no activity is held.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}
}
