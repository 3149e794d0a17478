/*
 * Reads and changes exams and exam groups through two database helpers that are created once in
 * the constructor. Each method opens the helper it needs, either turns a cursor's rows into
 * ExamOLD or ExamGroupOLD objects or runs a single change, and then closes the cursor and the
 * helper, so no connection stays open between calls. Filtering by subject and by whether an exam
 * is over is done in memory after the rows are loaded, while sorting and row selection are left to
 * the helpers.
 */
package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@Deprecated
class ExamManagerOLD {

    /**
     * Reused across calls; each method opens the helper before using it and closes it before
     * returning.
     */
    private DBAccessExams examDatabase;
    private DBAccessExamGroups examGroupsDatabase;
    private final static String LOGTAG = "ExamManager";

    public ExamManagerOLD(final Context context) {
        examDatabase = new DBAccessExams(context);
        examGroupsDatabase = new DBAccessExamGroups(context);
    }

    /**
     * Returns exams in the given column order. With showOnlyUpcoming, only exams whose isOver is
     * true are dropped. isOver needs both a positive grade and a past date, so an ungraded exam
     * stays in the list even after its date has passed.
     */
    public final ArrayList<ExamOLD> getAllExams(final boolean showOnlyUpcoming, final Context context,
            final String order) {
        final ArrayList<ExamOLD> exams;
        Cursor cursor;
        examDatabase.open();
        Log.d(LOGTAG, "Order: " + order);
        cursor = examDatabase.getAllFromDB(order);
        exams = new ArrayList<ExamOLD>(cursor.getCount());
        // An empty result returns the empty list right away, after closing both the cursor and the
        // helper, so the do-while loop never reads a missing row.
        if (cursor.getCount() <= 0) {
            cursor.close();
            examDatabase.close();
            return exams;
        }
        // The loop reads a row before moving the cursor, so the cursor must already point at its
        // first row. With showOnlyUpcoming, exams that are over are left out.
        do {
            final ExamOLD exam = new ExamOLD(cursor);
            if (!showOnlyUpcoming || !exam.isOver())
                exams.add(exam);
        } while (cursor.moveToNext());
        cursor.close();
        examDatabase.close();
        Log.d(LOGTAG, exams.size() + " exams loaded.");
        return exams;
    }

    public final ExamOLD[] getExamsOfGroup(final long group, final Context context) {
        ExamOLD[] exams;
        Log.d(LOGTAG, "fetching exams of group: " + group);
        examDatabase.open();
        final Cursor cursor = examDatabase.fetchAllExamsOfGroup(group);
        // The array is sized to the row count so that each row fills exactly one slot; zero rows
        // give an empty array.
        exams = new ExamOLD[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                exams[i] = new ExamOLD(cursor);
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        examDatabase.close();
        Log.d(LOGTAG, exams.length + " exams loaded.");
        return exams;
    }

    public final void deleteExam(final long id) {
        examDatabase.open();
        examDatabase.removeObjFromDb(id);
        examDatabase.close();
    }

    public final ArrayList<ExamGroupOLD> getExamGroups(final Context ctx) {
        ArrayList<ExamGroupOLD> examgroups;
        Cursor c;
        examGroupsDatabase.open();
        // Group rows are ordered by their _id column.
        c = examGroupsDatabase.getAllFromDB("_id");
        examgroups = new ArrayList<ExamGroupOLD>(c.getCount());

        if (c.moveToFirst()) {
            // get indices of columns
            final int indexId = c.getColumnIndex("_id");
            final int indexGroupName = c.getColumnIndex("groupname");
            do {
                final ExamGroupOLD eg = new ExamGroupOLD(c.getInt(indexId), c.getString(indexGroupName));
                examgroups.add(eg);
            } while (c.moveToNext());
        }
        c.close();
        examGroupsDatabase.close();
        return examgroups;
    }

    public final void addExamGroup(final String name, final Context context) {
        ExamGroupOLD group;
        examGroupsDatabase.open();
        // The group is built with id -1, the value the DBbinded contract uses for an unsaved
        // object. The id returned by insert is not kept.
        group = new ExamGroupOLD(-1, name);
        examGroupsDatabase.insert(group);
        examGroupsDatabase.close();

    }

    /**
     * The group row and the exams' references to it are removed in two separate open/close rounds,
     * first the group and then the exams.
     */
    public final void deleteExamGroup(final long id) {
        // delete group from the exam groups database
        examGroupsDatabase.open();
        examGroupsDatabase.removeObjFromDb(id);
        examGroupsDatabase.close();

        // remove the group from the exams
        examDatabase.open();
        examDatabase.removeGroup(id);
        examDatabase.close();

    }

    /**
     * 
     * @param number
     *            maximum number of exams to fetch
     * 
     * @return ArrayList with exams, that have a date after now. those exams are ordered by date.
     */
    public final ArrayList<ExamOLD> getUpcomingExams(final int number) {
        Cursor c = null;
        Log.d(LOGTAG, "fetching next " + number + " exams.");
        examDatabase.open();
        // The helper decides which rows count as next and how many to return; this method only
        // converts those rows into exams.
        c = examDatabase.fetchNextExams(number);
        final ArrayList<ExamOLD> exams = new ArrayList<ExamOLD>(c.getCount());

        if (c.moveToFirst()) {
            do {
                final ExamOLD exam = new ExamOLD(c);
                exams.add(exam);
            } while (c.moveToNext());
        }
        c.close();
        examDatabase.close();
        Log.d(LOGTAG, exams.size() + " exams loaded.");
        return exams;
    }

    /**
     * Reuses getAllExams with showOnlyUpcoming set and ordered by datemillis, then keeps the exams
     * whose subject id matches, so the date order is preserved.
     */
    public ArrayList<ExamOLD> getOpenExamsForSubject(final long subjectid, final Context context) {
        ArrayList<ExamOLD> ex;
        ExamOLD e;
        ex = this.getAllExams(true, context, "datemillis");
        final ArrayList<ExamOLD> subjectExams = new ArrayList<ExamOLD>();
        for (final Iterator<ExamOLD> it = ex.iterator(); it.hasNext();) {
            e = it.next();
            if (e.getSubjectID() == subjectid) {
                subjectExams.add(e);
            }
        }
        return subjectExams;
    }

    public HashMap<Integer, ArrayList<ExamOLD>> getClosedExamsForSubject(final long subjectID,
            final Context context) {
        Cursor examCursor;
        ExamOLD e;
        examDatabase.open();
        // here closed exams the user has written are expected
        examCursor = examDatabase.fetchAllExamsWithLessons(false);
        final HashMap<Integer, ArrayList<ExamOLD>> subjectExams = new HashMap<Integer, ArrayList<ExamOLD>>(
                examCursor.getCount());
        if (examCursor.moveToFirst()) {

            do {
                e = new ExamOLD(examCursor);
                if (e.getSubjectID() == subjectID) {
                    // The tt_id is read from the cursor row, not from the exam. Each matching exam
                    // goes into the list for its tt_id, and the list is created the first time
                    // that id appears. For example, matching rows with tt_id 1, 2, 1 give {1:
                    // [first, third], 2: [second]}.
                    final Integer tt_id = examCursor.getInt(examCursor.getColumnIndex("tt_id"));
                    if (subjectExams.containsKey(tt_id)) {
                        subjectExams.get(tt_id).add(e);
                    } else {
                        final ArrayList<ExamOLD> v = new ArrayList<ExamOLD>();
                        v.add(e);
                        subjectExams.put(tt_id, v);
                    }
                }
            } while (examCursor.moveToNext());

        }
        examCursor.close();
        examDatabase.close();
        return subjectExams;
    }

}
