/*
 * Reads and writes Task objects in the TASK SQLite table as the hooks greenDAO's AbstractDao
 * calls, and passes this session to each Task through attachEntity. bindValues turns the entity
 * into statement parameters, readKey and the two readEntity methods turn cursor columns back into
 * fields, and updateKeyAfterInsert stores the generated id. Six columns are nullable and two,
 * PRIORITY and DUE_UNTIL, are NOT NULL and handled as primitives. The Properties ordinals, the
 * createTable column order and the offsets and bind indices must stay in step.
 */
package deluxe.timetable.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TASK".
*/
public class TaskDao extends AbstractDao<Task, Long> {

    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        /**
         * isDone is a nullable Boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property IsDone = new Property(3, Boolean.class, "isDone", false, "IS_DONE");
        public final static Property Description = new Property(4, String.class, "Description", false, "DESCRIPTION");
        public final static Property SubjectId = new Property(5, Long.class, "SubjectId", false, "SUBJECT_ID");
        /**
         * Priority and DueUntil use primitive types, matching their NOT NULL columns, so they
         * always have a value.
         */
        public final static Property Priority = new Property(6, int.class, "Priority", false, "PRIORITY");
        public final static Property DueUntil = new Property(7, long.class, "DueUntil", false, "DUE_UNTIL");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null to each Task.
     */
    private DaoSession daoSession;


    public TaskDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored so attachEntity can hand it to every Task this DAO loads or inserts.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only PRIORITY and DUE_UNTIL are NOT NULL; an insert must always supply both, which
        // bindValues does.
        db.execSQL("CREATE TABLE " + constraint + "'TASK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GLOBAL_ID' TEXT," + // 1: GlobalId
                "'NAME' TEXT," + // 2: Name
                "'IS_DONE' INTEGER," + // 3: isDone
                "'DESCRIPTION' TEXT," + // 4: Description
                "'SUBJECT_ID' INTEGER," + // 5: SubjectId
                "'PRIORITY' INTEGER NOT NULL ," + // 6: Priority
                "'DUE_UNTIL' INTEGER NOT NULL );"); // 7: DueUntil
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Task entity) {
        // A reused statement keeps old bindings, so without clearing a null Name, isDone,
        // Description or SubjectId would reuse the previous task's value.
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
 
        Boolean isDone = entity.getIsDone();
        if (isDone != null) {
            // true binds 1 and false binds 0; a null isDone is left unbound and stored as NULL.
            stmt.bindLong(4, isDone ? 1l: 0l);
        }
 
        String Description = entity.getDescription();
        if (Description != null) {
            stmt.bindString(5, Description);
        }
 
        Long SubjectId = entity.getSubjectId();
        if (SubjectId != null) {
            stmt.bindLong(6, SubjectId);
        }
        // No null check here: both values are primitives and are always bound, at indices 7 and 8.
        stmt.bindLong(7, entity.getPriority());
        stmt.bindLong(8, entity.getDueUntil());
    }

    @Override
    protected void attachEntity(Task entity) {
        super.attachEntity(entity);
        // The base hook runs first, then the Task receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset plus 7; isDone is true for any nonzero stored value, so 1
        // or 5 give true and 0 gives false, while PRIORITY and DUE_UNTIL are read without a NULL
        // check.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isDone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Description
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // SubjectId
            cursor.getInt(offset + 6), // Priority
            cursor.getLong(offset + 7) // DueUntil
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDone(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubjectId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // As with the constructor above, both values are read directly, relying on their NOT NULL
        // columns.
        entity.setPriority(cursor.getInt(offset + 6));
        entity.setDueUntil(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Task entity, long rowId) {
        // Stores the rowid of the insert on the entity, which gives a Task inserted with a null id
        // its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Task entity) {
        // A null entity and an entity with no id yet both give a null key.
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
