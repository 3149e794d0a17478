/*
 * Provides a screen for creating or editing one holiday: a name field plus two buttons that open
 * date pickers for the first and last day. onCreate loads the holiday named by the "HOLIDAY"
 * extra, or starts a new one at the current time. The date listeners and onPause copy the typed
 * name into the holiday so that updateDisplay, which rewrites every widget from it, does not lose
 * the name. Saving requires a non-empty name and closes the screen after a successful write.
 */
package deluxe.timetable.entity.holiday;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import deluxe.timetable.database.Holiday;
import deluxe.timetable.tool.Tools;

import java.text.DateFormat;
import java.text.Format;
import java.util.Calendar;

import tobi.tools.timetable.R;

public class HolidayEdit extends Activity
{
	/**
	 * Full-style locale date format used for both button labels.
	 */
	private Format format = DateFormat.getDateInstance(DateFormat.FULL);

	private EditText nameInput;
	private Button fromButton;
	private Button toButton;

	/**
	 * Working copy shown in the form; replaced by the stored row when an id is passed in.
	 */
	private Holiday holiday = new Holiday();
	private HolidayManager hManager;

	/**
	 * Dialog ids handed to showDialog and resolved in onCreateDialog.
	 */
	protected static final int DATE_DIALOG_ID_FROM = 1;
	protected static final int DATE_DIALOG_ID_TO = 2;

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.holyday_edit);

		setTitle(R.string.holiday_edit_title);

		hManager = new HolidayManager(getApplicationContext());

		Bundle extras = getIntent().getExtras();

		if (extras != null)
		{
			// The list screen passes the id under HOLIDAY when editing; creating passes no extras.
			long id = extras.getLong("HOLIDAY");
			holiday = hManager.fetch(id);
		}
		else
		{
			// default start is now
			holiday.setMicroTimeFrom(Calendar.getInstance().getTimeInMillis());
		}

		this.nameInput = (EditText) findViewById(R.id.holidayName);

		fromButton = (Button) findViewById(R.id.holydaybutton1);
		fromButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				showDialog(DATE_DIALOG_ID_FROM);
			}
		});

		toButton = (Button) findViewById(R.id.holydaybutton2);
		toButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				showDialog(DATE_DIALOG_ID_TO);
			}
		});

		// add a click listener to the button
		Button holydaySaveButton = (Button) findViewById(R.id.holydayButtonSave);
		holydaySaveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				saveState();
			}
		});

		super.onCreate(savedInstanceState);
	}

	protected final void saveState()
	{
		holiday.setName(nameInput.getText().toString().trim());

		// The name is trimmed first, so input of only spaces counts as empty and just shows the
		// no-name toast.
		if (holiday.getName().length() > 0)
		{
			// create a global id if needed
			if (holiday.getGlobalId() == null)
			{
				holiday.setGlobalId(hManager.getCreateGlobalId());
			}

			// save to the db
			if (hManager.getSession().insertOrReplace(holiday) > 0)
			{
				// close the activity
				Tools.longToast(getString(R.string.holiday_s_created_successfully_, holiday.getName()),
						getApplicationContext());
				// Finishing happens only after a positive row id, so the screen stays open if the
				// write reports no row.
				this.finish();
			}
		}
		else
		{
			Tools.longToast(getString(R.string.holiday_no_name_message), getApplicationContext());
		}

	}

	@Override
	protected final void onResume()
	{
		// Runs on first display and on every return, redrawing the name and both date labels from
		// the holiday object.
		updateDisplay();
		super.onResume();
	}

	@Override
	protected final void onPause()
	{
		// keeps the typed name for updateDisplay in onResume
		holiday.setName(nameInput.getText().toString().trim());
		super.onPause();
	}

	private void updateDisplay()
	{
		nameInput.setText(holiday.getName());

		// check if "to" is before "from" and if adjust it
		if (holiday.getFrom().after(holiday.getTo()))
		{
			// If the start lies after the end, the end is moved to the start instant. For example,
			// from 12 May and to 10 May gives to 12 May at the start's time of day, not
			// 23:59:59.999.
			holiday.setMicroTimeTo(holiday.getFrom().getTimeInMillis());
		}

		fromButton.setText(format.format(holiday.getFrom().getTime()));
		toButton.setText(format.format(holiday.getTo().getTime()));
	}

	// the listeners for updateing the display when a date is selected
	private DatePickerDialog.OnDateSetListener mFromDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// to get the microtime out of the date i need a date/calendar object to use
			Calendar from = Calendar.getInstance();
			// The start is set to midnight of the chosen day.
			from.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

			holiday.setMicroTimeFrom(from.getTimeInMillis());
			// Stored before updateDisplay, which overwrites the field from holiday.getName().
			holiday.setName(nameInput.getText().toString().trim());

			updateDisplay();

		}
	};

	private DatePickerDialog.OnDateSetListener mToDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// to get the microtime out of the date i need a date/calendar object to use
			Calendar to = Calendar.getInstance();
			// the last day counts until its end
			to.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
			// Calendar.set(year, month, day, hour, minute, second) leaves the milliseconds
			// untouched, so they are set to 999 separately.
			to.set(Calendar.MILLISECOND, 999);

			holiday.setMicroTimeTo(to.getTimeInMillis());
			holiday.setName(nameInput.getText().toString().trim());

			updateDisplay();
		}
	};

	@Override
	protected final Dialog onCreateDialog(int id)
	{
		DatePickerDialog dialog = null;
		Calendar date;
		// Each picker opens on the holiday's current from or to date; any other id yields null.
		switch (id)
		{
		case DATE_DIALOG_ID_FROM:
			date = holiday.getFrom();
			dialog = new DatePickerDialog(this, mFromDateSetListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
					date.get(Calendar.DAY_OF_MONTH));
			break;
		case DATE_DIALOG_ID_TO:
			date = holiday.getTo();
			dialog = new DatePickerDialog(this, mToDateSetListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
					date.get(Calendar.DAY_OF_MONTH));
			break;
		}

		return dialog;
	}
}
