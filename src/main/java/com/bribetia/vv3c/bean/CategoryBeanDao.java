/*
 * Maps CategoryBean entities to the CATEGORY_BEAN table for greenDAO's AbstractDao. It follows the
 * same offset-based binding and reading as the other DAOs. The key type is Void, so readKey,
 * getKey and updateKeyAfterInsert all return null, and the base class is never given a key for an
 * entity, even though TYPEID is the table's primary key.
 */
package com.bribetia.vv3c.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CATEGORY_BEAN.
*/
public class CategoryBeanDao extends AbstractDao<CategoryBean, Void> {

    public static final String TABLENAME = "CATEGORY_BEAN";

    /**
     * Properties of entity CategoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * TYPEID is the primary-key column; Parentid at ordinal 3 is a plain int column.
         */
        public final static Property Typeid = new Property(0, int.class, "typeid", true, "TYPEID");
        public final static Property Typename = new Property(1, String.class, "typename", false, "TYPENAME");
        public final static Property Logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property Parentid = new Property(3, int.class, "parentid", false, "PARENTID");
    };


    public CategoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid, so TYPEID values are
        // the row ids.
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORY_BEAN' (" +
                "'TYPEID' INTEGER PRIMARY KEY NOT NULL ," + // 0: typeid
                "'TYPENAME' TEXT NOT NULL ," + // 1: typename
                "'LOGO' TEXT," + // 2: logo
                "'PARENTID' INTEGER NOT NULL );"); // 3: parentid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CategoryBean entity) {
        // Clearing first lets a null logo leave index 3 unbound, so it is stored as SQL NULL
        // rather than a stale value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTypeid());
        // bindString rejects null, so typename must be non-null, matching its NOT NULL column.
        stmt.bindString(2, entity.getTypename());
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }
        stmt.bindLong(4, entity.getParentid());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With a Void key type no key is read from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public CategoryBean readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i. logo is null-checked because it is the only nullable
        // column; the int columns use getInt.
        CategoryBean entity = new CategoryBean(
            cursor.getInt(offset + 0), // typeid
            cursor.getString(offset + 1), // typename
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logo
            cursor.getInt(offset + 3) // parentid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryBean entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column order as
        // the constructor path.
        entity.setTypeid(cursor.getInt(offset + 0));
        entity.setTypename(cursor.getString(offset + 1));
        entity.setLogo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentid(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(CategoryBean entity, long rowId) {
        // Nothing is returned to the caller even though SQLite supplies rowId, which here equals
        // TYPEID.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(CategoryBean entity) {
        // Always null, so greenDAO cannot look up or track a CategoryBean by key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
