/*
 * Checks that the first row of four adapter-backed screens has text with luminance under 0.5.
 * assertReadable asks each adapter for row 0, so each list needs at least one entry. Before any
 * screen opens, the test therefore resets the database, saves a subject, mounts external storage
 * and creates an empty backup.json in the app directory.
 */
package deluxe.timetable;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import deluxe.timetable.database.Subject;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.notes.TaskEditActivity;
import deluxe.timetable.serialization.ImportSelection;
import deluxe.timetable.widget.AppwidgetConfigBig;
import deluxe.timetable.widget.AppwidgetConfigSmall;
import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class ReadableListsTest {

	/** The first row of the screen's list or spinner shows dark text on the light screen. */
	private static void assertReadable(Class<? extends Activity> screen, int listId) {
		// Every screen gets the same intent with appwidget id 1, which the two widget config
		// screens are opened with.
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		// getView with no recycled view builds row 0 fresh. text1 is the id used by the platform's
		// simple row layouts, so a row layout without it gives null here.
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		int color = row.getCurrentTextColor();
		// Color.luminance is 0 for black and 1 for white. The failure message names the screen and
		// the colour in hex, e.g. ff000000 for black.
		assertTrue(screen.getSimpleName() + " #" + Integer.toHexString(color), Color.luminance(color) < 0.5f);
	}

	@Test
	public void theListsOnTheLightScreensShowDarkText() throws Exception {
		TestDatabase.reset();
		Context context = RuntimeEnvironment.getApplication();
		Subject maths = new SubjectManager(context).createNewSubject();
		maths.setName("Maths");
		new SubjectManager(context).save(maths);
		// Storage is marked as mounted before the directory is looked up and the backup file is
		// created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new TimetableConfiguration(context).getDirectory();
		dir.mkdirs();
		new File(dir, "backup.json").createNewFile();

		assertReadable(AppwidgetConfigBig.class, R.id.widget_timetablespinner);
		assertReadable(AppwidgetConfigSmall.class, R.id.widget_timetablespinner);
		assertReadable(ImportSelection.class, R.id.importlist);
		assertReadable(TaskEditActivity.class, R.id.TitleSpinner);
	}
}
