/*
 * Reads and writes rows of the lessons table through the writable database that DBAccess supplies.
 * Most reads join lessons to subjects on subject_id = sid. Queries filter by timetable, weekday,
 * minute-of-day times and an A/B week rotation. getWeekSelector builds the week clause that
 * several queries append to their WHERE part. Some methods return raw Cursors, which stay open for
 * the caller. Others turn the rows into LessonOLD objects and close the cursor themselves. The
 * overridden hooks at the end tell DBAccess which tables, id column and duplicate-check query to
 * use.
 */
package deluxe.timetable.deprecated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Lessons DataBaseHandler, handles all Lessons
 */
class DBAccessLessons extends DBAccess {

    /**
     * Values stored in the week column. 0 marks a lesson held every week, and 1 and 2 mark the
     * alternating weeks; getWeekSelector tests these same literals.
     */
    public final static int WEEKALL = 0, WEEKA = 1, WEEKB = 2;
    /**
     * Column names of the lessons table. They are concatenated straight into SQL strings, so each
     * must match the schema exactly.
     */
    public static final String LESSON_ID = "_id", LESSON_TIMETABLE_ID = "tt_id", LESSON_DAY = "day", LESSON_START = "start", LESSON_END = "end", LESSON_SUBJECT_ID = "subject_id", LESSON_ROOM = "raum", LESSON_TEACHER = "who", LESSON_WEEK = "week";
    private static final String TAG = "DBAccessLessons";

    public DBAccessLessons(Context ctx) {
        setContext(ctx);
    }


    /**
     * Copies every field except the id into a new row. The row id from SQLiteDatabase.insert,
     * which is -1 on error, is stored back into l and returned.
     */
    public final long insert(LessonOLD l) {
        Log.w(TAG, "creating new lesson in database...");

        ContentValues initialValues = new ContentValues();
        initialValues.put(LESSON_TIMETABLE_ID, l.getTimetableID());
        initialValues.put(LESSON_DAY, l.getDayID());
        initialValues.put(LESSON_SUBJECT_ID, l.getSubjectID());
        initialValues.put(LESSON_START, l.getStartTime());
        initialValues.put(LESSON_END, l.getEndTime());
        initialValues.put(LESSON_TEACHER, l.getTeacher());
        initialValues.put(LESSON_ROOM, l.getLocation());
        initialValues.put(LESSON_WEEK, l.getWeek());

        l.setId(getWriteableDatabase().insert(SQL.SqlTableNames.LESSONS.toString(), null, initialValues));

        return l.getId();
    }

    /**
     * Rewrites all columns, including _id with its unchanged value, of the row whose _id equals
     * l.getId(). It returns false when no row has that id.
     */
    public final boolean update(LessonOLD l) {
        Log.w(TAG, "updating lesson with id: " + l.getId());

        ContentValues args = new ContentValues();
        args.put(LESSON_ID, l.getId());
        args.put(LESSON_TIMETABLE_ID, l.getTimetableID());
        args.put(LESSON_DAY, l.getDayID());
        args.put(LESSON_SUBJECT_ID, l.getSubjectID());
        args.put(LESSON_START, l.getStartTime());
        args.put(LESSON_END, l.getEndTime());
        args.put(LESSON_TEACHER, l.getTeacher());
        args.put(LESSON_ROOM, l.getLocation());
        args.put(LESSON_WEEK, l.getWeek());

        return getWriteableDatabase().update(SQL.SqlTableNames.LESSONS.toString(), args, LESSON_ID + " = " + l.getId(), null) > 0;
    }

    /**
     * Returns an Cursor with all Lessons for a timetable and day in the correct order,
     * that have not ended yet
     */
    public final Cursor getLessons(long timetableID, int day, int currentweek, int time) {

        // A lesson counts as not yet ended only if its end is strictly greater than time. For
        // example, with time 600 a lesson ending at 600 is left out. The inner join also drops
        // lessons that have no matching subject row.
        return getWriteableDatabase().rawQuery("SELECT * FROM " + SQL.SqlTableNames.LESSONS + " AS L JOIN " + SQL.SqlTableNames.SUBJECTS + " AS S " + " ON  " + LESSON_SUBJECT_ID + " = sid" + "  WHERE " + LESSON_DAY + " = " + day + " AND " + LESSON_TIMETABLE_ID + " = " + timetableID + " AND " + LESSON_END + " > " + time + getWeekSelector(currentweek) + " ORDER BY " + LESSON_START + " ASC", null);
    }

    /**
     * Returns an Cursor with all Lessons for a timetable
     */
    public final Cursor getLessons(long timetableID) {

        // This query applies no day, week or time filter. Because it is an inner join, lessons
        // without a subject row are not returned.
        return getWriteableDatabase().rawQuery("SELECT * FROM " + SQL.SqlTableNames.LESSONS + " AS L JOIN " + SQL.SqlTableNames.SUBJECTS + " AS S " + " ON  " + LESSON_SUBJECT_ID + " = sid" + "  WHERE " + LESSON_TIMETABLE_ID + " = " + timetableID + " ORDER BY " + LESSON_START + " ASC", null);
    }

    /**
     * get all Lessons for a Subject
     */
    public final Cursor getAllLessonsForSubject(long subjectID) {

        // Reads the combined lessons-with-subjects name instead of writing the join out. No week
        // or timetable filter is applied.
        return getWriteableDatabase().rawQuery("SELECT * FROM " + SQL.SqlTableNames.LESSONSwithSUBJECTS + " WHERE " + LESSON_SUBJECT_ID + " = " + subjectID + " ORDER BY " + LESSON_START + " ASC", null);
    }


    /**
     * get Lesson cursor with a certain id
     */
    public Cursor getLesson(long lessonID) {

        // The left outer join keeps the lesson even when its subject row is missing; the subject
        // columns are then null.
        return getWriteableDatabase().rawQuery("SELECT *  FROM " + SQL.SqlTableNames.LESSONS + " LEFT OUTER JOIN " + SQL.SqlTableNames.SUBJECTS + " ON " + LESSON_SUBJECT_ID + " = sid" + "  WHERE " + LESSON_ID + " = " + lessonID, null);
    }

    /**
     * get the next Lesson, later on the given day or on a following day
     *
     * @param day     (which DayOfWeek)
     * @param dayBegin the time after which the lesson on the given day must start
     * @param week     the week for which to get lessons
     * @return Lesson the next lesson OR null if nothing was found
     */
    public final LessonOLD getNextLessonsOfDay(long timetableID, int day, int dayBegin, int week) {
        // Matches lessons later on the same day with start > dayBegin, or any lesson on a higher
        // day number. Rows are sorted by day, then start. For example, with day 3 and dayBegin
        // 480, a day-3 lesson at 500 wins over a day-4 lesson at 0, and a day-3 lesson at 480 is
        // excluded. Lower day numbers are never considered, so after the last day with lessons the
        // result is null.
        LessonOLD mLesson;

        String todayselectionWeek = getWeekSelector(week);
        Log.d(TAG, todayselectionWeek);

        //@formatter:off
        Cursor mCursor = getWriteableDatabase().rawQuery("SELECT * FROM " + SQL.SqlTableNames.LESSONS +
                " LEFT OUTER JOIN " + SQL.SqlTableNames.SUBJECTS + " ON " + LESSON_SUBJECT_ID + " = " + 
                "sid" + "  WHERE  ( (" + LESSON_DAY + " = " + day + " AND  " + 
                LESSON_START + " > " + dayBegin + ") OR (" + LESSON_DAY + " > " + day + ") ) AND " + 
                LESSON_TIMETABLE_ID + " == " + timetableID + todayselectionWeek + " ORDER BY  "
                + LESSON_DAY + ", " + LESSON_START + "  LIMIT 1", null);
        //@formatter:on

        mLesson = null;

        // LIMIT 1 allows at most one row, so the loop builds at most one lesson.
        if (mCursor.moveToFirst()) {
            do {
                mLesson = new LessonOLD(mCursor, getContext());
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mLesson;
    }

    /**
     * get the week SQL selector
     */
    private String getWeekSelector(int week) {

        // Returns a fragment that begins with " AND ", so it must follow a WHERE clause that
        // already has a condition. WEEKA admits rows with week 0 or 1, and WEEKB admits week 0 or
        // 2. WEEKALL, or any other value, returns a single space and so adds no week filter.
        String todayselectionWeek;

        switch (week) {
            case WEEKA:
                todayselectionWeek = " AND (week = 0 OR week = 1) ";
                break;
            case WEEKB:
                todayselectionWeek = " AND (week = 0 OR week = 2) ";
                break;
            default:
                todayselectionWeek = " ";
        }

        return todayselectionWeek;
    }

    /**
     * get all Teachers of a Subject
     */
    public final ArrayList<String> getAllTeachers(long subjectID) {

        Log.d(TAG, "getAllTeachers(), lessonID: " + subjectID);

        // The first argument false means the query is not DISTINCT, so a teacher is listed once
        // per lesson. For example, the values " T ", "T", "" and null give ["T", "T"].
        Cursor mCursor = getWriteableDatabase().query(false, SQL.SqlTableNames.LESSONS.toString(), new String[]{LESSON_ID, LESSON_TEACHER}, LESSON_SUBJECT_ID + " = " + subjectID, null, null, null, null, null);

        ArrayList<String> names = new ArrayList<>(mCursor.getCount());

        Log.d(TAG, "get all teachers, count: " + mCursor.getCount());

        if (mCursor.moveToFirst()) {
            int nameindex = mCursor.getColumnIndex(LESSON_TEACHER);
            do {
                String n = mCursor.getString(nameindex);
                // Inside a do-while, continue jumps to the loop condition, so moveToNext still
                // runs. Null and blank names are skipped.
                if (n == null || n.trim().length() <= 0) continue;
                names.add(n.trim());
            } while (mCursor.moveToNext());
        }


        mCursor.close();
        return names;
    }

    /**
     * Get the earliest Starttime of all Lessons
     *
     * @return the earliest Starttime in minutes or 0 if no Lesson available
     */
    public int getStartTimeOfFirstLesson(long timetableID, int currentweek) {
        // MIN over the minute-of-day start values within the timetable and week filter. The ORDER
        // BY has no effect on the single aggregate row.
        int starttime = 0;

        Cursor mCursor = getWriteableDatabase().rawQuery("SELECT MIN(" + LESSON_START + ") FROM " + SQL.SqlTableNames.LESSONS + " WHERE  " + LESSON_TIMETABLE_ID + " = " + timetableID + getWeekSelector(currentweek) + " ORDER BY " + LESSON_START + " ASC", null);

        // The aggregate yields a row even when no lesson matches, so in that case the result
        // depends on how getInt reads the NULL minimum.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            starttime = mCursor.getInt(0);
        }
        mCursor.close();
        return starttime;
    }

    /**
     * Get the latest Endtime of all Lessons
     *
     * @return the latest Endtime in minutes or 0 if no Lesson available
     */
    public int getEndTimeOfLastLesson(long timetableID, int currentweek) {
        int endtime = 0;

        // Mirrors getStartTimeOfFirstLesson with MAX over end times.
        Cursor mCursor = getWriteableDatabase().rawQuery("SELECT MAX(" + LESSON_END + ") FROM " + SQL.SqlTableNames.LESSONS + " WHERE  " + LESSON_TIMETABLE_ID + " = " + timetableID + getWeekSelector(currentweek) + " ORDER BY " + LESSON_START + " ASC", null);

        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            endtime = mCursor.getInt(0);
        }
        mCursor.close();
        return endtime;
    }



    /**
     * Gets the current Lesson
     *
     * @return A ArrayList with all lessons running at the moment, empty if none
     */
    public final ArrayList<LessonOLD> getCurrentLesson(long timetableID, int currentweek) {

        // The Day of the week
        Calendar mCurrentCal = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is compared directly
        // with the day column. The current time is converted to minutes since midnight, so 9:45
        // becomes 585.
        int mTodayID = mCurrentCal.get(Calendar.DAY_OF_WEEK);
        // and current time
        int mCurrentTime = mCurrentCal.get(Calendar.HOUR_OF_DAY) * 60 + mCurrentCal.get(Calendar.MINUTE);




        // Look for Lessons
        Cursor mCursor = getWriteableDatabase().rawQuery("SELECT * FROM " + SQL.SqlTableNames.LESSONS + " WHERE  " + LESSON_TIMETABLE_ID + " = " + timetableID + " AND " + LESSON_DAY + " = " + mTodayID + " AND " + LESSON_END + " >= " + mCurrentTime + " AND " + LESSON_START + " <= " + mCurrentTime + getWeekSelector(currentweek) + " ORDER BY " + LESSON_START + " ASC", null);

        // Both bounds are inclusive. At 585, a lesson ending at 585 and one starting at 585 both
        // match, which is why a list is returned.
        ArrayList<LessonOLD> lesson = new ArrayList<>();

        // This query has no subject join, so each LessonOLD is built from lesson columns only.
        if (mCursor.moveToFirst()) {
            do {
                lesson.add(new LessonOLD(mCursor, getContext()));
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return lesson;
    }

    /**
     * get the count of lessons without a valid timetable ID
     */
    public int getLessonsWithoutTimetableID() {
        Log.d(TAG, "get invalid lessons");

        // Counts lessons whose tt_id is negative. The alias "count" lets getColumnIndex find the
        // aggregate column.
        Cursor mCursor = getWriteableDatabase().query(false, SQL.SqlTableNames.LESSONS.toString(), new String[]{"Count(*) AS count"}, LESSON_TIMETABLE_ID + " < 0", null, null, null, null, null);

        int count = 0;

        if (mCursor.moveToFirst()) {
            count = mCursor.getInt(mCursor.getColumnIndex("count"));
        }

        mCursor.close();
        return count;
    }

    /**
     * set the timetable values for invalid timetables
     */
    public final int setLostLessons(long emptyTimeTableID) {
        // Moves every lesson with a negative tt_id, the same set getLessonsWithoutTimetableID
        // counts, into the given timetable. It returns the number of rows changed.
        ContentValues args = new ContentValues();
        args.put(LESSON_TIMETABLE_ID, emptyTimeTableID);
        return getWriteableDatabase().update(SQL.SqlTableNames.LESSONS.toString(), args, LESSON_TIMETABLE_ID + " < 0", null);
    }




    /**
     * Looks for existing lesson ids with the same subject name, day and start time. Timetable and
     * week are not compared. The subject name is bound as a parameter, while day and start are
     * concatenated into the SQL. Any object that is not a LessonOLD causes a ClassCastException.
     */
    @Override
    protected Cursor getDbComparerCursor(DBbinded dbObject) throws ClassCastException {
        //@formatter:off;

        LessonOLD l = (LessonOLD) dbObject;


        String query = "SELECT " + getDbIdfield() + " FROM " + getBaseDBTableName() + " AS A  INNER JOIN " +
                SQL.SqlTableNames.SUBJECTS + " AS B ON A." + LESSON_SUBJECT_ID + " = B.sid" +
                " WHERE B.subject = ? AND A." +
                LESSON_DAY + " = " + l.getDayID() + " AND A." + LESSON_START + " = " + l.getStartTime();

        //@formatter:on

        return getWriteableDatabase().rawQuery(query, new String[]{String.valueOf(l.getSubjectName(mContext))});
    }

    /**
     * Returns the combined name, while getBaseDBTableName returns the plain lessons table that the
     * comparer query above reads.
     */
    @Override
    protected SQL.SqlTableNames getFullDBTableName() {
        return SQL.SqlTableNames.LESSONSwithSUBJECTS;
    }

    @Override
    protected String getDbIdfield() {
        return LESSON_ID;
    }

    @Override
    protected SQL.SqlTableNames getBaseDBTableName() {
        return SQL.SqlTableNames.LESSONS;
    }


}
