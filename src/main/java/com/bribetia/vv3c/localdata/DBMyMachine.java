/*
 * Keeps a local SQLite table of machines, keyed by product id, in the database file "catch.od".
 * open() must run before any insert, query, update or delete, because each of them uses the handle
 * it sets. close() clears that handle, so any later use needs a fresh open(). Both query methods
 * pass their cursor to ConvertToOrder, which returns a Machine array, or null when nothing
 * matches, and closes the cursor. The nested helper creates the table on first use and, when the
 * version number rises, drops and recreates it, losing all rows.
 */
package com.bribetia.vv3c.localdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bribetia.vv3c.bean.Machine;

public class DBMyMachine {
	public static final String KEY_PRODUCTID = "productid";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_PRODUCTNAME = "productname";

    /**
     * Null until open() runs and again after close(); every data method dereferences it.
     */
    private SQLiteDatabase od;

    private final Context context;

    private ODOpenHelper odOpenHelper;

    public DBMyMachine(Context _context) {
        this.context = _context;
    }

    private static final String OD_NAME = "catch.od";
    private static final String OD_TABLE = "MyMachine";
    private static final int OD_VERSION = 1;
    
    public void close() {
	    if(od!=null){
    	od.close();
    	od = null;
	    }
    }

    /**
     * Falls back to a read-only handle when a writable one cannot be opened; an exception from
     * that second attempt reaches the caller.
     */
    public void open() throws SQLiteException {
        odOpenHelper = new ODOpenHelper(context, OD_NAME, null, OD_VERSION);
        try {
            od = odOpenHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            od = odOpenHelper.getReadableDatabase();
        }
    }
 
    /**
     * Writes only the product id, so image and name stay null. Because product id is the primary
     * key, inserting an id that already exists fails, and SQLiteDatabase.insert then returns -1
     * instead of a row id.
     */
    public long insert(Machine myMachine) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_PRODUCTID, myMachine.getProductid());
        return od.insert(OD_TABLE, null, newValues);
    }

    public Machine[] queryAllData() {
    	Cursor results = od.query(OD_TABLE, new String[] { KEY_PRODUCTID,
    			KEY_IMAGE, KEY_PRODUCTNAME },
    			null, null, null, null,
    			null);
        return ConvertToOrder(results);
    }

    /**
     * Because product id is the primary key, the result has at most one element, or is null when
     * no row matches.
     */
    public Machine[] queryOneData(long id) {
        Cursor results = od.query(OD_TABLE, new String[] { KEY_PRODUCTID,
    			KEY_IMAGE, KEY_PRODUCTNAME },
                KEY_PRODUCTID + "=" + id, null, null, null, null);
        return ConvertToOrder(results);
    }

    /**
     * Returns null rather than an empty array when there are no rows. Each element gets only its
     * product id, even though the queries also fetch image and name. The cursor is closed on both
     * paths, so callers must not use it afterwards.
     */
    private Machine[] ConvertToOrder(Cursor cursor) {
        int resultCounts = cursor.getCount();
        Machine[] myMachines;
        if (resultCounts == 0 || !cursor.moveToFirst()) {
        	myMachines = null;
        } else {
        	myMachines = new Machine[resultCounts];
            for (int i = 0; i < resultCounts; i++) {
            	myMachines[i] = new Machine();
            	myMachines[i].setProductid(cursor.getString(cursor
                        .getColumnIndex(KEY_PRODUCTID)));
                // Advancing after each read maps row i to element i, so three rows fill elements
                // 0, 1 and 2 in cursor order.
                cursor.moveToNext();
            }
        }
        cursor.close();
        return myMachines;
    }

    public long deleteAllData() {
        return od.delete(OD_TABLE, null, null);
    }

    /**
     * A null id returns 0 without touching the database; otherwise the id is bound as an argument
     * and the count of deleted rows is returned.
     */
    public long deleteOneData(String id) {
        if (id == null) {
            return 0;
        }
        return od.delete(OD_TABLE, KEY_PRODUCTID + "=?", new String[] { id });
    }

    /**
     * Overwrites all three columns of the matching row, the key included, and returns how many
     * rows changed.
     */
    public long updateOneData(long id, Machine myMachine) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_PRODUCTID, myMachine.getProductid());
        updateValues.put(KEY_IMAGE, myMachine.getImage());
        updateValues.put(KEY_PRODUCTNAME, myMachine.getProductname());
        return od.update(OD_TABLE, updateValues, KEY_PRODUCTID + "=" + id, null);
    }

    private static class ODOpenHelper extends SQLiteOpenHelper {
        private static final String OD_CREATE = 
            "create table MyMachine (productid text primary key,image text,productname text);";

        public ODOpenHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase _od) {
            _od.execSQL(OD_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _od, int oldVersion,
                int newVersion) {
            _od.execSQL("DROP TABLE IF EXISTS " + OD_TABLE);
            onCreate(_od);
        }
    }
}
