/*
 * Exercises the lesson editor end to end: picking a weekday, start time, subject and teacher,
 * saving from the options menu, and reading the row back through LessonManager. setUp fills a
 * fresh database with one subject and one teacher, so the pickers have something to offer. The
 * subject editor is not run; its reply is handed back with receiveResult. The teacher picker is
 * built as a real list activity, and its own result is forwarded to the editor. Two more tests
 * check that an edit keeps teacher and room when both pickers are cancelled, and that with A/B
 * weeks on the week boxes decide the stored week.
 */
package deluxe.timetable.entity.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.activities.BaseListActivity;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.entity.location.LocationManager;
import deluxe.timetable.entity.subject.SubjectEditActivity;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.teacher.TeacherManager;

import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class LessonEditTest {

	/**
	 * Menu item id that saves the lesson; each test clicks it before reading the stored lesson.
	 */
	private static final int MENU_SAVE = 13;
	private Context context;
	private LessonManager lessons;
	private Subject subject;
	private Teacher teacher;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
		lessons = new LessonManager(context);
		// Maths is the only subject, so the subject gallery shows it at position 0 and the "+"
		// tile at position 1.
		subject = new SubjectManager(context).createNewSubject();
		subject.setName("Maths");
		subject.setColor(0xFF3366CC);
		new SubjectManager(context).save(subject);
		// The only teacher, so row 0 of the teacher list is this one.
		teacher = new Teacher(null, null, "Smith");
		new TeacherManager(context).save(teacher);
	}

	/**
	 * Opens the time dialog behind the given button, sets the time and confirms it. Unlike the
	 * holiday helper, it does not idle the looper afterwards.
	 */
	private void setTime(Activity edit, int button, int hour, int minute) {
		edit.findViewById(button).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void createsALessonWithDayTimesSubjectAndTeacher() {
		Activity edit = Robolectric.setupActivity(LessonEdit.class);
		((Gallery) edit.findViewById(R.id.weekdayslector)).setSelection(1);
		setTime(edit, R.id.TimePickerStart, 8, 0);
		// Only the start was set; the end follows at start plus 45 minutes, so 8:00 gives 08:45.
		assertEquals("08:45", ((Button) edit.findViewById(R.id.TimePickerEnd)).getText().toString());

		// the "+" tile after the subjects asks the subject editor for a new one
		Gallery subjects = (Gallery) edit.findViewById(R.id.subjectslector);
		subjects.getAdapter().getView(1, null, subjects).performClick();
		IntentForResult create = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(SubjectEditActivity.class.getName(), create.intent.getComponent().getClassName());
		Subject physics = new SubjectManager(context).createNewSubject();
		new SubjectManager(context).save(physics);
		// The reply names the new subject by id, and the editor takes it as the chosen subject, as
		// the saved subjectId shows.
		shadowOf(edit).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("subject_id", physics.getId()));

		// the teacher picker is the teacher list; a tap on a row hands the teacher back
		edit.findViewById(R.id.Teacher).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(BaseListActivity.KEY_TEACHER_LIST, pick.getIntExtra(BaseListActivity.KEY_LISTTYPE, 0));
		Activity picker = Robolectric.buildActivity(BaseListActivity.class, pick).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		// Tapping row 0 makes the list activity set its result; the result code and intent are
		// passed back to the editor unchanged.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		shadowOf(edit).clickMenuItem(MENU_SAVE);
		assertTrue(edit.isFinishing());
		Lesson l = lessons.fetchAll().get(0);
		assertEquals(2, l.getDayId());
		// Times are stored as minutes after midnight: 8 * 60 = 480, and 8:45 gives 480 + 45 = 525.
		assertEquals(480, l.getStartTime());
		assertEquals(525, l.getEndTime());
		assertEquals(physics.getId(), (Long) l.getSubjectId());
		assertEquals(teacher.getId(), l.getTeacherId());
		// A/B weeks are off: the hidden boxes must give "every week"
		assertEquals(0, (int) l.getWeekId());
	}

	@Test
	public void editingKeepsTeacherAndRoomWhenThePickersAreLeft() {
		Location room = new Location(null, null, "R1");
		new LocationManager(context).save(room);
		Lesson l = lessons.createNewLesson();
		l.setSubjectId(subject.getId());
		l.setTeacherId(teacher.getId());
		l.setLocationId(room.getId());
		lessons.save(l);

		// The id goes in as an int extra, so the Long id is narrowed with intValue.
		Intent intent = new Intent(context, LessonEdit.class).putExtra(LessonEdit.KEY_EDIT_LESSON_ID, l.getId().intValue());
		Activity edit = Robolectric.buildActivity(LessonEdit.class, intent).setup().get();
		assertEquals("Smith", ((Button) edit.findViewById(R.id.Teacher)).getText().toString());
		setTime(edit, R.id.TimePickerStart, 9, 0);
		// Both pickers come back RESULT_CANCELED with no data; the lesson must keep its stored
		// teacher and room rather than lose them.
		for (int button : new int[] { R.id.Teacher, R.id.Room }) {
			edit.findViewById(button).performClick();
			shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		}
		shadowOf(edit).clickMenuItem(MENU_SAVE);

		// Saving an edited lesson updates its row; a second row here would mean the edit had been
		// inserted as a new lesson.
		assertEquals(1, lessons.fetchAll().size());
		Lesson saved = lessons.fetch(l.getId());
		// 9 * 60 = 540 minutes, the start set above.
		assertEquals(540, saved.getStartTime());
		assertEquals(teacher.getId(), saved.getTeacherId());
		assertEquals(room.getId(), saved.getLocationId());
	}

	@Test
	public void withABWeeksTheBoxesChooseTheWeek() {
		// commit writes the preference at once, before setupActivity lets the editor read it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ab_enabled", true).commit();
		Activity edit = Robolectric.setupActivity(LessonEdit.class);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.LayoutABWeek).getVisibility());
		((CheckBox) edit.findViewById(R.id.weekA)).performClick();
		shadowOf(edit).clickMenuItem(MENU_SAVE);
		assertEquals(LessonManager.WEEKB, (int) lessons.fetchAll().get(0).getWeekId());
	}
}
