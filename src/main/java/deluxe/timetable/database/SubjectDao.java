/*
 * Reads and writes Subject objects in the SUBJECT SQLite table as the hooks greenDAO's AbstractDao
 * calls, and links each Subject it hands out back to the session. bindValues writes all eight
 * fields, readKey and the readEntity methods rebuild them from a cursor, and updateKeyAfterInsert
 * stores the generated id. attachEntity passes the saved session to each entity, which is what
 * lets Subject.delete, update and refresh work. The Properties ordinals, createTable column order
 * and cursor offsets or bind indices all encode one layout and must change together.
 */
package deluxe.timetable.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SUBJECT".
*/
public class SubjectDao extends AbstractDao<Subject, Long> {

    public static final String TABLENAME = "SUBJECT";

    /**
     * Properties of entity Subject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 equal the createTable column positions and the cursor offsets used in
         * readEntity; bind indices are each ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property ShortName = new Property(3, String.class, "ShortName", false, "SHORT_NAME");
        public final static Property Color = new Property(4, Integer.class, "Color", false, "COLOR");
        public final static Property Note = new Property(5, String.class, "Note", false, "NOTE");
        public final static Property TeacherId = new Property(6, Long.class, "TeacherId", false, "TEACHER_ID");
        public final static Property LocationId = new Property(7, Long.class, "LocationId", false, "LOCATION_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null on,
     * leaving entities detached.
     */
    private DaoSession daoSession;


    public SubjectDao(DaoConfig config) {
        super(config);
    }
    
    public SubjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept here so attachEntity can give each Subject this session.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEACHER_ID and LOCATION_ID are plain INTEGER columns with no foreign key constraint, and
        // every column except _id accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SUBJECT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GLOBAL_ID' TEXT," + // 1: GlobalId
                "'NAME' TEXT," + // 2: Name
                "'SHORT_NAME' TEXT," + // 3: ShortName
                "'COLOR' INTEGER," + // 4: Color
                "'NOTE' TEXT," + // 5: Note
                "'TEACHER_ID' INTEGER," + // 6: TeacherId
                "'LOCATION_ID' INTEGER);"); // 7: LocationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUBJECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Subject entity) {
        // Bindings persist on a reused statement, so clearing keeps a null field from carrying the
        // previous subject's value instead of NULL.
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
 
        String ShortName = entity.getShortName();
        if (ShortName != null) {
            stmt.bindString(4, ShortName);
        }
 
        Integer Color = entity.getColor();
        if (Color != null) {
            // The Integer color is widened and bound as a long into the INTEGER column.
            stmt.bindLong(5, Color);
        }
 
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(6, Note);
        }
 
        Long TeacherId = entity.getTeacherId();
        if (TeacherId != null) {
            // TeacherId and LocationId bind to indices 7 and 8; a null id is left unbound and
            // stored as NULL.
            stmt.bindLong(7, TeacherId);
        }
 
        Long LocationId = entity.getLocationId();
        if (LocationId != null) {
            stmt.bindLong(8, LocationId);
        }
    }

    @Override
    protected void attachEntity(Subject entity) {
        // The base class runs first, then the entity gets this DAO's session so its active methods
        // can reach SubjectDao.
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
    public Subject readEntity(Cursor cursor, int offset) {
        // Reads eight columns from offset onward; with offset 2, id comes from column 2 and
        // LocationId from column 9, and any NULL cell gives null.
        Subject entity = new Subject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ShortName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Color
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Note
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // TeacherId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // LocationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Subject entity, int offset) {
        // Same column mapping as above, but overwrites the fields of an existing Subject instead
        // of making a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTeacherId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocationId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Subject entity, long rowId) {
        // Stores the rowid from the insert on the entity, so a Subject inserted with a null id now
        // holds its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Subject entity) {
        // Returns null both for a null entity and for one not yet inserted with a null id.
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
