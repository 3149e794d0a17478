package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.tool.Tools;

import java.util.Calendar;

/**
 * The SerializedName keys fix the JSON field names. The subject is transient, so a lesson built
 * from JSON has no subject: getSubjectID gives -1 and getSubjectName gives "unknown".
 */
@Deprecated
class LessonOLD implements DBbinded {
	@SerializedName("lesson_id")
	private long lessonID = -1;
	private transient SubjectOLD subject;
	@SerializedName("day_id")
	private int dayID;
	@SerializedName("start_time")
	private int startTime;
	@SerializedName("end_time")
	private int endTime;
	@SerializedName("week_id")
	private int week;
	@SerializedName("teacher")
	private String mTeacher = "";
	@SerializedName("location")
	private String mLocation = "";
	@SerializedName("timetable_id")
	private long mTimetableID;

	/**
	 * new Lesson with lesson id
	 */
	public LessonOLD(int lessonID, Context context) {
		Log.d("Lesson", "loading lesson with id: " + lessonID);
		DBAccessLessons l = new DBAccessLessons(context);
		l.open();
		Cursor c = l.getLesson(lessonID);
		// When no row matches, the lesson keeps its defaults: id -1, empty teacher and location,
		// and no subject.
		if (c.moveToFirst()) {
			createLessonFromCursor(c, context);
		}
		c.close();
		l.close();
	}

	/**
	 * new empty Lesson for the given timetable
	 */
	public LessonOLD(long timetableID) {
		mTimetableID = timetableID;
	}

	/**
	 * constructs a new lesson from a given cursor object
	 * 
	 * @param c
	 *            a valid cursor
	 */
	public LessonOLD(Cursor c, Context context) {
		createLessonFromCursor(c, context);
	}

	/**
	 * The cursor must be on a row of the blocks table. Location comes from "raum" and teacher from
	 * "who", and a SubjectOLD is loaded for each row.
	 */
	private void createLessonFromCursor(Cursor c, Context context) {
		this.lessonID = c.getInt(c.getColumnIndex("_id"));
		int subjectID = c.getInt(c
				.getColumnIndex("subject_id"));
		this.subject = new SubjectOLD(context, subjectID);

		this.dayID = c.getInt(c.getColumnIndex("day"));
		this.mLocation = c.getString(c.getColumnIndex("raum"));
		this.mTeacher = c.getString(c.getColumnIndex("who"));
		this.startTime = c
				.getInt(c.getColumnIndex("start"));
		this.endTime = c.getInt(c.getColumnIndex("end"));
		this.mTimetableID = c.getInt(c.getColumnIndex("tt_id"));
		setWeek(c.getInt(c.getColumnIndex("week")));
		setActiveTimetable(c.getInt(c.getColumnIndex("tt_id")));
	}

	@Override
	public final Long getId() {
		return this.lessonID;
	}

	/**
	 * 
	 * @return the fullname of the subject
	 */
	public String getSubjectName(Context context) {
		// The context is not used, so callers may pass null.
		return subject != null ? subject.getFullname() : "unknown";
	}

	/**
	 * 
	 * @return the short name of the subject
	 */
	public final CharSequence getSubjectShort() {
		// Needs a subject; a lesson made with the timetable-only constructor has none until
		// setSubject.
		return this.subject.getShortname();
	}

	/**
	 * 
	 * @return the color ID of the subject
	 */
	public final int getColor() {
		return this.subject.getColor();
	}

	/**
	 * 
	 * @return the teacher instructing this lection
	 */
	public final String getTeacher() {
		return mTeacher;
	}

	/**
	 * set the teacher leading this lesson
	 */
	public final void setTeacher(String lehrer) {
		this.mTeacher = lehrer;
	}

	/**
	 * 
	 * @return the room the lesson is held in
	 */
	public final String getLocation() {
		return mLocation;
	}

	/**
	 * set the room the lesson is held in
	 */
	public final void setLocation(String string) {
		this.mLocation = string;
	}

	/**
	 * 
	 * @return the ID of weekday the lesson is held
	 */
	public final int getDayID() {
		return dayID;
	}

	/**
	 * 
	 * @return the full name of weekday
	 */
	public final String getDayOfWeek(Context context) {
		return Tools.getWeekdayName(context, getDayID());
	}

	/**
	 * set the ID of the weekday the lesson is held
	 */
	public final void setDayID(int id) {
		this.dayID = id;
	}

	/**
	 * 
	 * @param start
	 *            start time in minutes after midnight
	 */
	public final void setStarttime(int start) {
		this.startTime = start;
	}

	/**
	 * 
	 * @return start time in minutes after midnight
	 */
	public final int getStartTime() {
		return startTime;
	}

	/**
	 * 
	 * @return start time in format 12:34
	 */
	public final String getStartTimeString() {
		return Tools.createTimeString(startTime);
	}

	/**
	 * 
	 * @param end
	 *            end time in minutes after midnight
	 */
	public final void setEndtime(int end) {
		// Caps the end at 1439 (23:59): 1500 is stored as 1439. Start times are not capped.
		this.endTime = end >= 1440 ? 1439 : end;
	}

	/**
	 * 
	 * @return end time in minutes after midnight
	 */
	public final int getEndTime() {
		return endTime;
	}

	/**
	 * 
	 * @return end time in format 12:34
	 */
	public final String getEndTimeString() {
		return Tools.createTimeString(endTime);
	}

	/**
	 * 
	 * @return the duration of the lesson in minutes
	 */
	public final int getDuration() {
		// No clamping: start 480, end 525 gives 45.
		return this.getEndTime() - this.getStartTime();
	}

	/**
	 * 
	 * @return ID of the subject
	 */
	public final long getSubjectID() {
		return subject != null ? subject.getId() : -1;
	}

	/**
	 * 
	 * @return the week identifier aka A/B week
	 */
	public final int getWeek() {
		return week;
	}

	/**
	 * 
	 * @param week
	 *            an selector identifying the week e.g. A/B week
	 */
	public final void setWeek(int week) {
		this.week = week;
	}

	/**
	 * smartSave chooses findSimilar over find. A match (id >= 0) is updated, and a failed update
	 * returns -1. Otherwise a new row is inserted. The returned id is not stored in this object.
	 */
	@Override
	public final long saveToDatabase(Context context, boolean smartSave) {

		DBAccessLessons lessonDatabase = new DBAccessLessons(context);
		lessonDatabase.open();

		long id;
		if (smartSave) {
			id = lessonDatabase.findSimilar(this);
		} else {
			id = lessonDatabase.find(this);
		}

		if (id >= 0) {
			// update
			if (!lessonDatabase.update(this)) {
				id = -1;
			}
		} else {
			// insert
			id = lessonDatabase.insert(this);
		}
		lessonDatabase.close();
		return id;
	}

	final void setActiveTimetable(int timetableID) {
		this.mTimetableID = timetableID;
	}

	/**
	 * 
	 * @return the timetable ID the lesson is saved in
	 */
	public final long getTimetableID() {
		return mTimetableID;
	}

	public final void setTimetableID(long timetableId) {
		this.mTimetableID = timetableId;
	}

	public final void setSubject(SubjectOLD subject) {
		this.subject = subject;
	}

	/**
	 * get the time from now to the end of the lesson in minutes
	 * 
	 * @return minutes left until the lesson ends, at least 0
	 */
	public final int timeleft() {
		// Minutes since midnight, e.g. 14:05 gives 845. After the lesson ends the result stays 0.
		Calendar heuteUhrzeit = Calendar.getInstance();
		/* get Current Time */
		int currentdaytime = heuteUhrzeit.get(Calendar.HOUR_OF_DAY) * 60 + heuteUhrzeit.get(Calendar.MINUTE);
		/* return the time left to finish */
		return Math.max(getEndTime() - currentdaytime, 0);
	}

	/**
	 * get the time from lesson start to now
	 * 
	 * @return time passed from lesson start to now
	 */
	public final int timeFromBegin() {
		// Before the start the result is always -1: start 600 at 590 returns -1, not -10.
		Calendar heuteUhrzeit = Calendar.getInstance();
		/* get Current Time */
		int currentdaytime = heuteUhrzeit.get(Calendar.HOUR_OF_DAY) * 60 + heuteUhrzeit.get(Calendar.MINUTE);
		/* return the time since the lesson begun */
		return Math.max(currentdaytime - getStartTime(), -1);
	}

	/**
	 * sets the subject id
	 */
	public void setSubjectID(long subjectID) {
		// Needs a subject; fails if none has been set.
		this.subject.setId(subjectID);
	}

	/**
	 * gets the subject
	 */
	public SubjectOLD getSubject(Context c) {
		return this.subject;
	}

	/**
	 * sets the id of this lesson
	 */
	public void setId(long id) {
		lessonID = id;
	}
}
