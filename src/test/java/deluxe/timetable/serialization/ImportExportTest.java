/*
 * Round-trip tests for backup export and import. setUp fills the database with paired records: one
 * linked to teacher, room, exam group, exam type and subject, and one left without these links. It
 * also swaps the AsyncTask executor for a PausedExecutorService, so background work runs only when
 * runTask drains it. export drives the whole UI path, from the name prompt through four
 * ExportSelector steps to the share intent, and returns the written JSON file. Each test compares
 * snapshot strings from before and after an import: once into a rebuilt database holding clashing
 * ids, and once back into the same install after local edits.
 */
package deluxe.timetable.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.examtype.ExamTypeManager;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.location.LocationManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.task.TaskManager;
import deluxe.timetable.entity.teacher.TeacherManager;
import deluxe.timetable.profile.Profile;
import deluxe.timetable.profile.ProfileManager;
import deluxe.timetable.profile.UserStatus;
import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

	private Context context;
	/**
	 * Tasks queue here until runAll, so each test decides when the export or import runs. tearDown
	 * discards anything left over.
	 */
	private PausedExecutorService background;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		background = new PausedExecutorService();
		// Installed before any activity is built, so every AsyncTask started later queues on the
		// paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		fill();
	}

	@After
	public void tearDown() {
		background.shutdownNow();
	}

	/** Two lessons, exams and tasks, one with and one without teacher and room, group, subject. */
	private void fill() {
		long tt = new TimetableConfiguration(context).getActiveTimetableID();
		Subject maths = subject("Maths"), art = subject("Art");
		Teacher teacher = new Teacher();
		teacher.setName("Mr Smith");
		new TeacherManager(context).save(teacher);
		Location room = new Location();
		room.setName("Room 4");
		new LocationManager(context).save(room);
		lesson(tt, maths, 2, 480, teacher.getId(), room.getId());
		// The second lesson has null teacher and room; snapshot prints these as "-", so lost or
		// invented links show up in the comparison.
		lesson(tt, art, 3, 600, null, null);

		ExamManager em = new ExamManager(context);
		ExamGroup group = new ExamGroup();
		group.setName("Finals");
		em.saveExamGroup(group);
		ExamType oral = new ExamType();
		oral.setName("Oral");
		new ExamTypeManager(context).save(oral);
		Exam grouped = em.createNewExam(tt);
		grouped.setSubjectId(maths.getId());
		grouped.setTypeId(oral.getId());
		grouped.setTimeMillis(1000L);
		grouped.setGroupId(group.getId());
		em.save(grouped);
		Exam single = em.createNewExam(tt);
		single.setSubjectId(art.getId());
		single.setTimeMillis(2000L);
		// -1 is used here for the ungrouped exam, the counterpart of the grouped one above.
		single.setGroupId(-1L);
		em.save(single);

		task(tt, "Read", maths.getId());
		task(tt, "Buy pens", null);
		Holiday h = new Holiday();
		h.setName("Summer");
		h.setMicroTimeFrom(100L);
		h.setMicroTimeTo(200L);
		new HolidayManager(context).save(h);

		ProfileManager pm = new ProfileManager(context);
		Profile p = pm.getProfile();
		// The status is part of the snapshot, so the import into the fresh install must bring
		// student back over pupil.
		p.setStatus(UserStatus.student);
		pm.saveProfile(p);
	}

	private Subject subject(String name) {
		Subject s = new SubjectManager(context).createNewSubject();
		s.setName(name);
		new SubjectManager(context).save(s);
		return s;
	}

	private void lesson(long tt, Subject s, int day, int start, Long teacherId, Long roomId) {
		Lesson l = new Lesson();
		l.setTeacherId(teacherId);
		l.setLocationId(roomId);
		l.setTimetableId(tt);
		l.setSubjectId(s.getId());
		l.setDayId(day);
		l.setStartTime(start);
		l.setEndTime(start + 45);
		new LessonManager(context).save(l);
	}

	private void task(long tt, String name, Long subjectId) {
		TaskManager tm = new TaskManager(context);
		Task t = tm.createNewTask(tt);
		t.setName(name);
		t.setDescription("for " + name);
		t.setSubjectId(subjectId);
		tm.save(t);
	}

	private static String name(IScheduleEntity e) {
		// A missing related entity prints as "-", so null links compare as text.
		return e == null ? "-" : e.getName();
	}

	/** Everything the managers load from the database file, one sorted line a row. */
	private String snapshot() throws Exception {
		// Reset first so the rows reflect what is stored, not entities still held in memory from
		// earlier saves.
		TestDatabase.reset();
		List<String> rows = new ArrayList<String>();
		TimetableManager tm = new TimetableManager(context);
		for (Timetable tt : tm.fetchAll()) {
			for (Lesson l : tt.getLessonList())
				rows.add("lesson " + tt.getName() + " " + l.getSubject().getName() + " " + l.getDayId() + " "
						+ l.getStartTime() + "-" + l.getEndTime() + " " + name(l.getTeacher()) + " " + name(l.getLocation()));
			// the export queries the same DAO again on its own thread
			for (Exam e : DatabaseManager.daoSession.getExamDao()._queryTimetable_ExamList(tt.getId()))
				rows.add("exam " + tt.getName() + " " + e.getSubject().getName() + " " + e.getTimeMillis() + " " + e.getGrade() + " "
						+ (e.getExamGroup() == null ? "-" : e.getExamGroup().getName()) + " "
						+ (e.getExamType() == null ? "-" : e.getExamType().getName()));
		}
		for (Task t : new TaskManager(context).fetchAll())
			rows.add("task " + t.getName() + " " + t.getDescription() + " " + name(t.getSubject()) + " " + t.getIsDone());
		for (Holiday h : new HolidayManager(context).fetchAll())
			rows.add("holiday " + h.getName() + " " + h.getMicroTimeFrom() + " " + h.getMicroTimeTo());
		// A counts row catches added records that the lines above would not show, such as an extra
		// subject, teacher, room, group or exam type.
		rows.add("rows " + tm.fetchAll().size() + " " + new LessonManager(context).fetchAll().size() + " "
				+ new ExamManager(context).fetchAll().size() + " " + new SubjectManager(context).fetchAll().size() + " "
				+ new TeacherManager(context).fetchAll().size() + " " + new LocationManager(context).fetchAll().size()
				+ " " + new ExamManager(context).getExamGroups().size() + " " + new ExamTypeManager(context).fetchAll().size());
		rows.add("status " + new ProfileManager(context).getProfile().getStatus());
		// Ids are never printed and the rows are sorted, so snapshots from installs with different
		// ids and query orders can compare equal.
		Collections.sort(rows);
		return rows.toString();
	}

	/**
	 * Idles the main looper to flush posted UI work, runs every queued background job, then idles
	 * again. The second idle lets results posted back, such as the status text, reach the screen.
	 */
	private void runTask() {
		ShadowLooper.idleMainLooper();
		background.runAll();
		ShadowLooper.idleMainLooper();
	}

	private static String status(Activity activity) {
		return ((TextView) activity.findViewById(R.id.importexportstatus)).getText().toString();
	}

	/** Export button, name prompt, all four steps with "select all" or just the first exam, then the export task. */
	private File export(ImportExportActvity screen, boolean allExams) {
		screen.findViewById(R.id.exportbutton).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) shadowOf(prompt).getView()).setText("mine");
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Robolectric only records the started activity, so ExportSelector is built by hand from
		// the recorded intent.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		ExportSelector selector = Robolectric.buildActivity(ExportSelector.class, request.intent).setup().get();
		for (int step = 1; step <= 4; step++) {
			ListView list = (ListView) selector.findViewById(R.id.export_list);
			// Step 2 is the exam page. With allExams false, clicking row 0 ticks only the first
			// exam; every other step presses select all.
			if (step == 2 && !allExams)
				list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			else
				selector.findViewById(R.id.selectAllButton).performClick();
			selector.findViewById(R.id.continue_export_button).performClick();
		}
		// After the fourth continue the selector must be finishing. Its result is then handed back
		// to the screen by hand.
		assertTrue(selector.isFinishing());
		shadowOf(screen).receiveResult(request.intent, shadowOf(selector).getResultCode(),
				shadowOf(selector).getResultIntent());
		runTask();
		assertEquals(context.getString(R.string.backup_successful), status(screen));
		// The started intent wraps the share intent in EXTRA_INTENT, as a chooser does.
		// EXTRA_STREAM must point at mine.json in the configured directory.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File file = new File(new TimetableConfiguration(context).getDirectory(), "mine.json");
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
		return file;
	}

	@Test
	public void exportedFileImportsIntoAFreshInstall() throws Exception {
		// Taken before export so the rebuilt install can reuse the same timetable name.
		String timetable = new TimetableManager(context).fetchAll().get(0).getName();
		ImportExportActvity screen = Robolectric.setupActivity(ImportExportActvity.class);
		export(screen, false);
		// the file holds the ticked Maths exam alone
		ExamManager em = new ExamManager(context);
		// Removing the local Art exam lets the before snapshot match a file that carries only the
		// Maths exam.
		for (Exam e : em.fetchAll())
			if (e.getSubject().getName().equals("Art")) em.delete(e.getId());
		String before = snapshot();

		// The DAO session's database is closed before its file is deleted; reset then starts the
		// empty database the new install is built in.
		DatabaseManager.daoSession.getDatabase().close();
		assertTrue(context.deleteDatabase("schedule-db"));
		TestDatabase.reset();
		// the new install holds a timetable and a subject of the same names under other ids
		Timetable same = new Timetable(5L);
		same.setName(timetable);
		new TimetableManager(context).save(same);
		Subject maths = new Subject(5L);
		maths.setName("Maths");
		new SubjectManager(context).save(maths);
		// and a holiday of its own under the id the file's holiday has
		Holiday local = new Holiday(1L);
		local.setName("Local");
		new HolidayManager(context).save(local);
		// and a teacher, room, exam type, group and exam of its own under the ids the file's have
		Teacher brown = new Teacher(1L);
		brown.setName("Dr Brown");
		new TeacherManager(context).save(brown);
		Location lab = new Location(1L);
		lab.setName("Lab 7");
		new LocationManager(context).save(lab);
		ExamType written = new ExamType(1L);
		written.setName("Written");
		new ExamTypeManager(context).save(written);
		ExamGroup midterms = new ExamGroup(1L);
		midterms.setName("Midterms");
		new ExamManager(context).saveExamGroup(midterms);
		// This local exam points at type 1 and group 1, so the check after import shows whether
		// those links still resolve to the local records.
		Exam chemistry = new ExamManager(context).createNewExam(5L);
		chemistry.setSubjectId(subject("Chemistry").getId());
		chemistry.setTypeId(1L);
		chemistry.setGroupId(1L);
		new ExamManager(context).save(chemistry);
		ProfileManager pm = new ProfileManager(context);
		// Pupil differs from the exported student, so the status row shows whether the profile
		// came from the file.
		pm.getProfile().setStatus(UserStatus.pupil);
		pm.saveProfile(pm.getProfile());

		screen.findViewById(R.id.importbutton).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		ImportSelection selection = Robolectric.buildActivity(ImportSelection.class, request.intent).setup().get();
		ListView list = (ListView) selection.findViewById(R.id.importlist);
		// Exactly one file, the one just exported, must be listed. Clicking position 0 with a null
		// view selects it.
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		shadowOf(screen).receiveResult(request.intent, shadowOf(selection).getResultCode(),
				shadowOf(selection).getResultIntent());
		runTask();
		assertEquals(context.getString(R.string.backup_import_successful), status(screen));
		// The local holiday keeps id 1 and its name, so the file's holiday must have been stored
		// under another id for the final snapshot to include it.
		assertEquals("Local", new HolidayManager(context).fetch(1L).getName());
		new HolidayManager(context).delete(1L);
		// Reset again so the chemistry exam reloads its type and group links from the stored rows.
		TestDatabase.reset();
		em = new ExamManager(context);
		chemistry = em.fetch(chemistry.getId());
		assertEquals("Dr Brown Lab 7 Written Midterms", new TeacherManager(context).fetch(1L).getName() + " "
				+ new LocationManager(context).fetch(1L).getName() + " " + chemistry.getExamType().getName() + " "
				+ chemistry.getExamGroup().getName());
		// The local records added for the clash are deleted again, leaving only what the original
		// install had plus the import.
		new TeacherManager(context).delete(1L);
		new LocationManager(context).delete(1L);
		new ExamTypeManager(context).delete(1L);
		em.deleteExamGroup(1L);
		new SubjectManager(context).delete(chemistry.getSubjectId());
		em.delete(chemistry.getId());
		// Equality, counts row included, means the import added no timetable, subject, teacher,
		// room, group or exam type beyond those the original install had.
		assertEquals(before, snapshot());
	}

	@Test
	public void openedFileImportsIntoTheSameInstallWithoutDuplicates() throws Exception {
		// allExams is true, so both exams are written to the file.
		File file = export(Robolectric.setupActivity(ImportExportActvity.class), true);
		// later edits the import must not undo
		Task read = new TaskManager(context).fetchAll().get(0);
		read.setIsDone(true);
		new TaskManager(context).save(read);
		Lesson lesson = new LessonManager(context).fetchAll().get(0);
		lesson.setEndTime(555);
		new LessonManager(context).save(lesson);
		Exam exam = new ExamManager(context).fetchAll().get(0);
		exam.setGrade(2f);
		new ExamManager(context).save(exam);
		String before = snapshot();
		// a file without settings brings back a holiday deleted here
		JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject();
		json.remove("settings");
		Files.write(file.toPath(), json.toString().getBytes("UTF-8"));
		HolidayManager holidays = new HolidayManager(context);
		// The holiday is deleted after the before snapshot, so equality needs the import to
		// recreate exactly one holiday.
		holidays.delete(holidays.fetchAll().get(0).getId());

		// Opening the file through ACTION_VIEW is expected to show a confirmation dialog; its
		// positive button starts the import.
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		ImportExportActvity screen = Robolectric.buildActivity(ImportExportActvity.class, open).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runTask();
		assertEquals(context.getString(R.string.backup_import_successful), status(screen));
		// Equality also shows that records already present were neither duplicated nor reverted:
		// the done task, the 555 end time and grade 2 all survive.
		assertEquals(before, snapshot());
	}
}
