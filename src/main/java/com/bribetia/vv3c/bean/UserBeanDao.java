/*
 * Maps UserBean to the SQLite table USER_BEAN for greenDAO, keyed by the string userid.
 * createTable and dropTable manage the schema, and the base AbstractDao calls the other methods.
 * bindValues writes one entity into a prepared statement. readKey and both readEntity methods
 * rebuild it from a cursor row. Every one of these works by column position, so the Properties
 * ordinals, the column order in createTable, the statement indexes and the cursor offsets must all
 * stay in step.
 */
package com.bribetia.vv3c.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_BEAN.
*/
public class UserBeanDao extends AbstractDao<UserBean, String> {

    /**
     * The SQL in createTable and dropTable spells the table name out again, so a rename must
     * change those strings too.
     */
    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Userid is the string primary key; the ordinal is the column position.
         */
        public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
        /**
         * Ordinal n here is cursor column offset+n and statement index n+1 in bindValues, so Uuid
         * is read at offset+1 and bound at index 2.
         */
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Score = new Property(4, String.class, "score", false, "SCORE");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
    };


    public UserBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also hands the session to AbstractDao; the one above passes only the
     * config.
     */
    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USERID is NOT NULL; the server may leave any other field out.
        db.execSQL("CREATE TABLE " + constraint + "'USER_BEAN' (" +
                "'USERID' TEXT PRIMARY KEY NOT NULL ," + // 0: userid
                "'UUID' TEXT," + // 1: uuid
                "'NICKNAME' TEXT," + // 2: nickname
                "'LOGO' TEXT," + // 3: logo
                "'SCORE' TEXT," + // 4: score
                "'SEX' TEXT," + // 5: sex
                "'PHONE' TEXT);"); // 6: phone
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserBean entity) {
        // Clearing first makes a null field go in as NULL instead of a value bound earlier.
        stmt.clearBindings();
        // userid is bound with no null check, and SQLiteStatement.bindString rejects null, so an
        // entity without userid fails here instead of being stored.
        stmt.bindString(1, entity.getUserid());
 
        // Each optional column is bound only when non-null; after clearBindings an unbound index
        // stays NULL in the row.
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(5, score);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is the first
        // of them.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // userid is read without an isNull check because the table declares it NOT NULL; every
        // other column maps SQL NULL to a Java null instead of relying on getString.
        UserBean entity = new UserBean(
            cursor.getString(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // phone
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the constructor
        // form, overwriting every field, including with null.
        entity.setUserid(cursor.getString(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserBean entity, long rowId) {
        // The key is the server's userid, so the SQLite rowId is ignored.
        return entity.getUserid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserBean entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getUserid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on UserBean rows.
        return true;
    }
    
}
