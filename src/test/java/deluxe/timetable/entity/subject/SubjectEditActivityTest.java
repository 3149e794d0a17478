/*
 * Checks the subject editor: typed names, choosing a colour from the swatches of colours already
 * in use, and making it darker or lighter before saving. Every save goes through the save helper,
 * which requires RESULT_OK and reloads the subject by the id the editor returns. The editor is
 * reopened on the saved id to show that later saves change the same row. A second test checks that
 * the older list screen lists stored subjects.
 */
package deluxe.timetable.entity.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.database.Subject;
import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class SubjectEditActivityTest {

	private SubjectManager sm;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		sm = new SubjectManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Converts an ARGB colour to hue, saturation and value; the tests compare index 2, the value,
	 * to tell darker from lighter.
	 */
	private static float[] hsv(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return hsv;
	}

	@Test
	public void aSubjectGetsItsNamesAndAColourFromTheSwatchesDialogAndShades() {
		Subject used = sm.createNewSubject();
		used.setName("Art");
		// Saving Art with this colour makes it the one swatch the editor offers below.
		used.setColor(0xFF4080C0);
		sm.save(used);

		ActivityController<SubjectEditActivity> controller = Robolectric.buildActivity(SubjectEditActivity.class).setup();
		SubjectEditActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.subjectName)).setText(" Maths ");
		((EditText) activity.findViewById(R.id.subjectNameShort)).setText("Ma");
		// the names typed and the swatches stay as they are while the user is away
		controller.pause().resume();
		ViewGroup swatches = (ViewGroup) activity.findViewById(R.id.chosencolors);
		// One swatch row for the one colour in use.
		assertEquals(1, swatches.getChildCount());
		((ViewGroup) swatches.getChildAt(0)).getChildAt(0).performClick();

		activity.findViewById(R.id.button_darker).performClick();
		Subject saved = save(activity);
		// The spaces around " Maths " are trimmed on save.
		assertEquals("Maths", saved.getName());
		assertEquals("Ma", saved.getShortName());
		int darker = saved.getColor();
		// The darker button lowers the HSV value below that of the swatch that was picked.
		assertTrue(hsv(darker)[2] < hsv(0xFF4080C0)[2]);

		activity = Robolectric.buildActivity(SubjectEditActivity.class,
				activity.getIntent().putExtra("subject_id", saved.getId())).setup().get();
		activity.findViewById(R.id.button_lighter).performClick();
		activity.findViewById(R.id.button_lighter).performClick();
		// Two lighter steps from the darker colour end up brighter than it.
		assertTrue(hsv(save(activity).getColor())[2] > hsv(darker)[2]);

		activity = Robolectric.buildActivity(SubjectEditActivity.class,
				activity.getIntent().putExtra("subject_id", saved.getId())).setup().get();
		activity.findViewById(R.id.button_opencolordialog).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Art and Maths are the only rows, so confirming the colour dialog adds none.
		assertEquals(1, sm.fetchAll().size() - 1);
		// The same id means the reopened editor updated Maths instead of inserting a copy.
		assertEquals(saved.getId(), save(activity).getId());
	}

	/**
	 * Clicks save, requires RESULT_OK, and reloads the subject named by the "subject_id" extra of
	 * the result.
	 */
	private Subject save(SubjectEditActivity activity) {
		activity.findViewById(R.id.buttonSaveSubject).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return sm.fetch(shadowOf(activity).getResultIntent().getLongExtra("subject_id", -1));
	}

	@Test
	public void theOldSubjectListShowsTheSubjects() {
		Subject s = sm.createNewSubject();
		s.setName("Biology");
		s.setColor(Color.GREEN);
		sm.save(s);
		SubjectListActivity activity = Robolectric.setupActivity(SubjectListActivity.class);
		ListView list = activity.getListView();
		assertEquals(1, list.getAdapter().getCount());
		// The list's item id is the subject's database id.
		assertEquals(s.getId().longValue(), list.getAdapter().getItemId(0));
	}
}
