/*
 * Robolectric tests for the LessonWeek activity. Each test stores 45-minute lessons for today's
 * weekday through TestLessons, launches the activity and reads the ListView inside the week-day
 * fragment. The tests check three things: that today's tab lists the lessons with a break row
 * between them, that the long-press menu opens the edit screen or deletes a lesson, and that the
 * switch-week menu item flips the shown A/B week. setUp enables the Saturday and Sunday tabs, so
 * these checks work whatever day the tests run.
 */
package deluxe.timetable.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.lesson.LessonEdit;
import deluxe.timetable.entity.lesson.LessonManager;

import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class LessonWeekTest {

	private Context context;
	/**
	 * Calendar DAY_OF_WEEK value, with Sunday as 1, taken when the test instance is built. Lessons
	 * are stored under this day id so they land on the tab the activity opens.
	 */
	private int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
		// every day has a tab, so today's tab is the one selected
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("saturday", true)
				.putBoolean("sunday", true).commit();
	}

	/**
	 * Drains the main looper so pending fragment and adapter work runs first. It then walks first
	 * children down from the weekDayFragment view until a ListView turns up. Every level in
	 * between must be a ViewGroup, or the cast throws ClassCastException.
	 */
	private ListView list(LessonWeek week) {
		ShadowLooper.idleMainLooper();
		View v = week.findViewById(R.id.weekDayFragment);
		while (!(v instanceof ListView)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (ListView) v;
	}

	/**
	 * getChildAt counts only laid-out rows, so row must be a visible position, not an adapter
	 * index.
	 */
	private String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void todaysTabListsTheLessonsAndTheBreak() {
		// Two lessons of 45 minutes at 480 and 540 minutes end at 525 and 585. That leaves a 540 -
		// 525 = 15 minute gap, which is expected to appear as its own row, so 2 lessons give 3
		// rows.
		TestLessons.lesson(context, today, 480, 0);
		TestLessons.lesson(context, today, 540, 0);
		// The extra pause and resume must still leave a single footer child, not one added per
		// resume.
		LessonWeek week = Robolectric.buildActivity(LessonWeek.class).setup().pause().resume().get();
		assertEquals(1, ((ViewGroup) week.findViewById(R.id.footer)).getChildCount());
		ListView list = list(week);
		assertEquals(3, list.getCount());
		// Row 0 is the 08:00 lesson: the subject name on the second line, then room and teacher on
		// the third.
		assertEquals("Maths", text(list, 0, R.id.list_secondline));
		assertEquals("R1, Smith", text(list, 0, R.id.list_thirdline));
		assertEquals("15 min break", ((TextView) list.getChildAt(1)).getText().toString());
	}

	@Test
	public void theLongPressMenuEditsAndDeletes() {
		Lesson first = TestLessons.lesson(context, today, 480, 0);
		TestLessons.lesson(context, today, 540, 0);
		LessonWeek week = Robolectric.setupActivity(LessonWeek.class);

		// Long press opens a dialog menu. Item 0 is expected to start LessonEdit carrying the
		// lesson's id, and item 3 to delete the lesson.
		list(week).getChildAt(0).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		menu.clickOnItem(0);
		Intent edit = shadowOf(week).getNextStartedActivity();
		assertEquals(LessonEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals(first.getId().intValue(), edit.getExtras().getInt(LessonEdit.KEY_EDIT_LESSON_ID));

		// The list is looked up again so the long press reaches the row view currently laid out.
		list(week).getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// After the delete only the 09:00 lesson remains, both in the database and as the single
		// list row.
		assertEquals(1, new LessonManager(context).fetchAll().size());
		assertEquals(1, list(week).getCount());
	}

	@Test
	public void switchWeekShowsTheOtherWeek() {
		// ab_enabled turns on A/B weeks. Week ids 1 and 2 stand for A and B, so 3 - current picks
		// the other week: 1 gives 2, and 2 gives 1.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ab_enabled", true).commit();
		int current = new TimetableConfiguration(context).getCurrentWeek();
		TestLessons.lesson(context, today, 480, current);
		TestLessons.lesson(context, today, 600, 3 - current);
		LessonWeek week = Robolectric.setupActivity(LessonWeek.class);
		// Only the current week's lesson is expected at row 0, and the action bar subtitle ends
		// with its letter.
		assertEquals(current == 1 ? "A" : "B", text(list(week), 0, R.id.abInfo));
		assertTrue(week.getSupportActionBar().getSubtitle().toString().endsWith(current == 1 ? "(A)" : "(B)"));

		// Clicking the menu item with id 2 switches weeks. Afterwards the list and subtitle show
		// the other week's 10:00 lesson.
		shadowOf(week).clickMenuItem(2);
		assertEquals(current == 1 ? "B" : "A", text(list(week), 0, R.id.abInfo));
		assertTrue(week.getSupportActionBar().getSubtitle().toString().endsWith(current == 1 ? "(B)" : "(A)"));
	}
}
