package deluxe.timetable.entity.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.database.Holiday;
import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class HolidayEditTest {

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	private static void pick(HolidayEdit activity, int button, int day) {
		activity.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2030, Calendar.JULY, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aHolidayIsSavedWithItsNameAndDatesAndNotWithoutAName() {
		HolidayEdit activity = Robolectric.setupActivity(HolidayEdit.class);
		activity.findViewById(R.id.holydayButtonSave).performClick();
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.holidayName)).setText("Summer");
		pick(activity, R.id.holydaybutton1, 10);
		pick(activity, R.id.holydaybutton2, 20);
		activity.findViewById(R.id.holydayButtonSave).performClick();
		assertTrue(activity.isFinishing());

		Holiday h = new HolidayManager(RuntimeEnvironment.getApplication()).fetchAll().get(0);
		assertEquals("Summer", h.getName());
		assertEquals(10, h.getFrom().get(Calendar.DAY_OF_MONTH));
		assertEquals(20, h.getTo().get(Calendar.DAY_OF_MONTH));
	}
}
