/*
 * Stores product ids in a single-column SQLite table in "push.od". Callers use it in the same
 * order as the machine table: open() first, since every data method uses the handle it sets, then
 * close() to release it. Reads turn a cursor into a Product array, or null when there are no rows,
 * and close the cursor. When the version number rises, the table is dropped and recreated empty.
 */
package com.bribetia.vv3c.localdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bribetia.vv3c.bean.Product;

public class PushAdapter {
	public static final String KEY_PRODUCTID = "productid";

	private SQLiteDatabase od;

	private final Context context;

	private ODOpenHelper odOpenHelper;

	public PushAdapter(Context _context) {
		this.context = _context;
	}

	private static final String OD_NAME = "push.od";
	private static final String OD_TABLE = "pushinfo";
	private static final int OD_VERSION = 1;

	public void close() {
		if (od != null) {
			od.close();
			od = null;
		}
	}

	public void open() throws SQLiteException {
		odOpenHelper = new ODOpenHelper(context, OD_NAME, null, OD_VERSION);
		try {
			od = odOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			od = odOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * The table has no primary key or unique constraint, so inserting the same id twice stores two
	 * rows.
	 */
	public long insert(Product product) {
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_PRODUCTID, product.getId());
		return od.insert(OD_TABLE, null, newValues);
	}

	public Product[] queryAllData() {
		Cursor results = od.query(OD_TABLE, new String[] { KEY_PRODUCTID }, null, null, null, null, null);
		return ConvertToOrder(results);
	}

	public Product[] queryOneData(long id) {
		Cursor results = od.query(OD_TABLE, new String[] { KEY_PRODUCTID }, KEY_PRODUCTID + "=" + id, null, null, null, null);
		return ConvertToOrder(results);
	}

	/**
	 * Each element gets only its id, in cursor order; two stored ids give a two-element array. The
	 * cursor is closed whether or not any rows were found.
	 */
	private Product[] ConvertToOrder(Cursor cursor) {
		int resultCounts = cursor.getCount();
		Product[] products;
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			products = null;
		} else {
			products = new Product[resultCounts];
			for (int i = 0; i < resultCounts; i++) {
				products[i] = new Product();
				products[i].setId(cursor.getString(cursor.getColumnIndex(KEY_PRODUCTID)));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return products;
	}

	public long deleteAllData() {
		return od.delete(OD_TABLE, null, null);
	}

	/**
	 * Removes every row holding that id, duplicates included, and returns how many were deleted.
	 */
	public long deleteOneData(long id) {
		return od.delete(OD_TABLE, KEY_PRODUCTID + "=" + id, null);
	}

	/**
	 * Replaces the id in every matching row and returns the number of rows changed.
	 */
	public long updateOneData(long id, Product product) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_PRODUCTID, product.getId());
		return od.update(OD_TABLE, updateValues, KEY_PRODUCTID + "=" + id, null);
	}

	private static class ODOpenHelper extends SQLiteOpenHelper {
		private static final String OD_CREATE = "create table pushinfo (productid text);";

		public ODOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _od) {
			_od.execSQL(OD_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _od, int oldVersion, int newVersion) {
			_od.execSQL("DROP TABLE IF EXISTS " + OD_TABLE);
			onCreate(_od);
		}
	}
}
