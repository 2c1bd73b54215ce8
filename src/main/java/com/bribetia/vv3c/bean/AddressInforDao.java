/*
 * Maps AddressInfor entities to rows of the ADDRESS_INFOR table for greenDAO's AbstractDao, keyed
 * by the text column ADDRESSID. The static createTable and dropTable methods manage the schema.
 * bindValues fills insert and update statements, and the two readEntity methods turn cursor rows
 * back into objects. All of these rely on one fixed column order, which Properties also records as
 * ordinals 0 to 10. A new column must go in at the same position in every one of them, or values
 * land in the wrong fields.
 */
package com.bribetia.vv3c.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ADDRESS_INFOR.
*/
public class AddressInforDao extends AbstractDao<AddressInfor, String> {

    /**
     * Table name, which must match the literal quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "ADDRESS_INFOR";

    /**
     * Properties of entity AddressInfor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used as the cursor offset, and true
         * marks ADDRESSID as the primary key.
         */
        public final static Property Addressid = new Property(0, String.class, "addressid", true, "ADDRESSID");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Realname = new Property(2, String.class, "realname", false, "REALNAME");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Provinceid = new Property(4, String.class, "provinceid", false, "PROVINCEID");
        public final static Property Cityid = new Property(5, String.class, "cityid", false, "CITYID");
        public final static Property Cityname = new Property(6, String.class, "cityname", false, "CITYNAME");
        public final static Property Regionid = new Property(7, String.class, "regionid", false, "REGIONID");
        public final static Property Regionname = new Property(8, String.class, "regionname", false, "REGIONNAME");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        /**
         * Held as a Java int but stored in an INTEGER column; bindValues widens it with bindLong.
         */
        public final static Property Isdefault = new Property(10, int.class, "isdefault", false, "ISDEFAULT");
    };


    public AddressInforDao(DaoConfig config) {
        super(config);
    }
    
    public AddressInforDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'ADDRESS_INFOR'
        // (...)", so running it again on an existing database does nothing and raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ADDRESS_INFOR' (" +
                "'ADDRESSID' TEXT PRIMARY KEY NOT NULL ," + // 0: addressid
                "'USERID' TEXT NOT NULL ," + // 1: userid
                "'REALNAME' TEXT," + // 2: realname
                "'PHONE' TEXT NOT NULL ," + // 3: phone
                "'PROVINCEID' TEXT NOT NULL ," + // 4: provinceid
                "'CITYID' TEXT NOT NULL ," + // 5: cityid
                "'CITYNAME' TEXT NOT NULL ," + // 6: cityname
                "'REGIONID' TEXT NOT NULL ," + // 7: regionid
                "'REGIONNAME' TEXT NOT NULL ," + // 8: regionname
                "'ADDRESS' TEXT NOT NULL ," + // 9: address
                "'ISDEFAULT' INTEGER NOT NULL );"); // 10: isdefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADDRESS_INFOR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AddressInfor entity) {
        // Statements are reused, so the old bindings are cleared first; otherwise a null realname
        // would keep the previous entity's value at index 3 instead of becoming SQL NULL.
        stmt.clearBindings();
        // SQLiteStatement indices start at 1, so column ordinal n binds at n+1. bindString rejects
        // null, so every getter bound without a null check must return non-null, matching the NOT
        // NULL columns.
        stmt.bindString(1, entity.getAddressid());
        stmt.bindString(2, entity.getUserid());
 
        // REALNAME is the only nullable column, so it is the only value bound conditionally.
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }
        stmt.bindString(4, entity.getPhone());
        stmt.bindString(5, entity.getProvinceid());
        stmt.bindString(6, entity.getCityid());
        stmt.bindString(7, entity.getCityname());
        stmt.bindString(8, entity.getRegionid());
        stmt.bindString(9, entity.getRegionname());
        stmt.bindString(10, entity.getAddress());
        stmt.bindLong(11, entity.getIsdefault());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read at the given offset rather than
        // at 0 so it also works when the entity's columns follow others in a wider row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AddressInfor readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i; with offset 5, for example, phone comes from cursor
        // column 8. Only realname is tested with isNull, because the schema lets only that column
        // be NULL.
        AddressInfor entity = new AddressInfor(
            cursor.getString(offset + 0), // addressid
            cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // realname
            cursor.getString(offset + 3), // phone
            cursor.getString(offset + 4), // provinceid
            cursor.getString(offset + 5), // cityid
            cursor.getString(offset + 6), // cityname
            cursor.getString(offset + 7), // regionid
            cursor.getString(offset + 8), // regionname
            cursor.getString(offset + 9), // address
            cursor.getInt(offset + 10) // isdefault
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AddressInfor entity, int offset) {
        // Fills an existing instance instead of building a new one, using the same
        // offset-plus-ordinal rule as the constructor-based readEntity.
        entity.setAddressid(cursor.getString(offset + 0));
        entity.setUserid(cursor.getString(offset + 1));
        entity.setRealname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.getString(offset + 3));
        entity.setProvinceid(cursor.getString(offset + 4));
        entity.setCityid(cursor.getString(offset + 5));
        entity.setCityname(cursor.getString(offset + 6));
        entity.setRegionid(cursor.getString(offset + 7));
        entity.setRegionname(cursor.getString(offset + 8));
        entity.setAddress(cursor.getString(offset + 9));
        entity.setIsdefault(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AddressInfor entity, long rowId) {
        // rowId is ignored because the key is the caller-supplied text ADDRESSID, which the insert
        // does not change.
        return entity.getAddressid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AddressInfor entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getAddressid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that AddressInfor instances may be changed in place,
        // for example by the readEntity overload that takes an existing entity.
        return true;
    }
    
}
