/*
 * Maps Timetable objects to the TIMETABLE table through greenDAO, using the same column-order
 * contract as the other DAOs: Properties ordinal, DDL column order, bind index (ordinal + 1) and
 * cursor position (offset + ordinal). It differs from the Teacher DAO in two ways. It keeps the
 * DaoSession, and attachEntity hands that session to every entity it attaches, which is what lets
 * Timetable load its lessonList and examList and run its own delete, update and refresh. The two
 * validity bounds are Long values kept in INTEGER columns.
 */
package deluxe.timetable.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TIMETABLE".
*/
public class TimetableDao extends AbstractDao<Timetable, Long> {

    public static final String TABLENAME = "TIMETABLE";

    /**
     * Properties of entity Timetable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        /**
         * ValidFrom and ValidTo are Long on the entity and INTEGER in the table, so they are read
         * with getLong and bound with bindLong.
         */
        public final static Property ValidFrom = new Property(3, Long.class, "ValidFrom", false, "VALID_FROM");
        public final static Property ValidTo = new Property(4, Long.class, "ValidTo", false, "VALID_TO");
        public final static Property Note = new Property(5, String.class, "Note", false, "NOTE");
    };

    /**
     * This stays null when the one-argument constructor is used. Entities attached after that get
     * a null session, and their relation getters and delete, update and refresh throw
     * DaoException.
     */
    private DaoSession daoSession;


    public TimetableDao(DaoConfig config) {
        super(config);
    }
    
    public TimetableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The session is kept here because attachEntity needs it to wire each entity.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals 0 to 5, because the bind and
        // read methods address columns only by position.
        db.execSQL("CREATE TABLE " + constraint + "'TIMETABLE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GLOBAL_ID' TEXT," + // 1: GlobalId
                "'NAME' TEXT," + // 2: Name
                "'VALID_FROM' INTEGER," + // 3: ValidFrom
                "'VALID_TO' INTEGER," + // 4: ValidTo
                "'NOTE' TEXT);"); // 5: Note
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIMETABLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Timetable entity) {
        // The statement is reused, so the old bindings are cleared first. A null field then stays
        // NULL instead of inheriting the previous entity's value.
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
 
        // Bind index 4 is ordinal 3 plus one, because SQLiteStatement bind indexes start at 1.
        Long ValidFrom = entity.getValidFrom();
        if (ValidFrom != null) {
            stmt.bindLong(4, ValidFrom);
        }
 
        Long ValidTo = entity.getValidTo();
        if (ValidTo != null) {
            stmt.bindLong(5, ValidTo);
        }
 
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(6, Note);
        }
    }

    @Override
    protected void attachEntity(Timetable entity) {
        // The base class does its own attaching first; the entity then gets the session. A null
        // session also sets the entity's DAO reference to null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Timetable readEntity(Cursor cursor, int offset) {
        // Offset lets the six columns start anywhere in a wider cursor. With offset 2, for
        // example, Name is read from column 4 and Note from column 7. A NULL column becomes null,
        // not 0 or an empty string.
        Timetable entity = new Timetable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ValidFrom
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // ValidTo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // Note
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Timetable entity, int offset) {
        // This overload fills an existing object in place, with the same NULL-to-null handling as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValidFrom(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setValidTo(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Timetable entity, long rowId) {
        // The id SQLite assigned goes back into the entity, so the entity is now keyed for update
        // and delete.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Timetable entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class refresh and update attached instances in place.
        return true;
    }
    
}
