/*
 * Manages rows of the subjects table, whose id column is sid. Lesson queries elsewhere join
 * against that column. Subjects can be listed as SubjectOLD objects or as a cursor, inserted
 * through a compiled statement, and updated in their name, short name and color. The distinct
 * colors in use can be collected. Deleting a subject also removes the exam and lesson rows that
 * refer to its id. The hooks at the end supply DBAccess with the table and id column and with a
 * duplicate check by full name.
 */
package deluxe.timetable.deprecated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

/**
 * The Subject DataBaseAccessor
 */
@Deprecated
class DBAccessSubject extends DBAccess {

    // Subject
    public static final String SUBJECT_ID = "sid", SUBJECT_NAME = "subject", SUBJECT_NAME_SHORT = "subject_short", SUBJECT_COLOR = "color", SUBJECT_OCCURENCES = "subject_occurences";
    private String TAG = "SUBJECT database";

    public DBAccessSubject(Context ctx) {
        setContext(ctx);
    }

    /**
     * return all Subjects as ArrayList
     */
    public final ArrayList<SubjectOLD> getSubjects() {
        Cursor c = getAllFromDB(SUBJECT_NAME);

        // The list is presized to the row count, and the cursor is closed before returning.
        ArrayList<SubjectOLD> subjects = new ArrayList<>(c.getCount());

        if(c.moveToFirst()){
            do{
                subjects.add(new SubjectOLD(c));
            } while (c.moveToNext());
        }

        c.close();
        return subjects;
    }

    /**
     * return all Subjects as Cursor
     */
    public final Cursor getAllSubjects() {
        // Adds sid a second time under the name _id, because Android's CursorAdapter requires a
        // column called _id. The returned cursor stays open for the caller.
        StringBuilder q = new StringBuilder("SELECT * ," + DBAccessSubject.SUBJECT_ID + " as _id" + " FROM " + SQL.SqlTableNames.SUBJECTS);
        q.append(" ORDER BY " + DBAccessSubject.SUBJECT_NAME);
        Log.d(TAG, "getAllSubjects(): " + q);
        return getWriteableDatabase().rawQuery(q.toString(), null);
    }

    /**
     * delete subject and references
     */
    public final void deleteSubjectAndReferences(long id) {
        // Runs three separate deletes with the same id bound, in this order: the subject row, exam
        // rows matching on their sid column, and lesson rows matching on subject_id.
        String[] where = {String.valueOf(id)};

        getWriteableDatabase().delete(SQL.SqlTableNames.SUBJECTS.toString(), DBAccessSubject.SUBJECT_ID + "=?", where);
        getWriteableDatabase().delete(SQL.SqlTableNames.EXAMS.toString(), "sid=?", where);
        getWriteableDatabase().delete(SQL.SqlTableNames.LESSONS.toString(), DBAccessLessons.LESSON_SUBJECT_ID + "=?", where);
    }

    /**
     * insert this Subject into database
     */
    public long insert(SubjectOLD subject) {
        Log.d(TAG, "subject wird neu eingefuegt:");

        // bindString throws IllegalArgumentException for a null value, so both the full and the
        // short name must be non-null. executeInsert returns the new row id, or -1 on failure, and
        // that id is written back into the subject.
        SQLiteStatement st = getWriteableDatabase().compileStatement("INSERT INTO " + SQL.SqlTableNames.SUBJECTS + " (" + SUBJECT_NAME + ", " + SUBJECT_NAME_SHORT + ", " + SUBJECT_COLOR + ") VALUES (?,?,?)");
        st.bindString(1, subject.getFullname());
        st.bindString(2, subject.getShortname());
        st.bindLong(3, subject.getColor());

        subject.setId(st.executeInsert());
        st.close();
        
        Log.d(TAG, "subject wurde an Stelle " + subject.getId() + "eingefuegt");
        return subject.getId();
    }

    /**
     * update Subject
     */
    public final boolean update(SubjectOLD subject) {
        Log.w(TAG, "updateSubjectColor()");
        // Only color, full name and short name are written. The result is true when a row with the
        // subject's id was changed.
        ContentValues args = new ContentValues();
        args.put(SUBJECT_COLOR, subject.getColor());
        args.put(SUBJECT_NAME, subject.getFullname());
        args.put(SUBJECT_NAME_SHORT, subject.getShortname());
        return getWriteableDatabase().update(SQL.SqlTableNames.SUBJECTS.toString(), args, SUBJECT_ID + "=" + subject.getId(), null) > 0;
    }


    /**
     * get Subject Colors
     */
    public final ArrayList<Integer> getAllColors() {

        ArrayList<Integer> colors = new ArrayList<>();
        // The first argument true makes the query DISTINCT, so each color appears once no matter
        // how many subjects use it.
        Cursor c = getWriteableDatabase().query(true, SQL.SqlTableNames.SUBJECTS.toString(), new String[]{SUBJECT_COLOR}, null, null, null, null, null, null);
        Log.d(TAG, "Cursor length: " + c.getCount());
        if (c.moveToFirst()) {
            int colorIndex = c.getColumnIndex(SUBJECT_COLOR);
            do {
                colors.add(c.getInt(colorIndex));
            } while (c.moveToNext());
        }

        c.close();
        return colors;
    }


    /**
     * A subject counts as already stored when any row has the same full name. Short name and color
     * are ignored.
     */
    @Override
    protected Cursor getDbComparerCursor(DBbinded dbObject) throws ClassCastException {
        //@formatter:off;

        SubjectOLD s = (SubjectOLD) dbObject;


        String query = "SELECT " + getDbIdfield() + " FROM " + getBaseDBTableName() +
               " WHERE " + SUBJECT_NAME + " = ?";

        //@formatter:on

        return getWriteableDatabase().rawQuery(query, new String[]{String.valueOf(s.getFullname())});
    }

    @Override
    protected SQL.SqlTableNames getFullDBTableName() {
        return SQL.SqlTableNames.SUBJECTS;
    }

    @Override
    protected String getDbIdfield() {
        return SUBJECT_ID;
    }

    @Override
    protected SQL.SqlTableNames getBaseDBTableName() {
        return SQL.SqlTableNames.SUBJECTS;
    }

}
