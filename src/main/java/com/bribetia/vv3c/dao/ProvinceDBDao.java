/*
 * Gives read access to a prebuilt SQLite database of provinces, cities and regions that ships in
 * the app's assets. The constructor copies the asset file into the app's databases folder when it
 * is missing, and only then opens it through the helper, so the helper finds the shipped data
 * rather than an empty file. Every public query goes through the generic query method, which
 * builds one bean per row by reflection, matching bean field names to column names. The read
 * connection rdb is shared by all queries: query reopens it through open() if needed, and close()
 * shuts both it and the helper.
 */
package com.bribetia.vv3c.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.lib.app.Log;
import com.bribetia.vv3c.bean.CityBean;
import com.bribetia.vv3c.bean.ProvinceBean;
import com.bribetia.vv3c.bean.RegionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ProvinceDBDao {
	/** 数据库名称 */
	private static final String DB_NAME = "Province.db";

	/**
	 * These table names match the tables the helper's onCreate creates, and each is queried with
	 * its own column array below.
	 */
	private static final String TB_PROVINCE = "province";
	private static final String TB_CITY = "city";
	private static final String TB_REGION = "region";

	/**
	 * Each bean's declared field names are looked up as cursor columns, so these column names must
	 * match the bean's field names.
	 */
	private String[] pCols = { "id", "name" };
	private String[] cCols = { "pid", "id", "name" };
	private String[] rCols = { "cid", "id", "name" };
	
    // 分割的assets数据库文件的后缀范围
    private static final int ASSETS_SUFFIX_BEGIN = 101;
    /**
     * copyBigDataBase reads the parts "Province.db.101" through "Province.db.103"; the end value
     * is inclusive because its loop runs to END + 1.
     */
    private static final int ASSETS_SUFFIX_END = 103;

	/** 当前活动的Context */
	private final Context mContext;
	/** 数据库路径 */
	private String DB_PATH;

	private ProvinceDBHelper dbHelper;
	private SQLiteDatabase rdb;

	/**
	 * 构造器
	 * 
	 * @param mCtx
	 */
	public ProvinceDBDao(Context mCtx) {
		mContext = mCtx;
		// The trailing slash lets DB_PATH + DB_NAME form a full file path.
		DB_PATH = mCtx.getDatabasePath(DB_NAME).getParent() + "/";
		// 检查数据库是否存在，不存在则创建
		createDataBase();
		// The helper is built after the copy, and its onCreate uses CREATE TABLE IF NOT EXISTS, so
		// tables already in the copied file are left intact.
		dbHelper = new ProvinceDBHelper(mCtx);
		rdb = dbHelper.getReadableDatabase();
	}

	/**
	 * 获取所有Province实体
	 * 
	 * @return ArrayList<ProvinceBean>
	 */
	public ArrayList<ProvinceBean> queryAllProvince() {
		return query(TB_PROVINCE, pCols, null, null, null, ProvinceBean.class);
	}

	/**
	 * 获取所有City实体
	 * 
	 * @return ArrayList<City>
	 */
	public ArrayList<CityBean> queryAllCity() {
		return query(TB_CITY, cCols, null, null, null, CityBean.class);
	}

	/**
	 * 通过pid获取所有City实体
	 * 
	 * @param pid
	 * 
	 * @return ArrayList<City>
	 */
	public ArrayList<CityBean> queryAllCityByPid(String pid) {
		// The pid is bound to the placeholder, so for example pid "1" returns only cities whose
		// pid column is "1".
		return query(TB_CITY, cCols, "pid=?", new String[] { pid }, null,
				CityBean.class);
	}

	/**
	 * 获取所有Region实体
	 * 
	 * @return ArrayList<Region>
	 */
	public ArrayList<RegionBean> queryAllRegion() {
		return query(TB_REGION, rCols, null, null, null, RegionBean.class);
	}

	/**
	 * 通过cid获取所有Region实体
	 * 
	 * @param cid
	 *            所属城市id
	 * @return ArrayList<Region>
	 */
	public ArrayList<RegionBean> queryAllRegionByCid(String cid) {
		return query(TB_REGION, rCols, "cid=?", new String[] { cid }, null,
				RegionBean.class);
	}

	/**
	 * 通用的简单查询
	 * 
	 * @param tabName
	 *            表名字
	 * @param columns
	 *            列
	 * @param whereCase
	 *            where
	 * @param selectionArgs
	 *            选择的参数
	 * @param orderBy
	 *            排序
	 * @param clz
	 *            class对象
	 * @return ArrayList<T>
	 */
	private <T> ArrayList<T> query(String tabName, String[] columns,
			String whereCase, String[] selectionArgs, String orderBy,
			Class<T> clz) {
		// Exceptions are caught below, so a failure returns only the rows read so far, or an empty
		// list if it fails early.
		ArrayList<T> mList = new ArrayList<T>();
		open();
		Cursor cursor = null;
		try {
			cursor = rdb.query(tabName, columns, whereCase, selectionArgs,
					null, null, orderBy);
			// When there are no rows the loop is skipped and the empty list is returned.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// newInstance needs a no-argument constructor on the bean class.
					T t = clz.newInstance();
					// Every value is read with getString, so each field receives a String.
					Field[] fields = clz.getDeclaredFields();
					int count = fields.length;
					for (int i = 0; i < count; i++) {
						invokeField(
								t,
								fields[i].getName(),
								cursor.getString(cursor.getColumnIndex(fields[i]
										.getName())));
					}
					mList.add(t);
				}
			}
		} catch (Exception e) {
			Log.e("ProvinceDBDao", e.getMessage(), e);
		} finally {
			// Only the cursor is closed here; rdb stays open for later queries.
			if (cursor != null)
				cursor.close();
		}
		return mList;
	}

	/**
	 * 获取字段对应的Set方法
	 * 
	 * @param objectClass
	 * @param fieldName
	 * @return Method
	 */
	@SuppressWarnings("unused")
	private <T> Method getSetMethod(Class<T> objectClass, String fieldName) {
		// The setter name is "set" plus the capitalised field name, for example "name" becomes
		// "setName", taking the field's declared type. If the field or method is not found, it
		// returns null.
		try {
			Class<?>[] parameterTypes = new Class[1];
			Field field = objectClass.getDeclaredField(fieldName);
			parameterTypes[0] = field.getType();
			StringBuffer sb = new StringBuffer();
			sb.append("set");
			sb.append(fieldName.substring(0, 1).toUpperCase());
			sb.append(fieldName.substring(1));
			Method method = objectClass.getMethod(sb.toString(), parameterTypes);
			return method;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 调用实体的Set方法
	 * 
	 * @param obj
	 * @param att
	 * @param val
	 */
	@SuppressWarnings("unused")
	private <T> void invokeSet(T obj, String att, Object val) {
		// A null setter makes invoke throw a NullPointerException, which the catch prints.
		Method setMethod = getSetMethod(obj.getClass(), att);
		try {
			setMethod.invoke(obj, val);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用实体的字段
	 * 
	 * @param obj
	 * @param att
	 * @param val
	 */
	private <T> void invokeField(T obj, String att, Object val) {

		try {
			// getField finds only public fields, including inherited ones. For a non-public field
			// it throws NoSuchFieldException, which is printed, and that field keeps its default
			// value.
			Field field = obj.getClass().getField(att);
			if (field != null) {
				field.setAccessible(true);
				field.set(obj, val);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开读连接
	 * 
	 */
	public void open() {
		// This reopens the connection after close() or on the first use.
		if (rdb == null || !rdb.isOpen()) {
			rdb = dbHelper.getReadableDatabase();
			// After a reopen, the helper's onOpen hook is called directly on the new handle.
			dbHelper.onOpen(rdb);
		}
	}

	/**
	 * 关闭读连接
	 */
	public void close() {
		// This relies on rdb having been set by the constructor.
		if (rdb.isOpen())
			rdb.close();
		if (dbHelper != null) {
			// The helper's close also closes the handle it saved in onCreate.
			dbHelper.close();
		}
	}

	/**
	 * 创建数据库，如果不存在则从assets拷贝
	 */
	public void createDataBase() {

		// Only existence is checked, so a file that is already present is never replaced by the
		// asset copy.
		File f = new File(DB_PATH, DB_NAME);
		if (!f.exists()) {
			try {
				copyDataBase();
			} catch (IOException e) {
				// The IOException becomes an Error, so the constructor fails instead of opening an
				// empty database.
				throw new Error("数据库创建失败");
			}
		}

	}

	/**
	 * 检查数据库是否存在
	 * 
	 * @return 数据库是否存在
	 */
	@SuppressWarnings("unused")
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;
		String myPath = DB_PATH + DB_NAME;
		try {
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			Log.e(e.getMessage(), e);
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}

	/**
	 * 拷贝assets中的数据库
	 * 
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = mContext.getAssets().open(DB_NAME);

		// Path of the copy; on a fresh install its databases folder does not exist yet
		String outFileName = DB_PATH + DB_NAME;
		// mkdirs creates the databases folder if needed, so FileOutputStream can create the file.
		new File(DB_PATH).mkdirs();

		// Open the copy as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the asset, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * This joins the split asset parts in suffix order into one database file at the same path
	 * that copyDataBase writes.
	 */
	private void copyBigDataBase() throws IOException {
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);

		int mIndex = ASSETS_SUFFIX_BEGIN;
		// mIndex takes the values 101, 102 and 103, so three parts are appended.
		while (mIndex < ASSETS_SUFFIX_END + 1) {
			// Open your local db as the input stream
			InputStream myInput = mContext.getAssets().open(DB_NAME + "." + mIndex);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myInput.close();
			mIndex++;
		}
		// Close the streams
		myOutput.close();
	}

	/**
	 * 继承自SQLiteOpenHelper的子类
	 * 
	 */
	private static class ProvinceDBHelper extends SQLiteOpenHelper {

		/** 数据库的版本 */
		private static final int VERSION = 1;
		/** 数据库的接口 */
		private SQLiteDatabase myDataBase = null;

		public ProvinceDBHelper(Context cxt) {
			// The name DB_NAME makes the helper open the same file that the copy step writes.
			super(cxt, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The handle is kept so close() can close it too.
			myDataBase = db;
			db.execSQL("CREATE TABLE IF NOT EXISTS province (id varchar ,name varchar)");
			db.execSQL("CREATE TABLE IF NOT EXISTS city (pid varchar,id varchar,name varchar)");
			db.execSQL("CREATE TABLE IF NOT EXISTS region (cid varchar,id varchar,name varchar)");
		}

		/**
		 * Nothing is done on a version change, so existing tables stay as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public synchronized void close() {
			if (myDataBase != null)
				myDataBase.close();
			// super.close() closes the helper's own database.
			super.close();
		}

	}

}
