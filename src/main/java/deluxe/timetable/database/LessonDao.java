/*
 * Maps Lesson entities to the fifteen-column LESSON table and supplies the lookup for a
 * timetable's lessons. Five required integer columns, from TIMETABLE_ID through END_TIME, are
 * always bound. The remaining columns are bound only when non-null. Unlike the group, type and
 * holiday DAOs, this one keeps its DaoSession and passes it to each entity it attaches. It also
 * caches one compiled query that selects lessons by TIMETABLE_ID, building it once and reusing it
 * with a new parameter on each call.
 */
package deluxe.timetable.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LESSON".
*/
public class LessonDao extends AbstractDao<Lesson, Long> {

    /**
     * Bare table name as written in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "LESSON";

    /**
     * Properties of entity Lesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset used in readEntity and one less than the bind index in
         * bindValues. The three lists must stay in the same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        /**
         * The ids and DayId, StartTime and EndTime use primitive types and map to NOT NULL
         * columns. Ordinals 8 to 14 use boxed types and map to nullable columns.
         */
        public final static Property TimetableId = new Property(3, long.class, "TimetableId", false, "TIMETABLE_ID");
        public final static Property SubjectId = new Property(4, long.class, "SubjectId", false, "SUBJECT_ID");
        public final static Property DayId = new Property(5, int.class, "DayId", false, "DAY_ID");
        public final static Property StartTime = new Property(6, int.class, "StartTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, int.class, "EndTime", false, "END_TIME");
        public final static Property ValidFrom = new Property(8, Long.class, "ValidFrom", false, "VALID_FROM");
        public final static Property ValidTo = new Property(9, Long.class, "ValidTo", false, "VALID_TO");
        public final static Property WeekId = new Property(10, Integer.class, "WeekId", false, "WEEK_ID");
        public final static Property Note = new Property(11, String.class, "Note", false, "NOTE");
        public final static Property TeacherId = new Property(12, Long.class, "TeacherId", false, "TEACHER_ID");
        public final static Property LocationId = new Property(13, Long.class, "LocationId", false, "LOCATION_ID");
        public final static Property TypeId = new Property(14, Long.class, "TypeId", false, "TYPE_ID");
    };

    /**
     * Kept so that attachEntity can hand the session to every Lesson. It stays null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;


    /**
     * Built without a session, so attached lessons receive a null session.
     */
    public LessonDao(DaoConfig config) {
        super(config);
    }
    
    public LessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid. The NOT NULL constraints on columns 3 to 7
        // match the primitive fields that bindValues always writes.
        db.execSQL("CREATE TABLE " + constraint + "'LESSON' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GLOBAL_ID' TEXT," + // 1: GlobalId
                "'NAME' TEXT," + // 2: Name
                "'TIMETABLE_ID' INTEGER NOT NULL ," + // 3: TimetableId
                "'SUBJECT_ID' INTEGER NOT NULL ," + // 4: SubjectId
                "'DAY_ID' INTEGER NOT NULL ," + // 5: DayId
                "'START_TIME' INTEGER NOT NULL ," + // 6: StartTime
                "'END_TIME' INTEGER NOT NULL ," + // 7: EndTime
                "'VALID_FROM' INTEGER," + // 8: ValidFrom
                "'VALID_TO' INTEGER," + // 9: ValidTo
                "'WEEK_ID' INTEGER," + // 10: WeekId
                "'NOTE' TEXT," + // 11: Note
                "'TEACHER_ID' INTEGER," + // 12: TeacherId
                "'LOCATION_ID' INTEGER," + // 13: LocationId
                "'TYPE_ID' INTEGER);"); // 14: TypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LESSON'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Lesson entity) {
        // Clearing the bindings ensures every nullable field skipped below is written as NULL, not
        // left over from a previous bind.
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
        // Primitive getters are bound without checks at indexes 4 to 8, which are ordinals 3 to 7
        // plus one.
        stmt.bindLong(4, entity.getTimetableId());
        stmt.bindLong(5, entity.getSubjectId());
        stmt.bindLong(6, entity.getDayId());
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getEndTime());
 
        // Optional validity bounds are bound only when present; an absent bound is stored as NULL.
        Long ValidFrom = entity.getValidFrom();
        if (ValidFrom != null) {
            stmt.bindLong(9, ValidFrom);
        }
 
        Long ValidTo = entity.getValidTo();
        if (ValidTo != null) {
            stmt.bindLong(10, ValidTo);
        }
 
        Integer WeekId = entity.getWeekId();
        if (WeekId != null) {
            // The Integer week id is widened to long for binding, since SQLiteStatement only binds
            // integers as longs.
            stmt.bindLong(11, WeekId);
        }
 
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(12, Note);
        }
 
        // The teacher, location and type references are optional and take the last three indexes,
        // 13 to 15.
        Long TeacherId = entity.getTeacherId();
        if (TeacherId != null) {
            stmt.bindLong(13, TeacherId);
        }
 
        Long LocationId = entity.getLocationId();
        if (LocationId != null) {
            stmt.bindLong(14, LocationId);
        }
 
        Long TypeId = entity.getTypeId();
        if (TypeId != null) {
            stmt.bindLong(15, TypeId);
        }
    }

    @Override
    protected void attachEntity(Lesson entity) {
        // The base behaviour runs first, then the entity receives this DAO's stored session
        // through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset plus 0, null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Lesson readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order exactly. The required columns 3 to 7 are read without
        // isNull checks, and every nullable column is checked so that NULL stays null instead of
        // becoming 0.
        Lesson entity = new Lesson( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.getLong(offset + 3), // TimetableId
            cursor.getLong(offset + 4), // SubjectId
            cursor.getInt(offset + 5), // DayId
            cursor.getInt(offset + 6), // StartTime
            cursor.getInt(offset + 7), // EndTime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // ValidFrom
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // ValidTo
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // WeekId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Note
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // TeacherId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // LocationId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // TypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Lesson entity, int offset) {
        // Refreshes an existing object from the row, using the same offsets and null handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimetableId(cursor.getLong(offset + 3));
        entity.setSubjectId(cursor.getLong(offset + 4));
        entity.setDayId(cursor.getInt(offset + 5));
        entity.setStartTime(cursor.getInt(offset + 6));
        entity.setEndTime(cursor.getInt(offset + 7));
        entity.setValidFrom(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setValidTo(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setWeekId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setNote(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTeacherId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setLocationId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setTypeId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Lesson entity, long rowId) {
        // Gives the entity the rowid SQLite generated on insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Lesson entity) {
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
        // Returning true allows the base DAO to update lessons in place.
        return true;
    }
    
    /** Internal query to resolve the "lessonList" to-many relationship of Timetable. */
    public List<Lesson> _queryTimetable_LessonList(long TimetableId) {
        // The lock makes sure only one thread builds and stores the shared query. Later calls skip
        // the build once the field is set.
        synchronized (this) {
            if (timetable_LessonListQuery == null) {
                QueryBuilder<Lesson> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TimetableId.eq(TimetableId));
                timetable_LessonListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the query, so setting the
        // parameter below does not race with other threads using the same query.
        Query<Lesson> query = timetable_LessonListQuery.forCurrentThread();
        // Parameter 0 is the single TIMETABLE_ID condition. For example, after the query was built
        // with id 3, a call with id 7 sets it to 7 and lists only the lessons of timetable 7.
        query.setParameter(0, TimetableId);
        return query.list();
    }

    /**
     * Lazily built and then reused for every call. It is guarded by the synchronized block only
     * while it is being created.
     */
    private Query<Lesson> timetable_LessonListQuery;

}
