/*
 * Drives the exam screens under Robolectric: the tabs of ExamActivity (upcoming, written, score),
 * the older ExamFragment, and ExamEditActivity with its pickers, save check and calendar offer.
 * Exams are saved first through a shared ExamManager, and then the activity is set up. selectTab
 * switches tabs and runs the looper so that the new list fragment is in place. row lays the list
 * out so that its row views exist. pick clicks a picker button, checks that BaseListActivity was
 * started with the expected list type, and returns the chosen id as an OK result.
 */
package deluxe.timetable.entity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.activities.BaseListActivity;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.database.ExamType;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.deprecated.ExamFragment;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectManager;

import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest {

	/**
	 * The menu item ids that clickMenuItem uses for adding and saving an exam.
	 */
	private static final int MENU_ADD = 1, MENU_SAVE = 7;
	private Context context;
	private long timetableId;
	/**
	 * Shared by the helpers and the assertions. The screens save through their own managers, and
	 * the results are read back here.
	 */
	private ExamManager em;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
		timetableId = new TimetableConfiguration(context).getActiveTimetableID();
		em = new ExamManager(context);
	}

	private Subject subject(String name) {
		SubjectManager sm = new SubjectManager(context);
		Subject s = sm.createNewSubject();
		s.setName(name);
		s.setColor(0xFF336699);
		sm.save(s);
		return s;
	}

	/**
	 * A grade of -1 means no grade, as the score test shows. The passed flag is set by comparing
	 * the time to the current clock, so past exams land in the written tab and future ones in the
	 * upcoming tab.
	 */
	private Exam exam(Subject s, long time, float grade, float weight) {
		Exam e = em.createNewExam(timetableId);
		e.setSubjectId(s.getId());
		e.setTimeMillis(time);
		e.setGrade(grade);
		e.setWeight(weight);
		e.setPassed(time < System.currentTimeMillis());
		em.save(e);
		return e;
	}

	/**
	 * Tab 0 lists upcoming exams, tab 1 written exams and tab 2 the score. Running the looper lets
	 * the fragment switch finish before the list is read.
	 */
	private ListView selectTab(ExamActivity activity, int tab) {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		ShadowLooper.idleMainLooper();
		ListFragment list = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_content);
		return list.getListView();
	}

	private View row(ListView list, int position) {
		// Without a measure and layout pass the ListView creates no child rows, and getChildAt
		// would return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	/**
	 * The list types used by the tests are 2 for subjects, 6 for exam types, 1 for timetables and
	 * 8 for exam groups. The id is returned under the given extra key, as the chosen list would
	 * return it.
	 */
	private void pick(Activity editor, int button, int listType, String key, long id) {
		editor.findViewById(button).performClick();
		Intent started = shadowOf(editor).getNextStartedActivity();
		assertEquals(BaseListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(listType, started.getIntExtra(BaseListActivity.KEY_LISTTYPE, 0));
		shadowOf(editor).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, id));
	}

	@Test
	public void theTabsListUpcomingAndWrittenExams() {
		Subject s = subject("Maths");
		exam(s, System.currentTimeMillis() + 86400000L, -1f, 2f);
		exam(s, 1000L, 1.7f, 1f);
		ExamActivity activity = Robolectric.setupActivity(ExamActivity.class);

		ListView upcoming = selectTab(activity, 0);
		assertEquals(1, upcoming.getAdapter().getCount());
		View r = row(upcoming, 0);
		assertEquals("Maths", ((TextView) r.findViewById(R.id.exam_subject)).getText().toString());
		// A weight of 2 is shown with one decimal and an "x".
		assertEquals("2.0x", ((TextView) r.findViewById(R.id.exam_weight)).getText().toString());

		ListView written = selectTab(activity, 1);
		assertEquals(1, written.getAdapter().getCount());
		assertEquals("1.7", ((TextView) row(written, 0).findViewById(R.id.exam_leftBorder)).getText().toString());

		// a recycled row shows the next exam's weight and no old grade
		exam(s, 2000L, -1f, 3f);
		selectTab(activity, 0);
		written = selectTab(activity, 1);
		// Passing the first row's view as the convertView makes the adapter reuse it for position
		// 1, so any text left over from the 1.7 grade would show.
		View recycled = written.getAdapter().getView(1, row(written, 0), written);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.exam_weight).getVisibility());
		assertEquals("3.0x", ((TextView) recycled.findViewById(R.id.exam_weight)).getText().toString());
		assertEquals("", ((TextView) recycled.findViewById(R.id.exam_leftBorder)).getText().toString());
	}

	@Test
	public void theOlderExamListLoadsTheUpcomingExams() {
		exam(subject("Maths"), System.currentTimeMillis() + 86400000L, -1f, 1f);
		exam(subject("Art"), 1000L, 1.7f, 1f);
		ExamActivity activity = Robolectric.setupActivity(ExamActivity.class);
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new ExamFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		// The older fragment's list is the first child of its root view, and it must hold only the
		// future exam.
		ListView list = (ListView) ((ViewGroup) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_content).getView()).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Maths", ((TextView) row(list, 0).findViewById(R.id.exam_subject)).getText().toString());
	}

	@Test
	public void anExamIsCreatedWithThePickersAndOfferedToTheCalendar() {
		Subject s = subject("Physics");
		ExamType type = new ExamType();
		type.setName("Oral");
		em.getSession().getExamTypeDao().insert(type);
		ExamGroup group = new ExamGroup();
		group.setName("Finals");
		em.saveExamGroup(group);
		ExamGroup orals = new ExamGroup();
		orals.setName("Orals");
		em.saveExamGroup(orals);
		// Two saved groups must get different global ids.
		assertFalse(group.getGlobalId().equals(orals.getGlobalId()));
		Timetable other = new Timetable();
		other.setName("Next year");
		new TimetableManager(context).save(other);

		ExamEditActivity editor = Robolectric.setupActivity(ExamEditActivity.class);
		pick(editor, R.id.buttonSubjectSelect, 2, "key_subject_id", s.getId());
		pick(editor, R.id.buttonExamType, 6, "exam_type_id", type.getId());
		pick(editor, R.id.buttonSchedule, 1, "schedule_id", other.getId());
		// The group checkbox is ticked before the group picker is used.
		editor.findViewById(R.id.checkBoxGroupEnabled).performClick();
		pick(editor, R.id.buttonEditExamGroup, 8, ExamGroupListFragment.KEY_EXAMGROUP_ID, group.getId());
		assertEquals("Physics", ((Button) editor.findViewById(R.id.buttonSubjectSelect)).getText().toString());

		editor.findViewById(R.id.examDayPicker).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Next year, so the saved exam lies in the future.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		date.updateDate(year, Calendar.MARCH, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editor.findViewById(R.id.examTimePicker).performClick();
		ShadowLooper.idleMainLooper();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The hour is shown with two digits, so 9:30 becomes "09:30".
		assertEquals("09:30", ((Button) editor.findViewById(R.id.examTimePicker)).getText().toString());
		((EditText) editor.findViewById(R.id.examWeight)).setText("2.5");

		// Saving opens a dialog that offers to add the exam to a calendar. Confirming it starts an
		// ACTION_EDIT intent whose title and begin time come from the saved exam, and the editor
		// then finishes.
		shadowOf(editor).clickMenuItem(MENU_SAVE);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent calendar = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Exam: Physics", calendar.getStringExtra("title"));
		assertTrue(editor.isFinishing());

		Exam saved = em.fetchAll().get(0);
		assertEquals("Oral", saved.getExamType().getName());
		assertEquals("Finals", saved.getExamGroup().getName());
		// The exam is stored in the timetable chosen with the picker, not in the active one.
		assertEquals(other.getId().longValue(), saved.getTimetableId());
		assertEquals(2.5f, saved.getWeight(), 0f);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(saved.getTimeMillis());
		assertEquals(year, c.get(Calendar.YEAR));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(calendar.getLongExtra("beginTime", 0), saved.getTimeMillis().longValue());
	}

	/**
	 * With no subject picked, saving shows a toast, keeps the editor open and stores nothing.
	 */
	@Test
	public void saveIsRefusedWithoutASubject() {
		ExamEditActivity editor = Robolectric.setupActivity(ExamEditActivity.class);
		shadowOf(editor).clickMenuItem(MENU_SAVE);
		ShadowLooper.idleMainLooper();
		assertEquals("Please choose a subject", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertTrue(em.fetchAll().isEmpty());
	}

	@Test
	public void anExamIsEditedAndDeletedFromTheListAndAddAfterBackOpensANewExam() {
		Subject s = subject("Biology");
		Exam e = exam(s, System.currentTimeMillis() + 86400000L, -1f, 1f);
		ExamActivity activity = Robolectric.setupActivity(ExamActivity.class);
		ListView list = selectTab(activity, 0);

		// A long click opens a dialog where item 0 edits the exam and item 1 deletes it.
		row(list, 0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(e.getId().longValue(), edit.getLongExtra(ExamEditActivity.KEY_EXAMID, 0));
		ActivityController<ExamEditActivity> opened =
				Robolectric.buildActivity(ExamEditActivity.class, edit).setup();
		assertEquals("Biology", ((Button) opened.get().findViewById(R.id.buttonSubjectSelect)).getText().toString());
		// a weight typed before a picker is opened stays on return
		EditText weight = (EditText) opened.get().findViewById(R.id.examWeight);
		weight.setText("2");
		// A pause and resume must keep the weight that was typed, as happens when a picker is
		// opened and closed.
		opened.pause().resume();
		assertEquals("2", weight.getText().toString());
		opened.get().onBackPressed();
		opened.pause().stop().destroy();

		// After the edit was left with back, the add action must open an empty editor showing the
		// default subject label, not the previous exam's subject.
		shadowOf(activity).clickMenuItem(MENU_ADD);
		Intent add = shadowOf(activity).getNextStartedActivity();
		ExamEditActivity fresh = Robolectric.buildActivity(ExamEditActivity.class, add).setup().get();
		assertEquals(context.getString(R.string.context_change_subject),
				((Button) fresh.findViewById(R.id.buttonSubjectSelect)).getText().toString());

		row(list, 0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Deleting from the dialog removes the exam and leaves the open tab's adapter empty.
		assertNull(em.fetch(e.getId()));
		assertEquals(0, ((ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_content)).getListAdapter().getCount());
	}

	@Test
	public void theScoreShowsWeightedAveragesAndCreditPointsPerSubjectForStudents() {
		// The user status is set to student before the activity is created. The screen is expected
		// to show credit points, here the sum of the counted weights, 1 + 2 + 3 = 6.
		context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
				.putString("user.status.name", "student").commit();
		Subject maths = subject("Maths");
		Subject art = subject("Art");
		exam(maths, 1000L, 1.0f, 1f);
		exam(maths, 2000L, 4.0f, 2f);
		exam(maths, 3000L, -1f, 5f); // passed without a grade: not counted
		exam(art, 4000L, 2.0f, 3f);
		exam(art, System.currentTimeMillis() + 86400000L, -1f, 1f); // not written yet
		exam(subject("Music"), 5000L, -1f, 1f); // no grade yet: no average
		ExamActivity activity = Robolectric.setupActivity(ExamActivity.class);
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		ShadowLooper.idleMainLooper();

		// (1*1 + 4*2 + 2*3) / 6
		assertEquals("Average 2.50", ((TextView) activity.findViewById(R.id.grade_average)).getText().toString());
		assertEquals("6.0 credit points", ((TextView) activity.findViewById(R.id.info)).getText().toString());
		ExpandableListView grades = (ExpandableListView) activity.findViewById(R.id.expandableGradeView);
		ExpandableExamAdapter adapter = (ExpandableExamAdapter) grades.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		// Music, in group position 2, has no graded exam and shows " 0.00".
		assertEquals(" 0.00", ((TextView) adapter.getGroupView(2, false, null, grades).findViewById(R.id.grade)).getText().toString());
		View maths0 = adapter.getGroupView(0, false, null, grades);
		assertEquals("Maths", ((TextView) maths0.findViewById(R.id.group)).getText().toString());
		// Maths alone: (1 * 1 + 4 * 2) / (1 + 2) = 9 / 3, shown as " 3.00".
		assertEquals(" 3.00", ((TextView) maths0.findViewById(R.id.grade)).getText().toString());
		// All three Maths exams are listed as children, including the ungraded one, which shows
		// "-" as its grade.
		assertEquals(3, adapter.getChildrenCount(0));
		View ungraded = adapter.getChildView(0, 2, true, null, grades);
		assertEquals("-", ((TextView) ungraded.findViewById(R.id.exam_grade)).getText().toString());
		View graded = adapter.getChildView(1, 0, true, null, grades);
		// The bracketed value is 3.0, the weight of Art's graded exam; an exam with no type shows
		// "Without a type".
		assertEquals("[3.0]", ((TextView) graded.findViewById(R.id.exam_add)).getText().toString());
		assertEquals("Without a type", ((TextView) graded.findViewById(R.id.exam_type)).getText().toString());
	}
}
