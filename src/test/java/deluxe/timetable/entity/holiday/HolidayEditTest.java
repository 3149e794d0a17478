/*
 * Drives the holiday editor through Robolectric and checks what reaches the database and the
 * screens that read it back. Each test starts from an emptied database, sets dates through the
 * pick helper and then saves. The first test checks that a nameless holiday is refused and that a
 * named one keeps its name and both days. The second saves a holiday ending today and reads it
 * back through the manager, the holiday list, the toast shown on a tap, and a selectable list that
 * returns the picked id.
 */
package deluxe.timetable.entity.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.activities.BaseListActivity;
import deluxe.timetable.database.Holiday;
import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class HolidayEditTest {

	@Before
	public void setUp() throws Exception {
		// Clears the stored data, so fetchAll().get(0) below can only be the holiday this test
		// saved.
		TestDatabase.reset();
	}

	/**
	 * Sets one of the two date buttons the way a user would: the click opens a DatePickerDialog,
	 * the date is set on it, and its positive button confirms. Idling the main looper afterwards
	 * runs anything the dialog posted, so the button and the chosen date are current when the
	 * caller goes on.
	 */
	private static void pick(HolidayEdit activity, int button, Calendar day) {
		activity.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aHolidayIsSavedWithItsNameAndDatesAndNotWithoutAName() {
		ActivityController<HolidayEdit> controller = Robolectric.buildActivity(HolidayEdit.class).setup();
		HolidayEdit activity = controller.get();
		// With the name field still empty, save must leave the editor open.
		activity.findViewById(R.id.holydayButtonSave).performClick();
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.holidayName)).setText("Summer");
		// the name typed stays while the user is away
		controller.pause().resume();
		pick(activity, R.id.holydaybutton1, new GregorianCalendar(2030, Calendar.JULY, 10));
		pick(activity, R.id.holydaybutton2, new GregorianCalendar(2030, Calendar.JULY, 20));
		activity.findViewById(R.id.holydayButtonSave).performClick();
		assertTrue(activity.isFinishing());

		Holiday h = new HolidayManager(RuntimeEnvironment.getApplication()).fetchAll().get(0);
		assertEquals("Summer", h.getName());
		// Only the day of month is checked; year and month were fixed by the dates picked above.
		assertEquals(10, h.getFrom().get(Calendar.DAY_OF_MONTH));
		assertEquals(20, h.getTo().get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void theLastDayChosenIsAHolidayDayThroughout() {
		// three days that end today
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DATE, -2);
		HolidayEdit activity = Robolectric.setupActivity(HolidayEdit.class);
		((EditText) activity.findViewById(R.id.holidayName)).setText("Winter");
		pick(activity, R.id.holydaybutton1, first);
		pick(activity, R.id.holydaybutton2, Calendar.getInstance());
		activity.findViewById(R.id.holydayButtonSave).performClick();

		// auto-mute asks the manager for today
		assertEquals("Winter", new HolidayManager(activity).isHolyday(Calendar.getInstance()).getName());
		Intent intent = new Intent(activity, BaseListActivity.class)
				.putExtra(BaseListActivity.KEY_LISTTYPE, BaseListActivity.KEY_HOLIDAY_LIST);
		ListView list = (ListView) Robolectric.buildActivity(BaseListActivity.class, intent).setup().get()
				.findViewById(android.R.id.list);
		ShadowLooper.idleMainLooper();
		// Giving the list a 480x800 layout makes it create its row views; getChildAt(0) needs that
		// row.
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(0);
		// Today minus two up to today counts as three days, so both end days are included in the
		// count.
		assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().contains("(3 days)"));
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		ShadowLooper.idleMainLooper();
		// The last day is today, so zero days remain and the holiday is still running.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("0 days left until the end of Winter"));

		// a list opened to pick a holiday hands it back
		BaseListActivity picker = Robolectric.buildActivity(BaseListActivity.class,
				new Intent(intent).putExtra("selectable", true)).setup().get();
		ShadowLooper.idleMainLooper();
		list = (ListView) picker.findViewById(android.R.id.list);
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		// The result carries the tapped row's item id under "holiday_id"; -1 is only the default
		// for a missing extra.
		assertEquals(list.getItemIdAtPosition(0), shadowOf(picker).getResultIntent().getLongExtra("holiday_id", -1));
	}
}
