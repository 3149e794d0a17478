/*
 * Checks that rows saved through the old-schema classes (timetables, subjects, lessons, exams,
 * tasks, holidays) are carried into the tables of the new managers when the start worker runs, and
 * that this happens at most once. Each test resets TestDatabase, writes old rows, counts app
 * starts with openMainpage and then calls startApp. The assertions read back through the new
 * managers. The order matters: the start count must already be raised before the worker runs,
 * because the tests show that a worker run on the first counted start copies nothing and only sets
 * the "is_new_database_schema" flag.
 */
package deluxe.timetable.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import deluxe.timetable.StartScreenWorker;
import deluxe.timetable.TestDatabase;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.location.LocationManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.task.TaskManager;
import deluxe.timetable.entity.teacher.TeacherManager;

/**
 * J3: an old "timetable.db" written by the old code is copied into the new database once, at the
 * start after the first.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDatabaseSchemeTest {

	/**
	 * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000. Because it is a long, offsets
	 * such as 16 * DAY added to base stay in long arithmetic.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private Context context;
	/**
	 * A fixed instant, so that copied exam, task and holiday times can be compared exactly rather
	 * than against a moving clock.
	 */
	private long base;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
		// Set to a constant and not to the current time, so every run stores and expects the same
		// millisecond values.
		base = 1356000000000L;
	}

	/** The start's worker, as StartScreenActivity runs it; its first step is the migration. */
	private void startApp() throws Exception {
		// A plain Activity is enough to host the worker and its ProgressBar.
		Activity start = Robolectric.setupActivity(Activity.class);
		// get() blocks until the worker's background part has finished, so the migration is
		// complete before any assertion reads the new tables.
		new StartScreenWorker(start, new ProgressBar(start), null).execute().get();
		// Runs main-thread work the worker posted, so anything it does after its background step
		// has also happened.
		ShadowLooper.idleMainLooper();
	}

	/** What MainpageActivity.onCreate does on each start. */
	private void openMainpage(int times) {
		// Each pass raises the stored start count by one. The returned old value is ignored: only
		// the counter's new state matters to the worker that runs afterwards.
		for (int i = 0; i < times; i++) {
			new TimetableConfiguration(context).getAndIncreaseAppStartCount();
		}
	}

	/**
	 * Creates a subject through the old code with id -1 before saving. The tests later look up the
	 * new subject by this object's getId(), so the migration is expected to keep subject ids.
	 */
	private SubjectOLD oldSubject(String name, String shortName, int color) {
		SubjectOLD s = new SubjectOLD(-1L, name);
		s.setShortname(shortName);
		s.setColor(color);
		s.saveToDatabase(context, false);
		return s;
	}

	/**
	 * Always stores week 1 and an end 45 minutes after the start; for example, start 480 gives end
	 * 525. The returned old row id is used as the new lesson id in the assertions, so lesson ids
	 * must survive the copy.
	 */
	private long oldLesson(long timetable, SubjectOLD s, int day, int start, String teacher,
			String room) {
		LessonOLD l = new LessonOLD(timetable);
		l.setSubject(s);
		l.setDayID(day);
		l.setStarttime(start);
		l.setEndtime(start + 45);
		l.setWeek(1);
		l.setTeacher(teacher);
		l.setLocation(room);
		return l.saveToDatabase(context, false);
	}

	@Test
	public void oldDatabaseIsCopiedOnceAtTheSecondStart() throws Exception {
		TimetableManagerOLD oldTM = new TimetableManagerOLD(context);
		long school = oldTM.createNewTimetable("School", context);
		long evening = oldTM.createNewTimetable("Evening class", context);
		SubjectOLD math = oldSubject("Mathematics", "Ma", 0xFF336699);
		SubjectOLD art = oldSubject("Art", "", 40);
		// The first two lessons use teacher names that differ only in letter case, and the second
		// has an empty room. The third has an empty teacher. The assertions below check how each
		// of these is mapped.
		long l1 = oldLesson(school, math, Calendar.MONDAY, 480, "Mr. Smith", "A1");
		long l2 = oldLesson(school, math, Calendar.TUESDAY, 600, "MR. SMITH", "");
		long l3 = oldLesson(evening, art, Calendar.FRIDAY, 1080, "", "Studio");

		// One exam with grade 2.5 and weight 2 at base, and one without a grade a week later, so
		// the passed flag of both outcomes can be checked.
		ExamOLD graded = new ExamOLD();
		graded.setSubjectID(math.getId());
		graded.setGradeFloat(2.5f);
		graded.setWeight(2f);
		graded.getCalendar().setTimeInMillis(base);
		long graded1 = graded.saveToDatabase(context, false);
		ExamOLD open = new ExamOLD();
		open.setSubjectID(art.getId());
		open.getCalendar().setTimeInMillis(base + 7 * DAY);
		long open1 = open.saveToDatabase(context, false);

		TaskOLD task = new TaskOLD("Homework", "p. 42, 1-5");
		task.setSubjectID(math.getId());
		task.setDueTo(base + DAY);
		task.saveToDatabase(context, false);
		new HolidayOLD(-1, "Christmas", base + 2 * DAY, base + 16 * DAY).saveToDatabase(context,
				false);

		// Two counted starts before the worker runs make this the start after the first, which is
		// when copying is expected.
		openMainpage(2);
		startApp();

		List<Timetable> timetables = new TimetableManager(context).fetchAll();
		assertEquals(2, timetables.size());
		// The evening timetable is found under its old id, so timetable ids are kept as well.
		assertEquals("Evening class", new TimetableManager(context).fetch(evening).getName());

		SubjectManager subjects = new SubjectManager(context);
		assertEquals(2, subjects.fetchAll().size());
		Subject ma = subjects.fetch(math.getId());
		assertEquals("Mathematics", ma.getName());
		assertEquals("Ma", ma.getShortName());
		assertEquals(Integer.valueOf(0xFF336699), ma.getColor());
		// Art was saved with an empty short name and comes back with the full name as its short
		// name.
		assertEquals("Art", subjects.fetch(art.getId()).getShortName());

		LessonManager lessons = new LessonManager(context);
		assertEquals(3, lessons.fetchAll().size());
		Lesson first = lessons.fetch(l1);
		assertEquals(school, first.getTimetableId());
		assertEquals((long) math.getId(), first.getSubjectId());
		assertEquals(Calendar.MONDAY, first.getDayId());
		assertEquals(480, first.getStartTime());
		// 480 + 45 = 525, the end that oldLesson wrote.
		assertEquals(525, first.getEndTime());
		assertEquals(Integer.valueOf(1), first.getWeekId());
		assertEquals("Mr. Smith", first.getTeacher().getName());
		assertEquals("A1", first.getLocation().getName());
		Lesson second = lessons.fetch(l2);
		// Both spellings of the teacher map to one teacher row, and the empty room becomes no
		// location rather than a location with an empty name.
		assertEquals(first.getTeacherId(), second.getTeacherId());
		assertNull(second.getLocationId());
		Lesson third = lessons.fetch(l3);
		assertEquals(evening, third.getTimetableId());
		assertNull(third.getTeacherId());
		assertEquals("Studio", third.getLocation().getName());
		// One teacher (the two spellings merged, the empty name skipped) and two locations, A1 and
		// Studio (the empty room skipped).
		assertEquals(1, new TeacherManager(context).fetchAll().size());
		assertEquals(2, new LocationManager(context).fetchAll().size());

		ExamManager exams = new ExamManager(context);
		assertEquals(2, exams.fetchAll().size());
		Exam e = exams.fetch(graded1);
		assertEquals(Long.valueOf(base), e.getTimeMillis());
		assertEquals((long) math.getId(), e.getSubjectId());
		// No timetable was set on the old exam, yet the copy is expected under the evening
		// timetable, the second one created.
		assertEquals(evening, e.getTimetableId());
		assertEquals(2.5f, e.getGrade(), 0.001f);
		assertEquals(2f, e.getWeight(), 0.001f);
		// The graded exam comes out passed and the ungraded one does not.
		assertTrue(e.getPassed());
		assertFalse(exams.fetch(open1).getPassed());

		List<Task> tasks = new TaskManager(context).fetchAll();
		assertEquals(1, tasks.size());
		assertEquals("Homework", tasks.get(0).getName());
		assertEquals("p. 42, 1-5", tasks.get(0).getDescription());
		assertEquals(math.getId(), tasks.get(0).getSubjectId());
		assertEquals(base + DAY, tasks.get(0).getDueUntil());

		List<Holiday> holidays = new HolidayManager(context).fetchAll();
		assertEquals(1, holidays.size());
		assertEquals("Christmas", holidays.get(0).getName());
		assertEquals(base + 2 * DAY, holidays.get(0).getMicroTimeFrom());
		assertEquals(base + 16 * DAY, holidays.get(0).getMicroTimeTo());

		// The flag stops the next start from copying again: tasks and holidays, which get new
		// ids, would otherwise appear twice.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("is_new_database_schema", 0));
		// A third counted start with the flag already set must leave the single task and holiday
		// as they are.
		openMainpage(1);
		startApp();
		assertEquals(1, new TaskManager(context).fetchAll().size());
		assertEquals(1, new HolidayManager(context).fetchAll().size());
	}

	/**
	 * Covers the old ExamManagerOLD directly. The subject has two lessons in one timetable, but
	 * each exam must appear in exactly one list and only once: the graded exam at base among the
	 * closed ones, and the exam due tomorrow among the open ones.
	 */
	@Test
	public void theOldExamManagerListsEachExamOnceAsOpenOrWritten() {
		long school = new TimetableManagerOLD(context).createNewTimetable("School", context);
		SubjectOLD math = oldSubject("Mathematics", "Ma", 0xFF336699);
		oldLesson(school, math, Calendar.MONDAY, 480, "", "");
		oldLesson(school, math, Calendar.TUESDAY, 600, "", "");
		ExamOLD written = new ExamOLD();
		written.setSubjectID(math.getId());
		written.setGradeFloat(2.5f);
		written.getCalendar().setTimeInMillis(base);
		written.saveToDatabase(context, false);
		ExamOLD next = new ExamOLD();
		next.setSubjectID(math.getId());
		next.getCalendar().setTimeInMillis(System.currentTimeMillis() + DAY);
		next.saveToDatabase(context, false);

		ExamManagerOLD exams = new ExamManagerOLD(context);
		assertEquals(1, exams.getOpenExamsForSubject(math.getId(), context).size());
		// Closed exams are grouped per timetable and looked up here with the school timetable's id
		// cast to int.
		List<ExamOLD> inSchool = exams.getClosedExamsForSubject(math.getId(), context).get((int) school);
		assertEquals(1, inSchool.size());
		// The closed exam's name begins with its subject name followed by a line break.
		assertTrue(inSchool.get(0).getName().startsWith("Mathematics\n"));
	}

	/**
	 * Even when the first start is followed by a second one, the old holiday is never copied. The
	 * first worker run sets the flag without copying, and the flag then blocks the second run.
	 */
	@Test
	public void firstStartOnlySetsTheFlag() throws Exception {
		new HolidayOLD(-1, "Easter", base, base + DAY).saveToDatabase(context, false);

		openMainpage(1);
		startApp();
		openMainpage(1);
		startApp();

		assertTrue(new HolidayManager(context).fetchAll().isEmpty());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("is_new_database_schema", 0));
	}

	/**
	 * Shows that one bad old row does not stop the rest of the copy: the other lesson and the
	 * subject are still copied, and exactly one entry is logged.
	 */
	@Test
	public void aFailingRowIsReportedAndTheOthersAreCopied() throws Exception {
		long school = new TimetableManagerOLD(context).createNewTimetable("School", context);
		SubjectOLD math = oldSubject("Mathematics", "Ma", 1);
		long good = oldLesson(school, math, Calendar.MONDAY, 480, "Mr. Smith", "A1");
		// An old row without a teacher can't be matched by name and fails on its own.
		oldLesson(school, math, Calendar.MONDAY, 600, null, "A1");
		// Clears the logs written while the old rows were saved, so that the count below includes
		// only what the migration logged.
		ShadowLog.clear();

		openMainpage(2);
		startApp();

		List<Lesson> lessons = new LessonManager(context).fetchAll();
		assertEquals(1, lessons.size());
		assertEquals(Long.valueOf(good), lessons.get(0).getId());
		assertNotNull(new SubjectManager(context).fetch(math.getId()));
		// Exactly one log entry under this tag is expected, one for the failed lesson row.
		assertEquals(1, ShadowLog.getLogsForTag("BugSenseStandIn").size());
	}
}
