package deluxe.timetable.deprecated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.Calendar;

import tobi.tools.timetable.R;

/**
 * Simple notes database access helper class. Defines the basic CRUD operations
 * for the notes, and gives the ability to list all notes as well as
 * retrieve or modify a specific note.
 */
@Deprecated
class DBAccessNotes extends DBAccess {

    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_DATE = "date";
    public static final String KEY_DONE = "done";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_SID = "subject_id";
    public static final String KEY_DATE_UNTIL = "date_until";
    private static final String TAG = "TT_NotesDbAdapter";
    /**
     * date is filled with the insert time by default and done starts at 0. date_until holds epoch
     * milliseconds as written by insert and update.
     */
    public static final String DATABASE_CREATE =
            "create table if not exists " + SQL.SqlTableNames.NOTES + " (_id integer primary key autoincrement, "
                    + "title text not null, body text not null, subject_id integer , "
                    + "date datetime default current_timestamp, done boolean default 0, "
                    + "priority integer default 0, " + "date_until integer default 0" + ");";

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public DBAccessNotes(Context ctx) {
        setContext(ctx);
    }

    /**
     * Create a new note using the title and body provided. If the note is
     * successfully created return the new rowId for that note, otherwise return
     * a -1 to indicate failure.
     *
     */
    public long insert(TaskOLD task) {
        // done and date are not written here, so a new note is open and stamped with the current
        // time by the column defaults. Returns -1 if the insert fails.
        Log.w(TAG, "createNote()");

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, task.getTitle(mContext));
        initialValues.put(KEY_BODY, task.getDescription());
        initialValues.put(KEY_SID, task.getSubjectID());
        initialValues.put(KEY_PRIORITY, task.getPriority());
        initialValues.put(KEY_DATE_UNTIL, task.getDueTo().getTimeInMillis());
        task.setId(getWriteableDatabase().insert(SQL.SqlTableNames.NOTES.toString(), null, initialValues));

        return task.getId();
    }

    /**
     * Return a Cursor over the list of all notes in the database
     *
     * @return Cursor over all notes
     */
    public final Cursor fetchAllNotes(long subjectID, boolean done, int limit, Calendar dateuntil) {
        // Returns either only open notes or only done notes, never both. A subjectID of 0 or less
        // means all subjects, and a limit of 0 or less means no limit. Rows come highest priority
        // first, then earliest due date.
        StringBuilder selection = new StringBuilder();

        // done?
        if (!done) {
            selection.append("NOT " + KEY_DONE);
        } else {
            selection.append(" " + KEY_DONE + " ");
        }

        // subject
        if (subjectID > 0) {
            selection.append(" AND " + KEY_SID + " == " + subjectID);
        }

        // dateuntil only show Notes due until a certain date
        if (dateuntil != null) {
            // Inclusive: a note due exactly at dateuntil is shown.
            selection.append(" AND " + KEY_DATE_UNTIL + " <= " + dateuntil.getTimeInMillis());
        }

        String limiter = null;

        if (limit > 0) {
            limiter = String.valueOf(limit);
        }

        return getWriteableDatabase().query(SQL.SqlTableNames.NOTES.toString(), null, selection.toString(), null, null, null, KEY_PRIORITY + " DESC, " + KEY_DATE_UNTIL + " ASC", limiter);
    }

    /**
     * Return the note that matches the given rowId
     *
     * @param rowId id of note to retrieve
     * @return the matching note
     */
    public TaskOLD fetchNote(long rowId) throws SQLException {
        Log.w(TAG, "fetchNote( " + rowId + " )");
        Cursor mCursor = getFromDB(rowId);

        TaskOLD task;

        if (mCursor != null){
            task =  new TaskOLD(mCursor, getContext());
            mCursor.close();
        } else {
        task = new TaskOLD();
        }

        return task;
    }

    /**
     * get the Subjects (id, name) for the taks
     */
    public final SubjectOLD[] getSubjectsOfUncompletedNotes(boolean completed) {

        // completed selects done notes, the others select open ones. Grouping by subject with
        // subject_id > 0 leaves out notes without a subject. Returns null when no subject
        // qualifies.
        String done;

        if (completed) done = KEY_DONE;
        else done = "NOT " + KEY_DONE;

        Cursor mCursor = getWriteableDatabase()
                .query(SQL.SqlTableNames.NOTES + " JOIN " + SQL.SqlTableNames.SUBJECTS
                                + " ON " + KEY_SID + " = sid",
                        new String[]{KEY_SID, "subject", "count(" + KEY_SID + ") AS subject_count"},
                        done, null, KEY_SID, KEY_SID + " > 0", "subject ASC");

        SubjectOLD[] subjects = null;


        if (mCursor.moveToFirst()) {
            // One extra slot for the leading filter entry with id -1.
            subjects = new SubjectOLD[mCursor.getCount() + 1];
            subjects[0] = new SubjectOLD(-1L, getContext().getString(R.string.tasks_filter_message));
            int i = 1;
            int indexSubjectID = mCursor.getColumnIndex(KEY_SID);
            int iSubName = mCursor.getColumnIndex("subject");
            int iSubCount = mCursor.getColumnIndex("subject_count");

            do {
                // The label shows the note count, e.g. "Math (3)" for three notes.
                String adjustedName = mCursor.getString(iSubName) + " (" + mCursor.getInt(iSubCount) + ")";
                subjects[i] = new SubjectOLD(mCursor.getLong(indexSubjectID), adjustedName);
                i++;
            } while (mCursor.moveToNext());
        }


        mCursor.close();
        return subjects;
    }


    /**
     * Update the note using the details provided. The note to be updated is
     * specified using the rowId, and it is altered to use the title and body
     * values passed in
     *
     * @return true if the note was successfully updated, false otherwise
     */

    public boolean update(TaskOLD task) {
        Log.w(TAG, "updateNote()");
        // The done state is not touched here; updateNoteChecked sets it.
        ContentValues args = new ContentValues();
        args.put(KEY_TITLE, task.getTitle(mContext));
        args.put(KEY_BODY, task.getDescription());
        args.put(KEY_SID, task.getSubjectID());
        args.put(KEY_PRIORITY, task.getPriority());
        args.put(KEY_DATE_UNTIL, task.getDueToMillis());

        return getWriteableDatabase().update(SQL.SqlTableNames.NOTES.toString(), args, KEY_ROWID + "=" + task.getId(), null) > 0;
    }

    /**
     * Set the done state of the note specified by the rowId
     *
     * @return true if the note was successfully updated, false otherwise
     */
    public boolean updateNoteChecked(long rowId, boolean checked) {
        Log.w(TAG, "updateNoteChecked()");
        ContentValues args = new ContentValues();
        // The boolean is stored as 1 or 0, which is what the done and NOT done filters test.
        args.put(KEY_DONE, checked);

        return getWriteableDatabase().update(SQL.SqlTableNames.NOTES.toString(), args, KEY_ROWID + "=" + rowId, null) > 0;
    }




    @Override
    protected Cursor getDbComparerCursor(DBbinded dbObject) throws ClassCastException {
        //@formatter:off;

        TaskOLD n = (TaskOLD) dbObject;


        // A note counts as already stored when title and body both match. Subject and due date are
        // ignored.
        String query = "SELECT " + getDbIdfield() + " FROM " + getBaseDBTableName() +
               " WHERE " + KEY_TITLE + " = ? AND " +
               KEY_BODY + " = ?";

        //@formatter:on

        return getWriteableDatabase().rawQuery(query, new String[]{String.valueOf(n.getTitle(mContext)), String.valueOf(n.getDescription())});
    }

    @Override
    protected SQL.SqlTableNames getFullDBTableName() {
        return SQL.SqlTableNames.NOTES;
    }

    @Override
    protected String getDbIdfield() {
        return KEY_ROWID;
    }

    @Override
    protected SQL.SqlTableNames getBaseDBTableName() {
        return SQL.SqlTableNames.NOTES;
    }
}
