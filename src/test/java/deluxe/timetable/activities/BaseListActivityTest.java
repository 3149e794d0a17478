/*
 * Drives BaseListActivity for each list type, with a fresh database per test. The static helpers
 * open the screen with a list type and a selectable flag, and lay the list out at 480x800 so its
 * rows exist as children. They also long-press a row to pick a context-menu entry, and fill the
 * latest dialog's text field before pressing OK. The tests cover adding, renaming, deleting and
 * picking teachers, the lesson-type prompt, and which fragment each type shows. They also cover
 * activating a timetable, the delete question for subjects and the days-left toast for holidays.
 */
package deluxe.timetable.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.exam.ExamGroupListFragment;
import deluxe.timetable.entity.examtype.ExamTypeListFragment;
import deluxe.timetable.entity.holiday.HolidayListFragment;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.lessontype.LessonTypeListFragment;
import deluxe.timetable.entity.lessontype.LessonTypeManager;
import deluxe.timetable.entity.location.LocationListFragment;
import deluxe.timetable.entity.schedule.ScheduleListFragment;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectListFragment;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.task.TaskListFragment;
import deluxe.timetable.entity.teacher.TeacherListFragment;
import deluxe.timetable.entity.teacher.TeacherManager;

@RunWith(RobolectricTestRunner.class)
public class BaseListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	/**
	 * With selectable true, tapping a row returns its id as the result and finishes the screen, as
	 * the teacher test checks.
	 */
	static BaseListActivity open(int listType, boolean selectable) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseListActivity.class)
				.putExtra(BaseListActivity.KEY_LISTTYPE, listType).putExtra(BaseListActivity.KEY_SELECTABLE, selectable);
		return Robolectric.buildActivity(BaseListActivity.class, intent).setup().get();
	}

	static ListView list(Activity activity) {
		// Idling first runs anything posted to the main thread. measure(0, 0) passes UNSPECIFIED
		// specs, and the layout pass creates the child views that getChildAt reads.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** Long-presses a row and picks an entry of the context menu. */
	static void contextMenu(Activity activity, int row, int entry) {
		ListView list = list(activity);
		// The context menu is read as the latest AlertDialog. In the tests below, entry 0 edits
		// and entry 1 deletes.
		list.getChildAt(row).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, entry, entry);
		ShadowLooper.idleMainLooper();
	}

	/** Types into the latest dialog's text field and presses OK. */
	static void answer(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void teachersAreAddedEditedDeletedAndPicked() {
		BaseListActivity activity = open(BaseListActivity.KEY_TEACHER_LIST, false);
		// Menu.FIRST is the add item. The padded " Mrs Jones " is expected back trimmed.
		shadowOf(activity).clickMenuItem(com.actionbarsherlock.view.Menu.FIRST);
		answer(" Mrs Jones ");
		assertEquals("Mrs Jones", new TeacherManager(activity).fetchAll().get(0).getName());

		// Entry 0 renames the row through the same text prompt.
		contextMenu(activity, 0, 0);
		answer("Mr Jones");
		assertEquals("Mr Jones", new TeacherManager(activity).fetchAll().get(0).getName());
		long id = new TeacherManager(activity).fetchAll().get(0).getId();

		// A second screen in picker mode hands back the tapped teacher's id under KEY_TEACHER_ID
		// and finishes.
		BaseListActivity picker = open(BaseListActivity.KEY_TEACHER_LIST, true);
		ListView list = list(picker);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(id, shadowOf(picker).getResultIntent().getLongExtra(TeacherListFragment.KEY_TEACHER_ID, -1));
		assertTrue(picker.isFinishing());

		// Entry 1 deletes a teacher at once, with no question, unlike the subject test below.
		contextMenu(activity, 0, 1);
		assertTrue(new TeacherManager(activity).fetchAll().isEmpty());
	}

	@Test
	public void aLessonTypeIsAskedForByItsName() {
		BaseListActivity activity = open(BaseListActivity.KEY_LESSONTYPE_LIST, false);
		shadowOf(activity).clickMenuItem(com.actionbarsherlock.view.Menu.FIRST);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Title and message are joined with a space so that both are checked at once.
		assertEquals("Lesson type Name of the lesson type:", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
		answer("Lab");
		assertEquals("Lab", new LessonTypeManager(activity).fetchAll().get(0).getName());
	}

	@Test
	public void eachListTypeOpensItsList() {
		// List types 1 to 9 map in this order to the fragment placed in fragment_content.
		Class<?>[] lists = { ScheduleListFragment.class, SubjectListFragment.class, TeacherListFragment.class,
				LocationListFragment.class, HolidayListFragment.class, ExamTypeListFragment.class,
				LessonTypeListFragment.class, ExamGroupListFragment.class, TaskListFragment.class };
		for (int type = 1; type <= lists.length; type++) {
			BaseListActivity activity = open(type, false);
			assertEquals(lists[type - 1], activity.getSupportFragmentManager()
					.findFragmentById(tobi.tools.timetable.R.id.fragment_content).getClass());
		}
	}

	@Test
	public void tappingATimetableMakesItActiveAndGreen() {
		TimetableManager tm = new TimetableManager(RuntimeEnvironment.getApplication());
		// Called before Second is saved, so that Second takes row 1 of the list, as the tap below
		// expects.
		tm.getActiveTimeTableID(RuntimeEnvironment.getApplication());
		Timetable second = new Timetable();
		second.setName("Second");
		tm.save(second);

		BaseListActivity activity = open(BaseListActivity.KEY_TIMETABLE_LIST, false);
		ListView list = list(activity);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		ShadowLooper.idleMainLooper();
		assertEquals(second.getId().longValue(), new TimetableConfiguration(activity).getActiveTimetableID());
		assertEquals("Second " + activity.getString(tobi.tools.timetable.R.string.is_active), ShadowToast.getTextOfLatestToast());
		// The list is laid out again so the row is rebuilt with its new colour.
		list = list(activity);
		assertEquals(Color.GREEN, ((TextView) list.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void aSubjectIsDeletedOnlyAfterTheQuestion() {
		SubjectManager sm = new SubjectManager(RuntimeEnvironment.getApplication());
		Subject s = sm.createNewSubject();
		s.setName("Art");
		s.setColor(Color.RED);
		sm.save(s);

		BaseListActivity activity = open(BaseListActivity.KEY_SUBJECT_LIST, false);
		// Delete only asks a question; the subject stays until the positive button is pressed.
		contextMenu(activity, 0, 1);
		assertEquals(1, sm.fetchAll().size());
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(sm.fetchAll().isEmpty());
	}

	@Test
	public void tappingAHolidayTellsTheDaysLeft() {
		// The holiday starts 10 days ahead and lasts 5 days (5 x 86400000 ms). startsWith allows
		// further text after the count.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_YEAR, 10);
		Holiday h = new Holiday();
		h.setName("Summer");
		h.setMicroTimeFrom(from.getTimeInMillis());
		h.setMicroTimeTo(from.getTimeInMillis() + 5 * 86400000L);
		new HolidayManager(RuntimeEnvironment.getApplication()).save(h);

		BaseListActivity activity = open(BaseListActivity.KEY_HOLIDAY_LIST, false);
		ListView list = list(activity);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("10 days left until Summer"));
	}
}
