/*
 * Stores download tasks in one SQLite table in a file named download.db, under the directory given
 * by the manager's config. getInstance lazily builds one shared instance, which opens or creates
 * the file and makes sure the table exists. close drops both the connection and the shared
 * instance, so the next getInstance reopens the file. Each write passes the task on to the
 * manager's notifyDownloadTaskStatusChanged after it touches the table. Reads rebuild DownloadTask
 * objects from rows using the same column names that writes use.
 */
package com.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadProviderSqlLite implements DownloadProvider {

    private static final String TAG = "DownloadProviderSqlLite";
    /**
     * Connection opened in the constructor and set to null by close.
     */
    private SQLiteDatabase db;

    private DownloadManager manager;
    /**
     * Copied from the config once at construction; it only gates Log output.
     */
    private boolean isDebug = false;

    /**
     * Table name used by every statement here, including the sqlite_sequence resets.
     */
    private String DOWNLOAD_TABLE = "tb_download";

    /**
     * Shared instance, set by getInstance and cleared by close.
     */
    private static DownloadProviderSqlLite instance;

    private DownloadProviderSqlLite(DownloadManager manager) {
        this.manager = manager;
        DownloadConfig downloadConfig = manager.getConfig();
        this.isDebug = downloadConfig.isDebug();
        String sDir = downloadConfig.getDBSavePath();
        // With a save path of "/data/app", this gives "/data/app/download.db".
        File dbFilePath = new File(sDir, "download" + ".db");
        if (isDebug) {
            Log.d(TAG, "dbFilePath:" + dbFilePath);
        }
        // An existing file is opened read-write. Otherwise the parent folders and an empty file
        // are created first, then the database is opened on it.
        if (dbFilePath.exists()) {
            this.db = SQLiteDatabase.openDatabase(dbFilePath.getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
        } else {
            if (!dbFilePath.getParentFile().isDirectory()) {
                // 如果文件夹不存在则创建
                dbFilePath.getParentFile().mkdirs();
            }
            try {
                dbFilePath.createNewFile();
                this.db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            } catch (IOException e) {
                if (isDebug) {
                    Log.e(TAG, e.getMessage(), e);
                }
                // An IOException from creating the file is rethrown as an error carrying the
                // absolute path, so construction never finishes without a database.
                throw new IllegalAccessError(
                        "cannot create database file of path: "
                                + dbFilePath.getAbsolutePath());
            }
        }
        // Runs on every construction, so a missing table is created when the database is opened.
        createTables();
    }

    /**
     * Acts only when the connection is open. Clearing instance makes the next getInstance build a
     * new object with a fresh connection.
     */
    public synchronized void close() {
        if (db != null) {
            if (db.isOpen()) {
                db.close();
                db = null;
                instance = null;
            }
        }
    }

    /**
     * The manager argument is used only on the first call, and later calls return the existing
     * instance whatever they pass.
     */
    public static synchronized DownloadProviderSqlLite getInstance(
            DownloadManager manager) {
        if (instance == null) {
            instance = new DownloadProviderSqlLite(manager);
        }

        return instance;
    }

    // 创建表
    private void createTables() {
        StringBuffer defineString = new StringBuffer();
        // IF NOT EXISTS makes repeated runs harmless. _id is assigned by the database, while
        // task_id is the key that update and delete match on.
        defineString.append("CREATE TABLE IF NOT EXISTS ")
                .append(DOWNLOAD_TABLE).append("(");
        defineString.append("`").append("_id")
                .append("` INTEGER PRIMARY KEY AUTOINCREMENT,");
        defineString.append("`").append("task_id").append("` VARCHAR,");
        defineString.append("`").append("_url").append("` VARCHAR,");
        defineString.append("`").append("_mimetype").append("` VARCHAR,");
        defineString.append("`").append("_savepath").append("` VARCHAR,");
        defineString.append("`").append("_name").append("` VARCHAR,");
        defineString.append("`").append("src_id").append("` VARCHAR,");
        defineString.append("`").append("_finishedsize").append("` LONG,");
        defineString.append("`").append("_totalsize").append("` LONG,");
        defineString.append("`").append("_status").append("` int,");
        // Uniqueness covers the (_id, task_id) pair, so task_id on its own is not constrained by
        // this clause.
        defineString.append("CONSTRAINT 'uniquest_id' UNIQUE ('_id', 'task_id')");
        defineString.append(")");

        if (isDebug) {
            Log.d(TAG, "createTables:" + defineString.toString());
        }
        db.execSQL(defineString.toString());
        //重置自增值
        StringBuffer deletex=new StringBuffer("");
        // Deletes this table's AUTOINCREMENT counter row on every construction. With no counter
        // row, SQLite picks the next _id from the largest _id in the table.
        deletex.append("DELETE FROM sqlite_sequence  WHERE name='"+DOWNLOAD_TABLE+"';");
        db.execSQL(deletex.toString());
        //重置自增值
        StringBuffer update=new StringBuffer("");
        update.append("update sqlite_sequence SET seq = 1 where name = '"+DOWNLOAD_TABLE+"';");
        db.execSQL(update.toString());
    }

    @Override
    public void saveDownloadTask(DownloadTask down) {
        // _id is not among the values, so the database assigns it. The task object itself is not
        // given the new id.
        ContentValues values = createDownloadTaskValues(down);
        db.insert(DOWNLOAD_TABLE, null, values);
        notifyDownloadStatusChanged(down);
    }

    @Override
    public void updateDownloadTask(DownloadTask down) {
        ContentValues values = createDownloadTaskValues(down);
        // Overwrites every mapped column of all rows whose task_id matches. The notification is
        // sent even when no row matched.
        db.update(DOWNLOAD_TABLE, values, "task_id=? ",
                new String[]{down.getTid()});
        notifyDownloadStatusChanged(down);
    }

    @Override
    public DownloadTask findDownloadTaskById(String tid) {
        DownloadTask result = null;
        // An empty id returns null without a query. If several rows match, only the first one the
        // cursor yields is returned.
        if (!DownloadUtils.isEmpty(tid)) {
            Cursor cursor = db.query(DOWNLOAD_TABLE, null, "task_id=?",
                    new String[]{tid}, null, null, null);
            if (cursor.moveToNext()) {
                result = restoreDownloadTaskFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    @Override
    public DownloadTask findDownloadTaskBySrcId(String srcId) {
        DownloadTask result = null;
        // Same as the task-id lookup, but matches on src_id.
        if (!DownloadUtils.isEmpty(srcId)) {
            Cursor cursor = db.query(DOWNLOAD_TABLE, null, "src_id=?",
                    new String[]{srcId}, null, null, null);
            if (cursor.moveToNext()) {
                result = restoreDownloadTaskFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    @Override
    public void deleteDownloadTask(DownloadTask down) {
        // Appending "" turns a null task id into the text "null" rather than passing null as the
        // argument.
        db.delete(DOWNLOAD_TABLE, "task_id=?", new String[]{down.getTid() + ""});
        notifyDownloadStatusChanged(down);
    }

    @Override
    public DownloadTask findDownloadTask(String[] columns, String selection,
                                         String[] selectionArgs, String groupBy, String having,
                                         String orderBy) {
        DownloadTask result = null;
        // The arguments go straight to the query, with null columns meaning all columns. Only the
        // first resulting row is turned into a task, and null is returned when there are none.
        Cursor cursor = db.query(DOWNLOAD_TABLE, columns, selection,
                selectionArgs, groupBy, having, orderBy);
        if (cursor.moveToNext()) {
            result = restoreDownloadTaskFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    @Override
    public void notifyDownloadStatusChanged(DownloadTask down) {
        // Every write in this class ends here, so the manager hears about each save, update and
        // delete.
        manager.notifyDownloadTaskStatusChanged(down);
    }

    @Override
    public List<DownloadTask> getAllDownloadTask() {
        List<DownloadTask> result = new ArrayList<DownloadTask>();
        // Sorted by _status ascending, so tasks with the same status come out next to each other.
        Cursor cursor = db.query(DOWNLOAD_TABLE, null, null, null, null, null,
                "_status");
        while (cursor.moveToNext()) {
            DownloadTask downloadTask = restoreDownloadTaskFromCursor(cursor);
            result.add(downloadTask);
        }
        cursor.close();
        return result;
    }

    private ContentValues createDownloadTaskValues(DownloadTask down) {
        // _id is left out, so an insert gets an automatic id and an update never changes an
        // existing _id.
        ContentValues values = new ContentValues();
        values.put("task_id", down.getTid());
        values.put("_url", down.getUrl());
        values.put("_mimetype", down.getMimeType());
        values.put("_savepath", down.getDownloadSavePath());
        values.put("_finishedsize", down.getDownloadFinishedSize());
        values.put("_totalsize", down.getDownloadTotalSize());
        values.put("_name", down.getName());
        values.put("src_id", down.getSrcId());
        values.put("_status", down.getStatus());
        return values;
    }

    // 通过游标重建下载任务
    private DownloadTask restoreDownloadTaskFromCursor(Cursor cursor) {
        // Reads each column by name, so the cursor must include all of them, as the all-column
        // queries here do.
        DownloadTask down = new DownloadTask();
        down.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        down.setTid(cursor.getString(cursor.getColumnIndex("task_id")));
        down.setName(cursor.getString(cursor.getColumnIndex("_name")));
        down.setSrcId(cursor.getString(cursor.getColumnIndex("src_id")));
        down.setUrl(cursor.getString(cursor.getColumnIndex("_url")));
        down.setMimeType(cursor.getString(cursor.getColumnIndex("_mimetype")));
        down.setDownloadSavePath(cursor.getString(cursor
                .getColumnIndex("_savepath")));
        down.setDownloadFinishedSize(cursor.getLong(cursor
                .getColumnIndex("_finishedsize")));
        down.setDownloadTotalSize(cursor.getLong(cursor
                .getColumnIndex("_totalsize")));
        down.setStatus(cursor.getInt(cursor.getColumnIndex("_status")));
        return down;
    }

}
