package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import deluxe.timetable.TimetableConfiguration;

import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;

import tobi.tools.timetable.R;

/**
 * Thin wrapper over DBAccessLessons. Every method opens the lesson database and closes it again
 * before returning, so results are fully built objects, never live cursors.
 */
@Deprecated
class LessonManagerOLD {
	private static final String TAG = "Lesson Manager";
	private Context context;
	private DBAccessLessons lessonDatabse;
	private TimetableConfiguration settings;

	public LessonManagerOLD(Context context) {
		this.context = context;
		lessonDatabse = new DBAccessLessons(context);
		settings = new TimetableConfiguration(context);
	}

	public final void deleteLesson(long id) {
		lessonDatabse.open();
		lessonDatabse.removeObjFromDb(id);
		lessonDatabse.close();
	}

	/**
	 * get an array of LectionOLD objects for a day(int)
	 * 
	 * @param timetableID
	 *            timetable to get lessons from
	 * @param day
	 *            day of week to look for
	 * @param starttime
	 *            time of day to search from
	 * @return array of LectionOLDs
	 */
	public final LessonOLD[] getLessonsOfDay(long timetableID, int day,
			int starttime) {
		// Uses the week stored in settings; callers that need another week use the four-argument
		// overload.
		return getLessonsOfDay(timetableID, day, starttime,
				settings.getCurrentWeek());
	}

	/**
	 * get an array of LectionOLD objects for a day(int)
	 * 
	 * @param timetableID
	 *            timetable to get lessons from
	 * @param day
	 *            day of week to look for
	 * @param starttime
	 *            time of day to search from
	 * @param week
	 *            week id to search for
	 * @return array of LectionOLDs
	 */
	public final LessonOLD[] getLessonsOfDay(long timetableID, int day,
			int starttime, int week) {
		Log.d(TAG, "getting Lessons of day: " + day);
		lessonDatabse.open();
		Cursor lessonCursor = lessonDatabse.getLessons(timetableID, day, week,
				starttime);
		LessonOLD l[];

		// Checked before moveToFirst so the do/while never reads from an empty cursor. No rows
		// give a zero-length array, never null.
		if (lessonCursor.getCount() > 0) {
			l = new LessonOLD[lessonCursor.getCount()];

			lessonCursor.moveToFirst();
			int i = 0;
			do {
				l[i] = new LessonOLD(lessonCursor, context);
				i++;
			} while (lessonCursor.moveToNext());
		} else {
			l = new LessonOLD[0];
		}
		// Every row has already been copied into a LessonOLD, so the cursor can be closed before
		// the database.
		lessonCursor.close();
		lessonDatabse.close();
		return l;
	}

	public final int getStartTimeOfFirstLesson() {
		lessonDatabse.open();
		int time = lessonDatabse.getStartTimeOfFirstLesson(
				settings.getActiveTimetableID(), settings.getCurrentWeek());
		lessonDatabse.close();
		Log.d(TAG, "first lesson at: " + time);
		return time;
	}

	public final ArrayList<LessonOLD> getLessons(TimetableOLD timetable) {
		Log.d(TAG, "getting Lessons for timetable: " + timetable.getId());
		lessonDatabse.open();
		Cursor cursor = lessonDatabse.getLessons(timetable.getId());
		ArrayList<LessonOLD> lessons;

		if (cursor.getCount() > 0) {
			lessons = new ArrayList<LessonOLD>(cursor.getCount());
			cursor.moveToFirst();
			do {
				lessons.add(new LessonOLD(cursor, context));
			} while (cursor.moveToNext());
		} else {
			lessons = new ArrayList<LessonOLD>(0);
		}

		cursor.close();
		lessonDatabse.close();
		return lessons;
	}

	public final int getEndOfLastLesson() {
		lessonDatabse.open();
		int time = lessonDatabse.getEndTimeOfLastLesson(
				settings.getActiveTimetableID(), settings.getCurrentWeek());
		lessonDatabse.close();
		Log.d(TAG, "first lesson at: " + time);
		return time;
	}

	/**
	 * gets all subjects from the database
	 */
	public final ArrayList<SubjectOLD> getSubjects(Context context) {
		// Opens its own DBAccessSubject with the given context rather than the lesson database
		// held by this class.
		DBAccessSubject subjectDatabase = new DBAccessSubject(context);
		subjectDatabase.open();
		ArrayList<SubjectOLD> subjects = subjectDatabase.getSubjects();
		subjectDatabase.close();
		return subjects;
	}

	/**
	 * get the teacher that instructs a subject most often
	 */
	public final String getMostUsedTeacherForSubject(long subjectID) {
		lessonDatabse.open();
		ArrayList<String> teachers = lessonDatabse.getAllTeachers(subjectID);
		lessonDatabse.close();
		// Returns the first teacher the database gives back, or an empty string (not null) when
		// the subject has none.
		return teachers.size() > 0 ? teachers.get(0) : "";
	}

	public final ArrayList<LessonOLD> getCurrentLessons(long timetableID) {
		int week = settings.getCurrentWeek();
		lessonDatabse.open();
		ArrayList<LessonOLD> lesson = lessonDatabse.getCurrentLesson(
				timetableID, week);
		lessonDatabse.close();
		return lesson;
	}

	/**
	 * 
	 * @param timetableID
	 *            the id of the timetable where lessons should be searched for
	 * @param day
	 *            day of week
	 * @param time
	 *            time from midnight in minutes
	 * @return next LectionOLD
	 */
	public final LessonOLD getNextLesson(long timetableID, int day, int time) {
		lessonDatabse.open();
		LessonOLD lesson = lessonDatabse.getNextLessonsOfDay(timetableID, day,
				time, settings.getCurrentWeek());
		lessonDatabse.close();
		return lesson;
	}

	/**
	 * 
	 * @param timetableID
	 *            the id of the timetable where lessons should be searched for
	 * @param day
	 *            day of week
	 * @param time
	 *            time from midnight in minutes
	 * @param lastLessons
	 *            index of the last lesson to show
	 * @return upcoming lessons
	 */
	public final String getUpcomingLessons(long timetableID, int day, int time,
			int lastLessons) {

		Log.d("Lessons Manager", "getUpcomingLessons");
		LessonOLD[] lessons = getLessonsOfDay(timetableID, day, time);

		StringBuilder lessonsStringbuild = new StringBuilder();

		// if no lessons left today, get Lessons for tomorrow
		if (lessons.length == 0) {
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DATE, 1);

			int week = settings.getCurrentWeek();
			int weekDay = tomorrow.get(Calendar.DAY_OF_WEEK);

			// change the week for next monday
			if (weekDay == Calendar.MONDAY) {
				switch (week) {
				case DBAccessLessons.WEEKA:
					// set to week B
					week = DBAccessLessons.WEEKB;
					break;
				case DBAccessLessons.WEEKB:
					// set to week A
					week = DBAccessLessons.WEEKA;
					break;
				default:
					week = DBAccessLessons.WEEKALL;
					break;
				}
			}

			// Start time 0 fetches all of tomorrow's lessons from midnight on.
			lessons = getLessonsOfDay(timetableID, weekDay, 0, week);

			Format formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
			lessonsStringbuild.append(" -- "
					+ context.getString(R.string.tomorrow) + " ");

			if (lessons.length > 0) {
				lessonsStringbuild.append(formatter.format(tomorrow.getTime())
						+ " --\n");
			} else {
				lessonsStringbuild.append("\n  "
						+ context
								.getString(R.string.widget_tomorrow_no_lessons));
			}
		}

		// The check comes after a line is written, so at most lastLessons + 1 lines appear. With
		// lastLessons = 2, three lessons are listed.
		for (int i = 0; i < lessons.length; i++) {
			// No-break spaces keep the time, separator and subject name on one line when the text
			// wraps.
			lessonsStringbuild
					.append(lessons[i].getStartTimeString()
							+ "\u00A0|\u00A0"
							+ lessons[i].getSubjectName(null).replace(" ",
									"\u00A0"));

			if (settings.isWidgetLocationEnabled()) {
				// Blank locations are trimmed to empty and add nothing.
				String loc = lessons[i].getLocation().trim();
				if (loc.length() > 0) {
					loc = loc.replace(" ", "\u00A0");
					lessonsStringbuild.append(" (" + loc + ")");
				}
			}
			lessonsStringbuild.append("\n");

			if (i >= lastLessons) {
				break;
			}
		}
		return lessonsStringbuild.toString();
	}

	/**
	 * checks the status of lessons without timetable id
	 */
	public final int getLostLessons() {
		Log.d(TAG, "checking for lost lessons");
		lessonDatabse.open();
		int invalidLessonCount = lessonDatabse.getLessonsWithoutTimetableID();
		lessonDatabse.close();
		return invalidLessonCount;
	}

	/**
	 * sets the timetable id for all invalid lessons to the given value
	 */
	public final int setLostLessons(long newTimeTableID) {
		lessonDatabse.open();
		int affected = lessonDatabse.setLostLessons(newTimeTableID);
		lessonDatabse.close();
		return affected;
	}

	public ArrayList<LessonOLD> getAllLessonsForSubject(long subjectID,
			Context context) {
		lessonDatabse.open();
		Cursor lc = lessonDatabse.getAllLessonsForSubject(subjectID);
		ArrayList<LessonOLD> lessons = new ArrayList<LessonOLD>(lc.getCount());
		// moveToFirst returning false is the empty-result check here; the list is still returned,
		// just empty.
		if (lc.moveToFirst()) {
			Log.d(TAG, "Create " + lc.getCount()
					+ " lessons for the subject " + subjectID);
			do {
				lessons.add(new LessonOLD(lc, context));
			} while (lc.moveToNext());
		} else {
			Log.d(TAG, "No lessons found");
		}
		lc.close();
		lessonDatabse.close();
		return lessons;
	}

	public ArrayList<LessonOLD> getAllLessons(Context context) {
		lessonDatabse.open();
		Cursor lc = lessonDatabse.getAllFromDB(null);
		ArrayList<LessonOLD> lessons = new ArrayList<LessonOLD>(lc.getCount());
		if (lc.moveToFirst()) {
			do {
				lessons.add(new LessonOLD(lc, context));
			} while (lc.moveToNext());
		} else {
			Log.d(TAG, "No lessons found");
		}
		lc.close();
		lessonDatabse.close();
		return lessons;
	}

}
