/*
 * Stores Exam entities in the EXAM table and reads them back. One column order is shared by the
 * Properties ordinals, the CREATE TABLE statement, the statement bindings and the cursor reads.
 * Plain loads fill only the foreign key ids. The deep path joins EXAM_TYPE, EXAM_GROUP and SUBJECT
 * in one SELECT, then walks the joined row by column offsets to attach the related objects. A
 * DaoSession is needed for the deep path and for entity attachment, since both reach other DAOs
 * through it. Listing exams per timetable reuses one built query whose parameter is reset on each
 * call.
 */
package deluxe.timetable.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "EXAM".
*/
public class ExamDao extends AbstractDao<Exam, Long> {

    /**
     * The SQL built below writes 'EXAM' as a literal, so a change of name must be made in both
     * places.
     */
    public static final String TABLENAME = "EXAM";

    /**
     * Properties of entity Exam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position. It equals the cursor offset read in readEntity
         * and is one less than the bind index in bindValues. Id maps to the "_id" column and is
         * the primary key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalId = new Property(1, String.class, "GlobalId", false, "GLOBAL_ID");
        public final static Property TimeMillis = new Property(2, Long.class, "TimeMillis", false, "TIME_MILLIS");
        /**
         * Properties typed as primitive long match columns created NOT NULL, and boxed types match
         * nullable ones. GlobalId and Name are the exceptions: they are Strings, yet their columns
         * are NOT NULL.
         */
        public final static Property SubjectId = new Property(3, long.class, "SubjectId", false, "SUBJECT_ID");
        public final static Property TimetableId = new Property(4, long.class, "TimetableId", false, "TIMETABLE_ID");
        public final static Property Name = new Property(5, String.class, "Name", false, "NAME");
        public final static Property Grade = new Property(6, Float.class, "Grade", false, "GRADE");
        public final static Property Weight = new Property(7, Float.class, "Weight", false, "WEIGHT");
        public final static Property Note = new Property(8, String.class, "Note", false, "NOTE");
        public final static Property Passed = new Property(9, Boolean.class, "Passed", false, "PASSED");
        public final static Property TypeId = new Property(10, long.class, "TypeId", false, "TYPE_ID");
        public final static Property GroupId = new Property(11, long.class, "GroupId", false, "GROUP_ID");
    };

    /**
     * This field stays null under the config-only constructor. attachEntity, getSelectDeep and
     * loadCurrentDeep all use it, so those paths need the session constructor.
     */
    private DaoSession daoSession;


    public ExamDao(DaoConfig config) {
        super(config);
    }
    
    public ExamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The cursor offsets in readEntity assume this column order. Because '_id' is INTEGER
        // PRIMARY KEY, SQLite assigns the row id when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "'EXAM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GLOBAL_ID' TEXT NOT NULL ," + // 1: GlobalId
                "'TIME_MILLIS' INTEGER," + // 2: TimeMillis
                "'SUBJECT_ID' INTEGER NOT NULL ," + // 3: SubjectId
                "'TIMETABLE_ID' INTEGER NOT NULL ," + // 4: TimetableId
                "'NAME' TEXT NOT NULL ," + // 5: Name
                "'GRADE' REAL," + // 6: Grade
                "'WEIGHT' REAL," + // 7: Weight
                "'NOTE' TEXT," + // 8: Note
                "'PASSED' INTEGER," + // 9: Passed
                "'TYPE_ID' INTEGER NOT NULL ," + // 10: TypeId
                "'GROUP_ID' INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXAM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Exam entity) {
        // The statement is reused across entities, so the previous bindings must be cleared first.
        // A nullable field skipped below then goes in as NULL rather than as the last entity's
        // value.
        stmt.clearBindings();
 
        // Bind indices are 1-based, one above the property ordinals. Id (ordinal 0) binds at 1 and
        // GroupId (ordinal 11) binds at 12. A null id stays unbound so the database picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects null, so GlobalId, and Name below, must be set before the
        // entity is written, matching their NOT NULL columns.
        stmt.bindString(2, entity.getGlobalId());
 
        Long TimeMillis = entity.getTimeMillis();
        if (TimeMillis != null) {
            stmt.bindLong(3, TimeMillis);
        }
        stmt.bindLong(4, entity.getSubjectId());
        stmt.bindLong(5, entity.getTimetableId());
        stmt.bindString(6, entity.getName());
 
        Float Grade = entity.getGrade();
        if (Grade != null) {
            stmt.bindDouble(7, Grade);
        }
 
        Float Weight = entity.getWeight();
        if (Weight != null) {
            stmt.bindDouble(8, Weight);
        }
 
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(9, Note);
        }
 
        Boolean Passed = entity.getPassed();
        if (Passed != null) {
            // Passed is stored as 1 or 0, and readEntity turns any non-zero value back into true.
            stmt.bindLong(10, Passed ? 1l: 0l);
        }
        stmt.bindLong(11, entity.getTypeId());
        stmt.bindLong(12, entity.getGroupId());
    }

    @Override
    protected void attachEntity(Exam entity) {
        super.attachEntity(entity);
        // The entity gets the session it needs to resolve its relations lazily and to run its own
        // delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Exam readEntity(Cursor cursor, int offset) {
        // Offsets follow the property ordinals. Only the columns declared nullable are checked
        // with isNull before they are read.
        Exam entity = new Exam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // GlobalId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // TimeMillis
            cursor.getLong(offset + 3), // SubjectId
            cursor.getLong(offset + 4), // TimetableId
            cursor.getString(offset + 5), // Name
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // Grade
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // Weight
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Note
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // Passed
            cursor.getLong(offset + 10), // TypeId
            cursor.getLong(offset + 11) // GroupId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Exam entity, int offset) {
        // Overwrites an existing instance in place, using the same offsets as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.getString(offset + 1));
        entity.setTimeMillis(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubjectId(cursor.getLong(offset + 3));
        entity.setTimetableId(cursor.getLong(offset + 4));
        entity.setName(cursor.getString(offset + 5));
        entity.setGrade(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setNote(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPassed(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setTypeId(cursor.getLong(offset + 10));
        entity.setGroupId(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Exam entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so an Exam inserted with a null
        // id carries its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Exam entity) {
        // A null entity gives a null key rather than an exception.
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
    
    /**
     * Holds the deep SELECT text, which is built on first use and reused on later calls.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The column groups appear in the order T, T0, T1, T2. loadCurrentDeep reads them back
            // in that order by offset, so the two must change together.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getExamTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getExamGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getSubjectDao().getAllColumns());
            builder.append(" FROM EXAM T");
            // LEFT JOIN keeps an exam whose type, group or subject row is missing; the columns of
            // the missing row come back NULL.
            builder.append(" LEFT JOIN EXAM_TYPE T0 ON T.'TYPE_ID'=T0.'_id'");
            builder.append(" LEFT JOIN EXAM_GROUP T1 ON T.'GROUP_ID'=T1.'_id'");
            builder.append(" LEFT JOIN SUBJECT T2 ON T.'SUBJECT_ID'=T2.'_id'");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Exam loadCurrentDeep(Cursor cursor, boolean lock) {
        // The Exam columns start at 0, and offset then skips past them. With 12 Exam columns,
        // ExamType's columns start at 12, and ExamGroup's start at 12 plus ExamType's column
        // count.
        Exam entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        ExamType examType = loadCurrentOther(daoSession.getExamTypeDao(), cursor, offset);
         // Only a non-null related object is set, so a relation the entity already holds is not
         // replaced with null.
         if(examType != null) {
            entity.setExamType(examType);
        }
        offset += daoSession.getExamTypeDao().getAllColumns().length;

        ExamGroup examGroup = loadCurrentOther(daoSession.getExamGroupDao(), cursor, offset);
         if(examGroup != null) {
            entity.setExamGroup(examGroup);
        }
        offset += daoSession.getExamGroupDao().getAllColumns().length;

        // Subject is the last group, so no further offset step is needed.
        Subject subject = loadCurrentOther(daoSession.getSubjectDao(), cursor, offset);
         if(subject != null) {
            entity.setSubject(subject);
        }

        return entity;    
    }

    public Exam loadDeep(Long key) {
        // Fails unless the entity has exactly one primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on the primary key under alias T with a ? placeholder, which
        // keyArray fills below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // Raw query arguments are strings, so the key is passed as its text form.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity scope lock is held on this single-row path.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and any exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Exam objects. */
    public List<Exam> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front. An empty cursor returns an empty list
        // without touching the identity scope.
        int count = cursor.getCount();
        List<Exam> list = new ArrayList<Exam>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once, with room reserved for all rows, so each row below
                // loads with lock set to false. The unlock in finally runs even if a row fails.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * The cursor is closed after reading, whether or not loading throws.
     */
    protected List<Exam> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Exam> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT, so it must begin with a clause such as
        // "WHERE". It must name columns by the aliases T, T0, T1 and T2. selectionArg fills its ?
        // placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
    /** Lists the exams of the given timetable, reusing the built query. */
    public synchronized List<Exam> _queryTimetable_ExamList(long TimetableId) {
        // The method is synchronized, so the shared query is built only once. The TimetableId of
        // the first call is only the query's starting parameter value.
        if (timetable_ExamListQuery == null) {
            QueryBuilder<Exam> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.TimetableId.eq(TimetableId));
            timetable_ExamListQuery = queryBuilder.build();
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 here
        // does not disturb other threads. For example, a later call with 7 reruns the cached query
        // with 7.
        Query<Exam> query = timetable_ExamListQuery.forCurrentThread();
        query.setParameter(0, TimetableId);
        return query.list();
    }

    /**
     * Built by _queryTimetable_ExamList on its first call and reused afterwards.
     */
    private Query<Exam> timetable_ExamListQuery;

}
