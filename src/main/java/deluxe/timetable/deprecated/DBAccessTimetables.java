/*
 * Handles the timetables table. It looks up a timetable's name by id, inserts and renames
 * timetables, finds the newest id, and counts the lessons in a timetable. Deleting a timetable
 * also removes the lessons that belong to it. getNewestId opens and closes the database itself,
 * while the other methods use the writable database as they find it. The hooks at the end let
 * DBAccess find duplicates by name.
 */
package deluxe.timetable.deprecated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * The Timetable Database Accessor
 */
class DBAccessTimetables extends DBAccess {
    public static final String TIMETABLE_ID = "_id";
    public static String KEY_TIMETABLE_NAME = "name";
    private String logTag = "DB_AccessTimetables";

    public DBAccessTimetables(Context context) {
        setContext(context);
    }

    /**
     * get the name of a Timetable by its Timetable ID
     *
     * @throws NullPointerException if no timetable was found
     */
    public final String getTimeTableName(long id) {
        // An empty result closes the cursor and raises NullPointerException with the id in its
        // message instead of returning null.
        Cursor c = getFromDB(id);
        if (c.getCount() < 1) {
            c.close();
            throw new NullPointerException("Da gab es wohl keinen Stundenplan mit der id: " + id);
        }

        String name = c.getString(c.getColumnIndex(KEY_TIMETABLE_NAME));
        c.close();
        return name;
    }

    /**
     * create a new Timetable with the given name
     */
    public final long insert(TimetableOLD tt) {
        Log.w(logTag, "createTimeTable");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TIMETABLE_NAME, tt.getName());

        // The generated row id, or -1 on failure, is written back into tt and returned.
        tt.setId(getWriteableDatabase().insert(SQL.SqlTableNames.TIMETABLES.toString(), null, initialValues));

        return tt.getId();
    }

    /**
     * update the given timetable
     */
    public final boolean update(TimetableOLD tt) {
        Log.w(logTag, "updateTimeTable()");
        ContentValues args = new ContentValues();
        args.put(KEY_TIMETABLE_NAME, tt.getName());
        // Only the name column changes. The result is false when no row has tt's id.
        return getWriteableDatabase().update(SQL.SqlTableNames.TIMETABLES.toString(), args, TIMETABLE_ID + " = " + tt.getId(), null) > 0;
    }

    /**
     * get the id of the newest timetable
     *
     * @return the _id of the last timetable ordered by _id, -1 if there is no timetable
     */

    public final long getNewestId() {
        // Wraps its own open and close around the query. It takes the id from the last row of the
        // cursor that getAllFromDB gives for TIMETABLE_ID, or returns -1 when that cursor is
        // empty.
        open();
        Log.d(logTag, "getting new id");
        Cursor c = getAllFromDB(TIMETABLE_ID);
        Log.d(logTag, "getTimeTables() done ...");
        long id;
        if (c.getCount() > 0) {
            c.moveToLast();
            id = c.getLong(c.getColumnIndex(TIMETABLE_ID));
        } else {
            Log.d(logTag, "no timetables in database");
            id = -1;
        }
        c.close();
        close();
        return id;
    }

    /**
     * delete timetable and references
     *
     * @return success
     */
    public final boolean deleteTimetableAndReferences(TimetableOLD timetable) {

        // Lessons are deleted only after removeObjFromDb reports success. If that fails, both the
        // timetable's lessons and the result false are left as they are.
        boolean succes = removeObjFromDb(timetable.getId());

        if (succes) {
            getWriteableDatabase().delete(SQL.SqlTableNames.LESSONS.toString(), DBAccessLessons.LESSON_TIMETABLE_ID + "=?", new String[]{String.valueOf(timetable.getId())});
        }

        return succes;
    }

    /**
     * get the count of lessons within a timetable
     */
    public final int getLessonCount(long timetableID) {
        Log.d(logTag, "get invalid lessons");

        // Counts lessons whose tt_id equals the given id. The alias "count" lets getColumnIndex
        // find the aggregate column.
        Cursor mCursor = getWriteableDatabase().query(false, SQL.SqlTableNames.LESSONS.toString(), new String[]{"Count(*) AS count"}, DBAccessLessons.LESSON_TIMETABLE_ID + " = " + timetableID, null, null, null, null, null);

        int count = 0;

        if (mCursor.moveToFirst()) {
            count = mCursor.getInt(mCursor.getColumnIndex("count"));
        }

        mCursor.close();
        return count;
    }

    /**
     * A timetable counts as already stored when any row has the same name. Any object that is not
     * a TimetableOLD causes a ClassCastException.
     */
    @Override
    protected Cursor getDbComparerCursor(DBbinded dbObject) throws ClassCastException {
        //@formatter:off;

        TimetableOLD t = (TimetableOLD) dbObject;


        String query = "SELECT " + getDbIdfield() + " FROM " + getBaseDBTableName() +
               " WHERE " + KEY_TIMETABLE_NAME + " = ?";

        //@formatter:on

        return getWriteableDatabase().rawQuery(query, new String[]{String.valueOf(t.getName())});
    }

    @Override
    protected SQL.SqlTableNames getFullDBTableName() {
        return SQL.SqlTableNames.TIMETABLES;
    }

    @Override
    protected String getDbIdfield() {
        return TIMETABLE_ID;
    }

    @Override
    protected SQL.SqlTableNames getBaseDBTableName() {
        return SQL.SqlTableNames.TIMETABLES;
    }
}
