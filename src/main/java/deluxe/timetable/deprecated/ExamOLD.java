package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.entity.IScheduleEntity;
import deluxe.timetable.tool.Tools;

import java.util.Calendar;
import java.util.Date;

/**
 * An ExamOLD knows several things:
 * <ul>
 * <li>Date and Time of Exam</li>
 * <li>Type/Name of Exam</li>
 * <li>Associated Note</li>
 * <li>manual score, to not have to calculate every score for each exam (exams can be deleted, list
 * of exam might be very long).
 * </ul>
 * 
 * It should have an id in the database, saved from some other object.
 * 
 */
@Deprecated
class ExamOLD implements DBbinded, IScheduleEntity {

    /**
     * not serialized.
     */
    private transient static final String LOG_TAG = "EXAM";

    /**
     * this exam's ID. Its associated subject will "own" this id. You should not use it, but
     * constants.<br>
     * 
     */
    @SerializedName("exam_id")
    private long examID = -1L;

    /**
     * the name of the exam type.
     */
    @SerializedName("type")
    private String type;
    /**
     * the grade number that was achieved by user for this exam. value range 1.00f,...,5.00f.<br>
     * -1.00f if user didn't written the exam yet.
     */
    @SerializedName("grade")
    private float grade = -1.0f;

    /**
     * date and time of the exam.<br>
     */
    @SerializedName("date_of")
    private Calendar cal = Calendar.getInstance();
    /**
     * a note to the exam
     */
    @SerializedName("note_id")
    private long noteID = -1L;
    /**
     * the weight of this exam.Multiply grade value with this to get weighted value.<br>
     */
    @SerializedName("weight")
    private float weight = 1.0f;
    /**
     * the Id of the next group of exams
     */
    @SerializedName("group_id")
    private long groupID = -1L;
    /**
     * Id of the subject this exam belongs to; -1 until it is set or loaded.
     */
    @SerializedName("subject_id")
    private long subjectID = -1L;
    /**
     * Name of associated subject
     */
    @SerializedName("subject_name")
    private String subjectName;

    /**
     * Default Constructor.
     */
    public ExamOLD() {
    }

    /**
     * If getFromDB returns null, the exam keeps its defaults: id -1, grade -1 and the current
     * time.
     */
    public ExamOLD(final long examID, final Context context) {
        final DBAccessExams database = new DBAccessExams(context);
        database.open();
        final Cursor cursor = database.getFromDB(examID);
        if (cursor != null) {
            createExamFromCursor(cursor);
            cursor.close();
        } else {
            Log.w(LOG_TAG, "cursor was empty");
        }
        database.close();
        Log.d(LOG_TAG, "exam object crreated");
    }

    /**
     * New ExamOLD.
     * 
     * Loads an exam from a cursor. Exams cursors where received from database
     * by calling allExamsCursor() or something else.
     * 
     * @param examCursor
     *            cursor with the informations of an exam
     */
    public ExamOLD(final Cursor examCursor) {
        createExamFromCursor(examCursor);
    }

    /**
     * Any failure is logged and swallowed. Fields read before the failing column keep their loaded
     * values and the rest keep their defaults.
     */
    private void createExamFromCursor(final Cursor examCursor) {
        Log.v(LOG_TAG, "creating exam from cursor");
        try {
            setExamID(examCursor.getInt(examCursor.getColumnIndex("_id")));
            subjectID = examCursor.getInt(examCursor.getColumnIndex("sid"));
            subjectName = examCursor.getString(examCursor.getColumnIndex("subject"));
            setType(examCursor.getString(examCursor.getColumnIndex("type")));
            // The grade is stored as integer hundredths: 250 becomes 2.5f.
            final int rawgrade = examCursor.getInt(examCursor.getColumnIndex("grade"));
            Log.v(LOG_TAG, subjectName + ", grade: " + (float) rawgrade / 100);
            setGradeFloat((float) rawgrade / 100);
            final long datemillis = examCursor.getLong(examCursor.getColumnIndex("datemillis"));
            // A datemillis of 0 or less means the date is parsed from the "date" text column
            // instead.
            if (datemillis > 0) {
                cal.setTimeInMillis(datemillis);

            } else {
                // fall back to the date string column
                try {
                    final String ds = examCursor.getString(examCursor.getColumnIndexOrThrow("date"));
                    final Date date = Tools.convertDatestringToDate(ds);
                    cal.setTime(date);
                } catch (final IllegalArgumentException e) {
                    Log.w(LOG_TAG, e.getMessage());
                    // A missing "date" column or an unparseable string leaves the exam dated now.
                    cal = Calendar.getInstance();
                }
            }
            setNoteID(examCursor.getInt(examCursor.getColumnIndex("note_id")));
            // getColumnIndexOrThrow throws when the column is absent. The outer catch then leaves
            // weight, and the group id read after it, at their defaults.
            setWeight(examCursor.getFloat(examCursor.getColumnIndexOrThrow("weight")));
            setGroup(examCursor.getInt(examCursor.getColumnIndexOrThrow("groupid")));

        } catch (final Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Log.e(LOG_TAG, "count: " + examCursor.getCount() + " | column count: "
                    + examCursor.getColumnCount());
        }
    }

    @Override
    public final Long getId() {
        return examID;
    }

    /**
     * Sets the ID manually. When saved, the ID will be set automatically.
     * 
     * @param id
     */
    public final void setExamID(final long id) {
        this.examID = id;
    }

    /**
     * Set the type/name
     * 
     * @param etype
     */
    public final void setType(final String etype) {
        this.type = etype;
    }

    /**
     * @return the type
     */
    public final String getType() {
        return type;
    }

    /**
     * 
     * @param grade
     *            range 1.00f, ... , 5.00f.
     */
    public final void setGradeFloat(final float grade) {
        this.grade = grade;
    }

    /**
     * 
     * @return grade.
     */
    public final float getGradeFloat() {
        // Values above 100 are taken as raw hundredths: 250 gives 2.5f, while 2.5f is returned
        // unchanged.
        float rawgrade = grade;
        if (rawgrade > 100)
            rawgrade /= 100;
        return rawgrade;
    }

    /**
     * Inverse of the cursor conversion: 2.5f gives 250, rounded to the nearest hundredth.
     */
    public final int getRawGrade() {
        return Math.round(grade * 100);
    }

    /**
     * 
     * @param nid
     */
    public final void setNoteID(final long nid) {
        this.noteID = nid;
    }

    /**
     * @return
     */
    public final long getNoteID() {
        return noteID;
    }

    /**
     * @param weight
     */
    public final void setWeight(final float weight) {
        this.weight = weight;
    }

    /**
     * @return
     */
    public final float getWeight() {
        return weight;
    }

    /**
     * removeDuplicates selects findSimilar instead of an exact find. A match is updated and its id
     * is returned, or -1 if the update fails; otherwise a new row is inserted and its id returned.
     * examID is not updated from the insert.
     */
    @Override
    public final long saveToDatabase(final Context ctx, final boolean removeDuplicates) {
        Log.d(LOG_TAG, "saving note to database.");
        long result;
        final DBAccessExams database = new DBAccessExams(ctx);
        database.open();
        long foundDBId;
        // test, if exam exists
        if (removeDuplicates) {
            foundDBId = database.findSimilar(this);
        } else {
            foundDBId = database.find(this);
        }
        // set exam dbid
        if (foundDBId >= 0) {
            final boolean success = database.update(this);
            if (!success) {
                result = -1;
            } else {
                result = foundDBId;

            }
        } else {
            result = database.insert(this);
        }
        database.close();
        return result;
    }

    /**
     * Set the subject ID.
     * 
     * @param subjectid
     */
    public final void setSubjectID(final long subjectid) {
        this.subjectID = subjectid;
    }

    /**
     * A subject ID which you can use to locate the subject of this exam.
     * 
     * @return
     */
    public final long getSubjectID() {
        return subjectID;
    }

    /**
     * @param groupID
     *            id of exam group
     */
    public final void setGroup(final long groupID) {
        this.groupID = groupID;
    }

    /**
     * @return id of exam group
     */
    public final long getGroupID() {
        return groupID;
    }

    /**
     * Use this to save the exam to a database or to simply set the exam date.<br>
     * 
     * @return the exams time: When it takes place.
     */
    public final Calendar getCalendar() {
        // Returns the exam's own Calendar, so changing it changes the exam's date.
        return cal;
    }

    /**
     * an exam is over then it is written and there's a date before now.
     * 
     * @return true when this exam is over.
     */
    final boolean isOver() {
        // An unwritten exam has grade -1, so it is never over even after its date has passed.
        return (getGradeFloat() > 0.0f
                && getCalendar().before(Calendar.getInstance()));
    }

    /**
     * Get this exam's corresponding subject.
     * 
     * @param context
     *            the context or activity that needs the object.
     * @return the subject the context requested.
     */
    public SubjectOLD getSubject(final Context context) {
        return new SubjectOLD(context, getSubjectID());
    }

    @Override
    public String getName() {
        // Subject name and date text, separated by a line break.
        return subjectName + "\n" + getCalendar().getTime().toString();
    }

    @Override
    public String getGlobalId() {
        return null;
    }

    @Override
    public void setId(final Long id) {
    }

}
