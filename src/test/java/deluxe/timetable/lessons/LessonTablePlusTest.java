/*
 * Tests the grid timetable screen LessonTablePlus, where each lesson block uses its lesson's id as
 * its view id, so findViewById on that id finds or misses a lesson. The tests follow what the grid
 * starts: the subject overview on a tap, the editor or a deletion from the long-press popup, the
 * settings screen, and the screenshot path. Started activities are read from the application's
 * shadow and are often then built to check their content. Other tests switch between A and B weeks
 * from the menu and save screenshots in two image formats.
 */
package deluxe.timetable.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import deluxe.timetable.PlusInfo;
import deluxe.timetable.TestDatabase;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.lesson.LessonEdit;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.subject.SubjectOverviewActivity;
import deluxe.timetable.settings.PreferencesTimeTable;
import deluxe.timetable.tool.Screenshot;

import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class LessonTablePlusTest {

	private Context context;
	private LessonManager lessons;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
		lessons = new LessonManager(context);
	}

	/**
	 * Activities started from the grid and from its popup are recorded on the application, so the
	 * next started intent is read there.
	 */
	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void gridShowsTheLessonAndATapOpensTheSubjectOverview() {
		Lesson l = TestLessons.monday(context, 0);
		Activity grid = Robolectric.setupActivity(LessonTablePlus.class);
		// The block is looked up by the lesson's id, used as its view id.
		View block = grid.findViewById(l.getId().intValue());
		assertEquals("Ma", ((TextView) block.findViewById(R.id.ttSubject)).getText().toString());
		// The room stays hidden until the show_room setting is turned on.
		assertEquals(View.GONE, block.findViewById(R.id.ttRoom).getVisibility());

		block.performClick();
		Intent overview = nextStarted();
		assertEquals(SubjectOverviewActivity.class.getName(), overview.getComponent().getClassName());
		Activity subject = Robolectric.buildActivity(SubjectOverviewActivity.class, overview).setup().get();
		LinearLayout times = (LinearLayout) subject.findViewById(R.id.subjectOverwievTeacher);
		// The overview lists the lesson's weekday, its start and end times, and its teacher.
		assertEquals("Monday: 8:00 - 8:45 Smith", ((TextView) times.getChildAt(0)).getText().toString());
	}

	@Test
	public void quickActionEditsAndDeletesTheLesson() {
		Lesson l = TestLessons.monday(context, 0);
		Activity grid = Robolectric.setupActivity(LessonTablePlus.class);
		int id = l.getId().intValue();

		grid.findViewById(id).performLongClick();
		// The long press opens a popup whose content view holds the actions: child 0 edits and
		// child 2 deletes.
		LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.getChildAt(0).performClick();
		Intent edit = nextStarted();
		assertEquals(LessonEdit.class.getName(), edit.getComponent().getClassName());
		// The editor receives the lesson id as an int extra.
		assertEquals(id, edit.getExtras().getInt(LessonEdit.KEY_EDIT_LESSON_ID));

		grid.findViewById(id).performLongClick();
		items.getChildAt(2).performClick();
		assertTrue(lessons.fetchAll().isEmpty());
		// Deleting removes both the row and the block, without reopening the screen.
		assertNull(grid.findViewById(id));
	}

	@Test
	public void switchWeekShowsTheOtherWeeksLessons() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ab_enabled", true).commit();
		// current is the week the configuration reports for today.
		int current = new TimetableConfiguration(context).getCurrentWeek();
		Lesson now = TestLessons.monday(context, current);
		// With weeks numbered 1 and 2, 3 - current gives the other week: 1 gives 2, and 2 gives 1.
		Lesson other = TestLessons.monday(context, 3 - current);
		Activity grid = Robolectric.setupActivity(LessonTablePlus.class);
		// At first only the current week's lessons are drawn.
		assertNotNull(grid.findViewById(now.getId().intValue()));
		assertNull(grid.findViewById(other.getId().intValue()));

		// Menu item 2 swaps the grid to the other week's lessons.
		shadowOf(grid).clickMenuItem(2);
		assertNull(grid.findViewById(now.getId().intValue()));
		assertNotNull(grid.findViewById(other.getId().intValue()));
	}

	@Test
	public void theSettingsScreenChangesTheGrid() {
		Lesson l = TestLessons.monday(context, 0);
		ActivityController<LessonTablePlus> controller = Robolectric.buildActivity(LessonTablePlus.class).setup();
		// Menu item 1 opens the settings screen.
		shadowOf(controller.get()).clickMenuItem(1);
		Intent settings = nextStarted();
		PreferenceActivity prefs = (PreferenceActivity) Robolectric.buildActivity(PreferencesTimeTable.class, settings).setup().get();
		ListView list = prefs.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Finds the show_room row by its preference key and taps it, which toggles that
			// setting.
			if ("show_room".equals(((android.preference.Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		// Pausing and resuming makes the grid read the setting again, so the room now shows.
		controller.pause().resume();
		View block = controller.get().findViewById(l.getId().intValue());
		assertEquals("R1", ((TextView) block.findViewById(R.id.ttRoom)).getText().toString());
	}

	@Test
	public void screenshotOpensPlusInfoInTheFreeBuild() {
		Activity grid = Robolectric.setupActivity(LessonTablePlus.class);
		// Menu item 4 is the screenshot action; in this build it opens PlusInfo instead and closes
		// the grid.
		shadowOf(grid).clickMenuItem(4);
		Intent plus = nextStarted();
		assertEquals(PlusInfo.class.getName(), plus.getComponent().getClassName());
		assertTrue(grid.isFinishing());
		assertNotNull(Robolectric.buildActivity(PlusInfo.class, plus).setup().get().findViewById(R.id.buttonGotoPlus));
	}

	@Test
	public void screenshotIsSavedInTheChosenFormat() {
		TestLessons.monday(context, 0);
		Activity grid = Robolectric.setupActivity(LessonTablePlus.class);
		ShadowLooper.idleMainLooper();
		View table = grid.findViewById(R.id.lessontimetable);
		File dir = new TimetableConfiguration(context).getDirectory();

		// Without a screenshot_format setting the image is written as PNG; after the setting
		// becomes JPEG, the next file ends in .jpeg.
		new Screenshot().take(grid, table);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("screenshot_format", "JPEG").commit();
		new Screenshot().take(grid, table);
		String[] files = dir.list();
		// dir.list() returns names in no set order, so they are sorted before checking which file
		// is which.
		Arrays.sort(files);
		assertEquals(2, files.length);
		assertTrue(files[0], files[0].endsWith(".png"));
		assertTrue(files[1], files[1].endsWith(".jpeg"));
	}
}
