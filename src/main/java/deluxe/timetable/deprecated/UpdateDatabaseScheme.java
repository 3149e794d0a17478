/*
 * Migrates data from the deprecated storage classes into the current entity managers in a single
 * pass started by update. Timetables and subjects are ported first, then lessons, exams, tasks and
 * holidays. Old ids are passed to the new constructors for timetables, subjects, lessons and
 * exams, so references between them carry over. Each record is converted inside its own try block:
 * a failure is logged and sent to BugSenseHandler, and the remaining records still run. After each
 * step, the fetchAll count of the new manager is logged for comparison with the number of old
 * records.
 */
package deluxe.timetable.deprecated;

import android.content.Context;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.examtype.ExamTypeManager;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.lessontype.LessonTypeManager;
import deluxe.timetable.entity.location.LocationManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.task.TaskManager;
import deluxe.timetable.entity.teacher.TeacherManager;

import java.util.ArrayList;
import java.util.List;

public class UpdateDatabaseScheme {

	private static String logTag;

	private Context context;

	private TimetableConfiguration settings;

	public UpdateDatabaseScheme(Context context) {
		this.context = context;
	}

	public void update() {
		Log.d(logTag, "updating started");
		// settings must exist before portExams runs, because that step reads the active timetable
		// id from it.
		this.settings = new TimetableConfiguration(this.context);

		LessonManagerOLD oldLM = new LessonManagerOLD(context);
		ExamManagerOLD oldEM = new ExamManagerOLD(context);
		TimetableManagerOLD oldTM = new TimetableManagerOLD(context);
		NoteManagerOLD oldTaskM = new NoteManagerOLD(context);

		TimetableManager scheduleM = new TimetableManager(context);
		LessonManager lessonM = new LessonManager(context);
		SubjectManager subjectM = new SubjectManager(context);
		TeacherManager teacherM = new TeacherManager(context);
		LocationManager locationM = new LocationManager(context);
		new LessonTypeManager(context);
		ExamManager examM = new ExamManager(context);
		new ExamTypeManager(context);
		TaskManager taskM = new TaskManager(context);


		// Schedules and subjects go first because the lessons ported after them carry timetable
		// and subject ids.
		portSchedules(oldTM, scheduleM);

		portSubjects(oldLM, subjectM);

		portLessons(oldLM, lessonM, teacherM, locationM);

		portExams(oldEM, examM);

		portTasks(oldTaskM, taskM);

		portHolidays();

	}

	private void portTasks(NoteManagerOLD oldTaskM,
			TaskManager taskM) {

		ArrayList<TaskOLD> allOldTasks = oldTaskM.getNotes(-1);
		Log.d(logTag, "trying to port " + allOldTasks.size() + " tasks");

		for (TaskOLD t : allOldTasks) {
			try {
				// Tasks get a null id, unlike timetables, subjects, lessons and exams, so old task
				// ids are not carried over. The due time is copied as milliseconds.
				Task to = new Task(null, null, t.getName(), t.isDone(),
						t.getDescription(), t.getSubjectID(),
						t.getPriority(), t.getDueTo().getTimeInMillis());
				taskM.save(to);
			} catch (Exception e) {
				Log.e(logTag, "Error on tasks: " + e);
				BugSenseHandler.sendException(e);
			}
		}
		Log.d(logTag, "created " + taskM.fetchAll().size()
				+ " tasks");

	}

	private void portExams(ExamManagerOLD oldEM, ExamManager examM) {

		ArrayList<ExamOLD> allOldExams = oldEM.getAllExams(false, this.context,
				null);
		Log.d(logTag, "trying to port " + allOldExams.size() + " exams");

		for (ExamOLD eo : allOldExams) {
			try {
				// An exam counts as graded when its grade is above 0. Every exam is attached to
				// the currently active timetable, not to a timetable stored with the exam.
				Exam e = new Exam(eo.getId(), null,
						eo.getCalendar().getTimeInMillis(),
						eo.getSubjectID(),
						settings.getActiveTimetableID(), eo.getName(),
						eo.getGradeFloat(), eo.getWeight(), null,
						eo.getGradeFloat() > 0, -1L, -1L);
				// The manager's DAO session is attached to the new entity before it is saved.
				e.__setDaoSession(examM.getSession());
				examM.save(e);
			} catch (Exception e) {
				Log.e(logTag, "Error on exam: " + e);
				BugSenseHandler.sendException(e);
			}
		}
		Log.d(logTag, "created " + examM.fetchAll().size()
				+ " exams");

	}

	private void portHolidays() {
		HolidayManager hdbm = new HolidayManager(context);
		HolidayManagerOLD hmo = new HolidayManagerOLD(context);

		ArrayList<HolidayOLD> allHolidays = hmo.getHolidays();
		Log.d(logTag, "trying to port " + allHolidays.size() + " holidays");
		for (HolidayOLD hold : allHolidays) {
			try {
				Holiday h = new Holiday();
				h.setName(hold.getName());
				// Holiday bounds are copied as millisecond values taken from the old Calendar
				// objects.
				h.setMicroTimeFrom(hold.getDateFrom().getTimeInMillis());
				h.setMicroTimeTo(hold.getDateTo().getTimeInMillis());
				hdbm.save(h);
			} catch (Exception e) {
				Log.e(logTag, "Error on holiday: " + e);
				BugSenseHandler.sendException(e);
			}
		}
		hdbm.close();
		Log.d(logTag, "created " + hdbm.fetchAll().size()
				+ " objects");

	}

	private void portLessons(LessonManagerOLD oldLM, LessonManager lessonM,
			TeacherManager teacherM, LocationManager locationM) {
		ArrayList<LessonOLD> oldLessons = oldLM.getAllLessons(context);
		Log.d(logTag, "trying to port " + oldLessons.size()
				+ " lessons");
		for (LessonOLD ol : oldLessons) {
			try {

				// Teachers are fetched again for every lesson, so a teacher created for an earlier
				// lesson is found instead of created twice. Matching ignores case, and when
				// several teachers match, the last one wins.
				List<Teacher> teachers = teacherM.fetchAll();
				Long foundteacher = null;
				for (Teacher teacher : teachers) {
					if (teacher.getName().equalsIgnoreCase(ol.getTeacher())) {
						foundteacher = teacher.getId();
					}
				}
				// An unmatched non-empty teacher name creates a new teacher; an empty name leaves
				// the lesson with a null teacher.
				if (foundteacher == null && ol.getTeacher().length() > 0) {
					Teacher teach = new Teacher();
					teach.setName(ol.getTeacher());
					foundteacher = teacherM.save(teach);
				}

				// Locations follow the same find-or-create rule as teachers, including the
				// case-insensitive match.
				List<Location> locations = locationM.fetchAll();
				Long foundLocation = null;
				for (Location l : locations) {
					if (l.getName().equalsIgnoreCase(ol.getLocation())) {
						foundLocation = l.getId();
					}
				}
				if (foundLocation == null && ol.getLocation().length() > 0) {
					Location l = new Location();
					l.setName(ol.getLocation());
					foundLocation = locationM.save(l);
				}

				// Keeps the old lesson id, timetable id and subject id, and links the teacher and
				// location ids found or created above.
				Lesson lesson = new Lesson(ol.getId(), null,
						ol.getSubjectName(context), ol.getTimetableID(),
						ol.getSubjectID(), ol.getDayID(), ol.getStartTime(),
						ol.getEndTime(), null, null, ol.getWeek(), null,
						foundteacher, foundLocation, null);

				lessonM.save(lesson);
			} catch (Exception e) {
				Log.e(logTag, "Error on lesson: " + e);
				BugSenseHandler.sendException(e);
			}
		}
		Log.d(logTag, "created " + lessonM.fetchAll().size()
				+ " lessons");

	}

	private void portSchedules(TimetableManagerOLD oldTM,
			TimetableManager scheduleM) {
		ArrayList<TimetableOLD> allOldTimetables = oldTM.getTimetables(context);
		Log.d(logTag, "trying to port " + allOldTimetables.size() + " timetables");
		for (TimetableOLD told : allOldTimetables) {
			try {
			// The old timetable id is kept so that the timetable ids of ported lessons still
			// match.
			Timetable tt = new Timetable(told.getId(), null, told.getName(),
					null, null, null);
			
			scheduleM.save(tt);
			} catch (Exception e) {
				Log.e(logTag, "Error on timetable: " + e);
				BugSenseHandler.sendException(e);
			}
		}
		Log.d(logTag, "created " + scheduleM.fetchAll().size()
				+ " objects");


	}

	private void portSubjects(LessonManagerOLD oldLM, SubjectManager subjectM) {

		ArrayList<SubjectOLD> allOldSubjects = oldLM.getSubjects(context);
		Log.d(logTag, "trying to port " + allOldSubjects.size() + " subjects");
		for (SubjectOLD sold : allOldSubjects) {
			try {
				// The old id is reused so that subject ids stored on lessons, exams and tasks
				// still resolve.
				Subject s = new Subject(sold.getId(), null,
						sold.getFullname(), sold.getShortname(),
						sold.getColor(), null, null, null);

				subjectM.save(s);
			} catch (Exception e) {
				Log.e(logTag, "Error on subject: " + e);
				BugSenseHandler.sendException(e);
			}
		}
		Log.d(logTag, "created " + subjectM.fetchAll().size() + " objects");

	}

}
