/*
 * Exercises the entity managers against the database. Each test resets TestDatabase and takes the
 * active timetable id from TimetableConfiguration. The helpers then save subjects, lessons and
 * exams through new manager instances, and the tests read them back through other new instances.
 * The tests cover loading saved relations, creating and falling back to the active timetable,
 * current and next lessons with A/B weeks, exam filters and ordering, what deleting a subject
 * removes, task queries, holiday lookup, fallbacks for unparsable settings and the parity of the
 * week to load.
 */
package deluxe.timetable.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.database.ExamType;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.location.LocationManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.task.TaskManager;
import deluxe.timetable.entity.teacher.TeacherManager;
import deluxe.timetable.tool.Tools;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;
	private long timetableId;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
		// Read once per test. The helpers attach lessons, exams and tasks to this timetable, and
		// the stale-id test expects the active id to fall back to this same value.
		timetableId = new TimetableConfiguration(context).getActiveTimetableID();
	}

	/**
	 * Gives every subject the same colour, since none of the tests here depend on it.
	 */
	private Subject subject(String name) {
		SubjectManager sm = new SubjectManager(context);
		Subject s = sm.createNewSubject();
		s.setName(name);
		s.setColor(0xFF336699);
		sm.save(s);
		return s;
	}

	/**
	 * Start and end are minutes of the day (480 is 8:00). Week 0 is the value that
	 * Tools.getWeekToLoad gives when A/B weeks are off, as the last test asserts.
	 */
	private Lesson lesson(Subject s, int day, int start, int end, int week) {
		LessonManager lm = new LessonManager(context);
		Lesson l = new Lesson();
		l.setTimetableId(timetableId);
		l.setSubjectId(s.getId());
		l.setDayId(day);
		l.setStartTime(start);
		l.setEndTime(end);
		l.setWeekId(week);
		lm.save(l);
		return l;
	}

	/**
	 * Takes the timetable separately from the active one, so exams can be placed in timetable 0 or
	 * in another timetable.
	 */
	private Exam exam(Subject s, long time, boolean passed, long timetable) {
		ExamManager em = new ExamManager(context);
		Exam e = em.createNewExam(timetable);
		e.setSubjectId(s.getId());
		e.setTimeMillis(time);
		e.setPassed(passed);
		em.save(e);
		return e;
	}

	@Test
	public void entitiesAreSavedAndLoadedWithTheirRelations() throws Exception {
		Subject maths = subject("Maths");
		Teacher teacher = new Teacher();
		teacher.setName("Mr Smith");
		new TeacherManager(context).save(teacher);
		Location room = new Location();
		room.setName("Room 4");
		new LocationManager(context).save(room);
		Lesson l = lesson(maths, Calendar.MONDAY, 480, 525, 0);
		l.setTeacherId(teacher.getId());
		l.setLocationId(room.getId());
		// Saved a second time because the lesson helper had already stored the lesson before the
		// teacher and location were set.
		new LessonManager(context).save(l);

		ExamManager em = new ExamManager(context);
		ExamGroup group = new ExamGroup();
		group.setName("Finals");
		em.saveExamGroup(group);
		ExamType type = new ExamType();
		type.setName("Oral");
		// Exam types have no save method on the manager here, so the type is inserted straight
		// through the manager's session DAO.
		em.getSession().getExamTypeDao().insert(type);
		// Saved with passed set to false. After a grade is added and the exam is read back, it is
		// expected to be passed.
		Exam e = exam(maths, 1000L, false, timetableId);
		e.setGroupId(group.getId());
		e.setTypeId(type.getId());
		e.setGrade(2.5f);
		em.save(e);

		TaskManager tm = new TaskManager(context);
		Task t = tm.createNewTask(timetableId);
		t.setName("Homework");
		t.setSubjectId(maths.getId());
		tm.save(t);

		HolidayManager hm = new HolidayManager(context);
		Holiday h = new Holiday();
		h.setName("Summer");
		h.setMicroTimeFrom(100L);
		h.setMicroTimeTo(200L);
		hm.save(h);

		// All rows saved above must still be readable after this reset, through a TimetableManager
		// created afterwards.
		TestDatabase.reset();
		TimetableManager ttm = new TimetableManager(context);
		Timetable tt = ttm.fetch(timetableId);
		Lesson loaded = tt.getLessonList().get(0);
		assertEquals("Maths", loaded.getSubject().getName());
		assertEquals("Mr Smith", loaded.getTeacher().getName());
		assertEquals("Room 4", loaded.getLocation().getName());
		// MONDAY is shown as "Monday", and 480 minutes as "8:00" (480 / 60 = 8, with no leading
		// zero on the hour).
		assertEquals("Monday", loaded.getDayOfWeek(context));
		assertEquals("8:00", loaded.getStartTimeString());
		Exam le = tt.getExamList().get(0);
		// An exam's name is its subject's name.
		assertEquals("Maths", le.getName());
		assertEquals("Finals", le.getExamGroup().getName());
		assertEquals("Oral", le.getExamType().getName());
		assertTrue(le.getPassed());
		Task lt = new TaskManager(context).fetchAll().get(0);
		assertEquals("Maths", lt.getSubject().getName());
		// the database that a manager closed opens again for the next one
		ttm.close();
		assertEquals("Summer", new HolidayManager(context).fetch(h.getId()).getName());
	}

	/**
	 * The first call creates the active timetable, named with the current year, and only one
	 * timetable exists afterwards. After the chosen active timetable is deleted, asking for the
	 * active id again gives back the id from setUp.
	 */
	@Test
	public void activeTimetableIsCreatedNamedAfterTheYearAndFollowsAStaleId() {
		TimetableManager tm = new TimetableManager(context);
		Timetable active = tm.getActiveTimeTable(context);
		assertEquals("Timetable " + Calendar.getInstance().get(Calendar.YEAR), active.getName());
		assertEquals(1, tm.fetchAll().size());

		Timetable second = new Timetable();
		second.setName("Second");
		tm.save(second);
		tm.setActiveTimeTableID(second.getId());
		assertEquals(second.getId().longValue(), new TimetableConfiguration(context).getActiveTimetableID());

		tm.delete(second.getId());
		assertEquals(timetableId, new TimetableManager(context).getActiveTimeTableID(context));
	}

	@Test
	public void lessonsOfNowAndNextFollowTheDayTimeAndABWeek() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). minute is the number of minutes since
		// midnight; for example, 10:15 gives 615.
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_WEEK);
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		Subject s = subject("Art");
		Lesson running = lesson(s, day, minute, minute + 5, 0);
		// day % 7 + 1 is the following weekday, wrapping Saturday (7) to Sunday (1). Its start at
		// minute 1 makes it the next lesson whatever the current time.
		Lesson tomorrow = lesson(s, day % 7 + 1, 1, 2, 0);

		LessonManager lm = new LessonManager(context);
		assertEquals(running.getId(), lm.getCurrentLessons(timetableId).get(0).getId());
		assertEquals(tomorrow.getId(), lm.getNextLesson(timetableId, day, minute).getId());
		// the wait counts from today: two minutes until one later today, a day less the time gone
		// until tomorrow's
		Lesson later = new Lesson();
		later.setDayId(day);
		later.setStartTime(minute + 2);
		// The delta of one minute allows for the clock turning over between setting the lessons up
		// and the check.
		assertEquals(2, later.startsIn(), 1);
		// 1440 minutes in a day plus the start minute 1, less the minutes already gone. At minute
		// 600 this gives 841.
		assertEquals(1441 - minute, tomorrow.startsIn(), 1);

		// with A/B weeks on, a lesson of the other week is left out
		context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
				.putBoolean("ab_enabled", true).commit();
		int week = new TimetableConfiguration(context).getCurrentWeek();
		// Moves the running lesson into the week that is not current, so that with A/B weeks on it
		// must drop out of the current lessons.
		running.setWeekId(week == 1 ? 2 : 1);
		lm.save(running);
		assertTrue(new LessonManager(context).getCurrentLessons(timetableId).isEmpty());
		// Searching from one minute before the lesson's start with a limit of 5, the lesson is
		// found only when the query names its own week.
		assertEquals(1, lm.getNextLessonsForDay(timetableId, week == 1 ? 2 : 1, day, minute - 1, 5).size());
		assertTrue(lm.getNextLessonsForDay(timetableId, week, day, minute - 1, 5).isEmpty());
	}

	/**
	 * Four exams: a later one and a written one in the active timetable, a soonest one in
	 * timetable 0, and one in another timetable. The open list for the active timetable keeps the
	 * timetable-0 exam, ranks it first because it is soonest, and leaves out the other timetable's
	 * exam.
	 */
	@Test
	public void examsAreFilteredByPassedAndTimetableAndUpcomingOnesAreSoonestFirst() {
		Subject s = subject("Physics");
		long future = System.currentTimeMillis() + 100000;
		Exam later = exam(s, future + 5000, false, timetableId);
		Exam sooner = exam(s, future, false, 0);
		Exam written = exam(s, 1000, true, timetableId);
		Exam otherTimetable = exam(s, future, false, timetableId + 1);

		ExamManager em = new ExamManager(context);
		List<Exam> open = em.fetchAll(false, timetableId);
		assertEquals(2, open.size());
		assertEquals(sooner.getId(), open.get(0).getId());
		assertEquals(written.getId(), em.fetchAll(true, timetableId).get(0).getId());

		// Asks for at most two upcoming exams. Only the first place is fixed. Either exam is
		// allowed in second place, so the test does not decide whether other timetables' exams are
		// included.
		ArrayList<Exam> upcoming = em.getUpcomingExams(2);
		assertEquals(sooner.getId(), upcoming.get(0).getId());
		assertEquals(2, upcoming.size());
		assertTrue(upcoming.get(1).getId().equals(later.getId())
				|| upcoming.get(1).getId().equals(otherTimetable.getId()));
	}

	@Test
	public void deletingASubjectRemovesItsLessonsExamsAndTasksAndKeepsTasksWithoutSubject() {
		Subject s = subject("History");
		Subject other = subject("Music");
		lesson(s, Calendar.MONDAY, 480, 525, 0);
		exam(s, 1000, false, timetableId);
		TaskManager tm = new TaskManager(context);
		Task withSubject = tm.createNewTask(timetableId);
		withSubject.setName("Read");
		withSubject.setSubjectId(s.getId());
		tm.save(withSubject);
		Task free = tm.createNewTask(timetableId);
		free.setName("Free");
		// The cast makes the null argument resolve to the setSubjectId overload that takes a Long.
		free.setSubjectId((Long) null);
		tm.save(free);
		Lesson kept = lesson(other, Calendar.MONDAY, 600, 645, 0);

		// One delete is expected to remove the subject together with its lesson, exam and linked
		// task. The other subject's lesson and the task without a subject must remain.
		new SubjectManager(context).delete(s.getId());

		assertNull(new SubjectManager(context).fetch(s.getId()));
		List<Lesson> lessons = new LessonManager(context).fetchAll();
		assertEquals(1, lessons.size());
		assertEquals(kept.getId(), lessons.get(0).getId());
		assertTrue(new ExamManager(context).fetchAll().isEmpty());
		assertEquals("Free", tm.fetchAll().get(0).getName());
		assertEquals(1, tm.fetchAll().size());
	}

	@Test
	public void tasksAreFoundBySubjectAndOpenOnesAreUpcoming() {
		TaskManager tm = new TaskManager(context);
		SubjectManager sm = new SubjectManager(context);
		Subject s = sm.createNewSubject();
		s.setName("Latin");
		// Fixed to 200 so the task and the fetchAll(Long) filter can refer to a known subject id.
		s.setId(200L);
		sm.save(s);
		Task open = tm.createNewTask(timetableId);
		open.setName("Open");
		open.setSubjectId(200L);
		tm.save(open);
		Task done = tm.createNewTask(timetableId);
		done.setName("Done");
		done.setIsDone(true);
		tm.save(done);
		// a task with a name and no description isn't set up
		assertFalse(done.isTaskSetUp());

		assertEquals(open.getId(), tm.fetchAll(Long.valueOf(200L)).get(0).getId());
		// Only the task not marked done counts as upcoming, even though no due date was set on it.
		List<Task> upcoming = tm.getUpcomingTasks();
		assertEquals(1, upcoming.size());
		assertEquals("Open", upcoming.get(0).getName());
	}

	@Test
	public void aHolidayCoversTheDaysStrictlyBetweenItsEnds() {
		HolidayManager hm = new HolidayManager(context);
		// From a midnight to ten days later. A day three days in is inside, while the end day
		// itself does not count.
		Calendar from = Calendar.getInstance();
		from.set(2030, Calendar.JULY, 1, 0, 0, 0);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.DAY_OF_MONTH, 10);
		Holiday h = new Holiday();
		h.setName("Summer");
		h.setMicroTimeFrom(from.getTimeInMillis());
		h.setMicroTimeTo(to.getTimeInMillis());
		hm.save(h);

		Calendar inside = (Calendar) from.clone();
		inside.add(Calendar.DAY_OF_MONTH, 3);
		assertEquals("Summer", hm.isHolyday(inside).getName());
		assertNull(hm.isHolyday(to));
	}

	/**
	 * Each stored value is one the parsing cannot use as it stands. An unparsable lesson length
	 * gives 45 and is written back as "45". An unparsable refresh time gives 3, and a maximum of 0
	 * widget exams comes out as 1.
	 */
	@Test
	public void settingsFallBackOnUnparsableNumbers() {
		context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
				.putString(TimetableConfiguration.SETTINGS_LESSON_LENGTH, "abc")
				.putString("widget.refresh.time", "x").putString(TimetableConfiguration.WIDGET_MAX_EXAMS, "0")
				.commit();
		TimetableConfiguration settings = new TimetableConfiguration(context);
		assertEquals(45, settings.getDefaultLessonLength());
		assertEquals("45", context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
				.getString(TimetableConfiguration.SETTINGS_LESSON_LENGTH, null));
		assertEquals(3, settings.getRefreshTime());
		assertEquals(1, settings.getNumberExamsForWidget());
	}

	/**
	 * With A/B weeks off the week to load is always 0. With them on, the parity of the calendar
	 * week picks 1 or 2, and the second flag reverses the choice. switchWeek then swaps 1 and 2,
	 * which is why 3 - week is expected.
	 */
	@Test
	public void theWeekToLoadFollowsTheParityOfTheCalendarWeek() {
		boolean even = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) % 2 == 0;
		assertEquals(0, Tools.getWeekToLoad(false, true));
		assertEquals(even ? 1 : 2, Tools.getWeekToLoad(true, true));
		assertEquals(even ? 2 : 1, Tools.getWeekToLoad(true, false));
		TimetableConfiguration settings = new TimetableConfiguration(context);
		context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
				.putBoolean("ab_enabled", true).commit();
		int week = settings.getCurrentWeek();
		settings.switchWeek();
		assertEquals(3 - week, settings.getCurrentWeek());
	}
}
