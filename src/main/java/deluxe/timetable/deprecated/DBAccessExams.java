package deluxe.timetable.deprecated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.Calendar;

/**
 * Adapter for exams. Reads go through the exams-with-subjects table, while inserts, updates and
 * deletes use the plain exams table.
 */
@Deprecated
class DBAccessExams extends DBAccess {

	public static final String KEY_ROWID = "_id";
	/** id of the Subject, for lookup values sake */
	public static final String KEY_SUBJECT_ID = "sid";
	/** joined field from subject table */
	public static final String KEY_SUBJECT_NAME = "subject";
	public static final String KEY_TYPE = "type";
	public static final String KEY_GRADE = "grade";
	public static final String KEY_EXPECTGRADE = "expect_grade";
	@Deprecated
	public static final String KEY_DATE = "date";
	/** Date as DateInMilliseconds*/
	public static final String KEY_DATEMILLIS = "datemillis";
	
	public static final String KEY_WEIGHT = "weight";
	public static final String KEY_NOTE_ID = "note_id";
	public static final String KEY_GROUPID = "groupid";
	
	private static final String TAG = "exam database adapter";

	public DBAccessExams(Context context) {
		this.setContext(context);
	}
	
	
	/**
	 * Create a new exam.
	 * 
	 * @param exam
	 *            the exam to store; its id is set to the new row id
	 * @return rowId or -1 if failed
	 */
	public long insert(ExamOLD exam) {
		Log.w(TAG, "createExam(), sid:" + exam.getSubjectID() + ", grade:"
				+ exam.getGradeFloat());
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SUBJECT_ID, exam.getSubjectID());
		initialValues.put(KEY_DATEMILLIS, exam.getCalendar().getTimeInMillis());
		// Every negative grade is stored as -1. fetchAllExamsWithLessons treats NULL or below 0 as
		// "not yet written".
		if (exam.getGradeFloat() >= 0)
			initialValues.put(KEY_GRADE, exam.getRawGrade());
		else
			initialValues.put(KEY_GRADE, -1);
		initialValues.put(KEY_WEIGHT, exam.getWeight());
		initialValues.put(KEY_NOTE_ID, exam.getNoteID());
		initialValues.put(KEY_GROUPID, exam.getGroupID());
		exam.setExamID(this.getWriteableDatabase().insert(SQL.SqlTableNames.EXAMS.toString(), null,
				initialValues));

		return exam.getId();
	}

	/**
	 * Update the exam
	 * 
	 * @param e
	 *            HAS TO SET THE ID
	 * @return true if the editing is done successful, false otherwise
	 */
	public final boolean update(ExamOLD e) {
		Log.w(TAG, "updating exam...");
		ContentValues args = new ContentValues();
		args.put(KEY_SUBJECT_ID, e.getSubjectID());
		// Unlike insert, the raw grade is written here without mapping negatives to -1.
		args.put(KEY_GRADE, e.getRawGrade());
		args.put(KEY_DATEMILLIS, e.getCalendar().getTimeInMillis());
		args.put(KEY_WEIGHT, e.getWeight());
		args.put(KEY_NOTE_ID, e.getNoteID());
		args.put(KEY_GROUPID, e.getGroupID());

		// The id of e must be set. Otherwise no row matches and the result is false.
		return this.getWriteableDatabase().update(SQL.SqlTableNames.EXAMS.toString(), args, KEY_ROWID + "="
				+ e.getId(), null) > 0;
	}
	


	/** 
	 * @param unwrittenExams 
	 * 		true, if you want all unwritten exams.<br>
	 * 		false, if you want all real exams
	 * @return Returns all exams with the unwritenState and with all informationen
	 * about the subjects 
	 */
	public final Cursor fetchAllExamsWithLessons (boolean unwrittenExams) {
		// With LEFT OUTER JOINs, an exam appears once per timetable its subject has lessons in,
		// with the subject's name; exams with no lesson still appear with a NULL tt_id.
		String tabels = SQL.SqlTableNames.EXAMS + " AS A  LEFT OUTER JOIN "
				+ SQL.SqlTableNames.LESSONS + " AS B ON A.sid = B.subject_id LEFT OUTER JOIN "
				+ SQL.SqlTableNames.SUBJECTS + " AS C ON A.sid = C.sid ";

		String where;
		if (unwrittenExams)
			where = KEY_GRADE + " IS NULL OR " + KEY_GRADE + " < 0 ";
		else
			where = KEY_GRADE + " IS NOT NULL AND " + KEY_GRADE + " >= 0 ";

		return getWriteableDatabase().query(true, tabels, // hole nicht nur die keys
																// der aktuellen
																// Datenbank, sondern
																// auch der oben
																// angegebenen
				new String[] { "A.*", "C.subject", "B.tt_id" }, where,
				null, null, null, null, null);
	}
	
	public Cursor fetchAllExamsOfGroup (long groupID){
		// Only exams with a grade above 0 are returned, so a grade of 0 is excluded as well as
		// unwritten exams. Rows are sorted by grade, ascending.
		return getWriteableDatabase().query(false, this.getFullDBTableName().toString(), null, KEY_GROUPID + "=" + groupID + " AND " +
				KEY_GRADE + " > 0", null, null, null, KEY_GRADE, null);
	}

	/**
	 * removes all Groups from Exams and sets the GroupID to -1
	 * @param groupID
	 */
	public final void removeGroup(long groupID) {
		ContentValues args = new ContentValues();
		// -1 marks an exam as belonging to no group.
		args.put(KEY_GROUPID, -1);
		this.getWriteableDatabase().update(SQL.SqlTableNames.EXAMS.toString(), args, KEY_GROUPID + " = " + groupID, null);
	}
	

	/**
	 * Fetch the next n exams chronological.
	 * 
	 * @param number
	 *            Number of exams you will be fetched at moast
	 * @return exams after today
	 */
	public final Cursor fetchNextExams(int number) {
		// Returns exams strictly after the current time, earliest first, at most number rows.
		return getWriteableDatabase().query(this.getFullDBTableName().toString(), null,
				KEY_DATEMILLIS + " > "
						+ Calendar.getInstance().getTimeInMillis(), null,
				null, null, KEY_DATEMILLIS + " ASC", String.valueOf(number));
	}

	
	
	/**
	 * @param dbObject the Object (do cast it)
	 * @see DBAccess#getDbComparerCursor(DBbinded)
	 */
	@Override
	protected Cursor getDbComparerCursor(DBbinded dbObject) {
		ExamOLD e = (ExamOLD) dbObject;
		// An exam counts as a duplicate when it has the same subject full name and exactly the
		// same millisecond timestamp.
		String query = "SELECT "
			+ this.getDbIdfield()
			+ " FROM "
			+ SQL.SqlTableNames.EXAMS
			+ " AS A  INNER JOIN "
			+ SQL.SqlTableNames.SUBJECTS
			+ " AS B ON A.sid = B.sid WHERE B.subject = ? AND " +
			"A." + KEY_DATEMILLIS + " = " + e.getCalendar().getTimeInMillis();
		
		return this.getWriteableDatabase().rawQuery(query,
				new String[] { String.valueOf(e.getSubject(mContext).getFullname()) });
	}

	@Override
	protected SQL.SqlTableNames getFullDBTableName() {
		return SQL.SqlTableNames.EXAMSwithSUBJECTS;
	}

	@Override
	protected String getDbIdfield() {
		return KEY_ROWID;
	}

	@Override
	protected SQL.SqlTableNames getBaseDBTableName() {
		return SQL.SqlTableNames.EXAMS;
	}

}
