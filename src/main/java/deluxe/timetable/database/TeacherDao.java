/*
 * Maps Teacher objects to the TEACHER table through greenDAO's AbstractDao with a Long key. The
 * ordinals in Properties fix the column order, and that order has to agree in three places: the
 * DDL in createTable, the 1-based bind indexes in bindValues (ordinal + 1) and the cursor
 * positions in readEntity (offset + ordinal). Inserts pass through bindValues, and the generated
 * row id is written back into the entity by updateKeyAfterInsert. Reads go through readKey and the
 * two readEntity overloads.
 */
package deluxe.timetable.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TEACHER".
*/
public class TeacherDao extends AbstractDao<Teacher, Long> {

    public static final String TABLENAME = "TEACHER";

    /**
     * Properties of entity Teacher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key, stored in the "_id" column; ordinals 1 and 2 follow in
         * the same order as the CREATE TABLE columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
    };


    public TeacherDao(DaoConfig config) {
        super(config);
    }
    
    public TeacherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement does not fail when the table is already there, so
        // this can run against an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias of the rowid, so inserting a row
        // with a null id makes SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'TEACHER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GLOBAL_ID' TEXT," + // 1: GlobalId
                "'NAME' TEXT);"); // 2: Name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEACHER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Teacher entity) {
        // The statement object is reused between entities, so the old bindings are cleared first.
        // A null field is then simply left unbound and stored as NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String GlobalId = entity.getGlobalId();
        if (GlobalId != null) {
            stmt.bindString(2, GlobalId);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 for a NULL key column, because Cursor.getLong would give 0
        // there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Teacher readEntity(Cursor cursor, int offset) {
        Teacher entity = new Teacher( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Teacher entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Teacher entity, long rowId) {
        // For example, inserting a Teacher whose id is null makes SQLite return rowId 5, and the
        // entity then holds id 5 so that later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Teacher entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
