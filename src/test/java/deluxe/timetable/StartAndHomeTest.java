/*
 * Drives the start screen and the home screen through Robolectric, with a fresh database for each
 * test. start() launches the start screen and, if a changelog dialog is showing, first checks that
 * nothing started behind it, then dismisses it. It then idles the main looper in 50 ms steps until
 * the start screen finishes. The tests follow the intents each click records: to the profile, the
 * home tiles, the quick-add popup, the menu's pages and the settings entries. Along the way they
 * check toasts and stored settings.
 */
package deluxe.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import deluxe.timetable.activities.AboutActivity;
import deluxe.timetable.activities.BaseListActivity;
import deluxe.timetable.activities.StartScreenActivity;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.exam.ExamActivity;
import deluxe.timetable.entity.exam.ExamEditActivity;
import deluxe.timetable.entity.holiday.HolidayEdit;
import deluxe.timetable.entity.lesson.LessonEdit;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.task.TaskActivity;
import deluxe.timetable.lessons.LessonTablePlus;
import deluxe.timetable.lessons.LessonWeek;
import deluxe.timetable.notes.TaskEditActivity;
import deluxe.timetable.profile.ProfileEditActivity;
import deluxe.timetable.profile.ProfileManager;
import deluxe.timetable.profile.UserStatus;
import deluxe.timetable.serialization.ImportExportActvity;
import deluxe.timetable.settings.PreferencesTimeTable;
import deluxe.timetable.settings.SettingsOverview;
import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

	@Before
	public void setUp() throws Exception {
		// Must run before any manager opens the database in this test.
		TestDatabase.reset();
	}

	/** Starts the launcher and lets the start worker run until the start screen has gone on. */
	private static StartScreenActivity start() throws InterruptedException {
		StartScreenActivity activity = Robolectric.setupActivity(StartScreenActivity.class);
		// The latest dialog is only acted on while it is still showing.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// nothing opens over the dialog until it is closed
			for (int i = 0; i < 30; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			// About 1.5 s of idling (30 x 50 ms) must not start any activity while the dialog is
			// up.
			assertNull(next(activity));
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		// Waits up to 100 rounds of 50 ms, about 5 s, for the start worker to finish the screen;
		// callers check the outcome themselves.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return activity;
	}

	private static String next(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns the class name or null. The call consumes the intent, so a second call sees the
		// following one.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theFirstStartShowsTheChangelogAndLeadsThroughTheProfileToTheHomeScreen() throws Exception {
		StartScreenActivity start = start();
		// A first start runs the progress bar to 100, shows version 1.0 and records changelog
		// version 1 as seen.
		assertEquals(100, ((ProgressBar) start.findViewById(R.id.startscreenprogress)).getProgress());
		assertEquals("1.0", ((TextView) start.findViewById(R.id.app_version_info)).getText().toString());
		assertEquals(1, new TimetableConfiguration(start).getLastChangelogVersion());
		assertEquals(ProfileEditActivity.class.getName(), next(start));
		assertTrue(start.isFinishing());

		// The profile screen is built separately, since Robolectric only records the started
		// intent.
		ProfileEditActivity profile = Robolectric.setupActivity(ProfileEditActivity.class);
		// OK stays disabled until a status is picked. Choosing student stores it at once, before
		// OK is pressed.
		assertFalse(profile.findViewById(R.id.buttonOkay).isEnabled());
		profile.findViewById(R.id.radioStudent).performClick();
		assertEquals(UserStatus.student, new ProfileManager(profile).getProfile().getStatus());
		profile.findViewById(R.id.buttonOkay).performClick();
		assertEquals(MainpageActivity.class.getName(), next(profile));
	}

	@Test
	public void pastTheExpiryDateTheStartEndsInTheUpdateToast() throws Exception {
		// A stored status and a viewed changelog version make this a repeat start. It finishes
		// with no next screen, leaving only the update toast.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user.status.name", "pupil").putInt("CHANGELOG_VERSION_VIEWED", 1).commit();
		StartScreenActivity start = start();
		assertTrue(start.isFinishing());
		assertNull(next(start));
		assertEquals("Please update to the latest Version.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aHintThatIsNotToBeShownAgainStaysAway() {
		MainpageActivity home = Robolectric.setupActivity(MainpageActivity.class);
		TimetableConfiguration settings = new TimetableConfiguration(home);
		String[] ids = { "hint_screenshot", "hint_translation", "hint_bug", "hint_improvement",
				"hint_menu_on_mainpage", "hint_export_data", "hint_timtable_select" };
		// getHint picks one of the seven ids. The negative button marks that hint as shown, so
		// exactly one id reads as shown before the loop marks all seven. After that getHint has
		// nothing left and returns null.
		AlertDialog hint = new HintManager(home).getHint();
		hint.show();
		assertEquals(home.getString(R.string.did_you_know_), shadowOf(hint).getTitle());
		hint.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		int marked = 0;
		for (String id : ids) {
			marked += settings.wasHintShown(id) ? 1 : 0;
			settings.setHintAsShown(id);
		}
		assertEquals(1, marked);
		assertNull(new HintManager(home).getHint());
	}

	@Test
	public void theHomeScreenOpensEveryPartAndSwitchesTheTimetable() {
		MainpageActivity home = Robolectric.setupActivity(MainpageActivity.class);
		// The subtitle is the full date with a leading space.
		assertEquals(" " + DateFormat.getDateInstance(DateFormat.FULL).format(new Date()),
				home.getSupportActionBar().getSubtitle());
		TextView footer = (TextView) home.findViewById(R.id.mainpage_footer_text);
		TimetableManager tm = new TimetableManager(home);
		assertEquals(home.getString(R.string.active_timetable) + " " + tm.getActiveTimeTable(home).getName(),
				footer.getText().toString());

		GridView grid = (GridView) home.findViewById(R.id.grid);
		List<Class<?>> screens = Arrays.<Class<?>> asList(LessonTablePlus.class, LessonWeek.class, ExamActivity.class,
				TaskActivity.class, BaseListActivity.class, SettingsOverview.class);
		// Tile positions 0 to 5 start the six screens in the order of the list above.
		for (int tile = 0; tile < screens.size(); tile++) {
			grid.performItemClick(null, tile, grid.getItemIdAtPosition(tile));
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens.get(tile).getName(), intent.getComponent().getClassName());
		}

		// A second timetable is saved so the picker has a row 1. Picking it stores its id as
		// active and rewrites the footer text.
		Timetable other = new Timetable();
		other.setName("Other");
		tm.save(other);
		footer.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		assertEquals(other.getId().longValue(), new TimetableConfiguration(home).getActiveTimetableID());
		assertEquals(home.getString(R.string.active_timetable) + " Other", footer.getText().toString());

		// Menu item 10 opens the quick-add popup, whose first four children start the four edit
		// screens in the order of adds.
		shadowOf(home).clickMenuItem(10);
		PopupWindow quick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) quick.getContentView();
		Class<?>[] adds = { LessonEdit.class, TaskEditActivity.class, ExamEditActivity.class, HolidayEdit.class };
		for (int i = 0; i < adds.length; i++) {
			items.getChildAt(i).performClick();
			assertEquals(adds[i].getName(), next(home));
		}
	}

	@Test
	public void theMenuSendsFeedbackAndOpensThePagesTheStoreAndAbout() {
		MainpageActivity home = Robolectric.setupActivity(MainpageActivity.class);
		// Item 1 asks first. Its OK button leads to a chooser wrapping a send intent, which is
		// read after the looper idles.
		shadowOf(home).clickMenuItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		List<String> pages = new ArrayList<String>();
		// Items 2, 3 and 5 each start a view intent. Their data strings are compared in order: a
		// social page, the store search for the package, and the translation site.
		for (int item : new int[] { 2, 3, 5 }) {
			shadowOf(home).clickMenuItem(item);
			pages.add(shadowOf(home).getNextStartedActivity().getDataString());
		}
		assertEquals(Arrays.asList("https://www.facebook.com/ExamplePage", "market://search?q=pname:tobi.tools.timetable",
				"http://translate.app.example"), pages);

		// Item 4 starts About, whose content view's first child shows the hello string.
		shadowOf(home).clickMenuItem(4);
		assertEquals(AboutActivity.class.getName(), next(home));
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.hello), text.getText().toString());
	}

	@Test
	public void theSettingsOpenTheListsThePreferencesImportExportAndTheProfile() {
		// Every preference that carries an intent is clicked in list order. Expected:
		// BaseListActivity with list types 1 to 9, then the timetable preferences, import/export
		// and the profile.
		PreferenceActivity settings = Robolectric.setupActivity(SettingsOverview.class);
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.preference.Preference preference = (android.preference.Preference) adapter.getItem(i);
			if (preference.getIntent() != null) {
				list.performItemClick(null, i, i);
				Intent intent = shadowOf(settings).getNextStartedActivity();
				// A list_type extra is appended to the class name, so the second entry reads
				// deluxe.timetable.activities.BaseListActivity2.
				opened.add(intent.getComponent().getShortClassName()
						+ (intent.hasExtra("list_type") ? intent.getIntExtra("list_type", 0) : ""));
			}
		}
		List<String> expected = new ArrayList<String>();
		for (int type = 1; type <= 9; type++) {
			expected.add(BaseListActivity.class.getName() + type);
		}
		expected.addAll(Arrays.asList(PreferencesTimeTable.class.getName(), ImportExportActvity.class.getName(),
				ProfileEditActivity.class.getName()));
		assertEquals(expected, opened);
	}

	@Test
	public void plusInfoOpensTheStoreOrTellsThereIsNone() {
		PlusInfo plus = Robolectric.setupActivity(PlusInfo.class);
		// With activity checking off, the click is just recorded as the store intent.
		// checkActivities(true) makes an unresolvable intent throw, so the second click ends in
		// the fallback toast instead.
		plus.findViewById(R.id.buttonGotoPlus).performClick();
		assertEquals("market://details?id=com.example.timetable", shadowOf(plus).getNextStartedActivity().getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		plus.findViewById(R.id.buttonGotoPlus).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("seems as if you got no valid marked on your phone?", ShadowToast.getTextOfLatestToast());
	}
}
