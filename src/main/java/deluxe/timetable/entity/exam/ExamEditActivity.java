/*
 * Edits one exam in a form. onCreate loads or creates the exam in the static mExam, wires buttons
 * to list pickers and date and time dialogs, and fills the fields from a stored exam. Picker
 * results come back through onActivityResult and go straight into mExam. Typed grade, weight, note
 * and the group flag reach mExam only in saveState, when the save menu item is chosen. After a
 * save, an exam that is not over offers a calendar entry, then endActivity swaps in a fresh exam
 * and finishes. The nested date and time fragments read and change that same static mExam.
 */
package deluxe.timetable.entity.exam;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.activities.BaseListActivity;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.database.ExamType;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.examtype.ExamTypeManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.tool.ColorManager;
import deluxe.timetable.tool.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tobi.tools.timetable.R;

public class ExamEditActivity extends SherlockFragmentActivity {


	private static final String TAG = "Exam Editor";
	/**
	 * the exam currently cached in memory - either new, or one loaded from the bundle or an intent at
	 * the start of the activity
	 */
	private static Exam mExam;
	private EditText mGrade;
	private EditText mWeight;
	/**
	 * Static, like mPickTime, because the static updateDayTime sets their labels when called from
	 * the nested picker fragments.
	 */
	private static Button mPickDay;
	private static Button mPickTime;
	private CheckBox mGroupCheckbox;
	private Button mSubjectSelect;
	private Button mExamGroupSelect;
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so each must
	 * differ from the others.
	 */
	private final int EDIT_EXAM_GROUP = 2;
	private final int SELECT_SUBJECT = 1;
	protected static final int SELECT_EXAMTYPE = 3;
	protected static final int SELECT_TIMETABLE = 5;
	private static final int MENU_SAVE = 7;
	private ExamManager examManager;
	private Button mExamTypeSelect;
	private Button examNoteButton;
	private EditText examNote;
	private CheckBox passedCheckbox;
	private Button mExamScheduleSelect;



	/** the key that is used for the bundle, resulting in an exam id */
	public static String KEY_EXAMID = "exam_id_instance";
	/**
	 * Gives the student flag, which picks the weighting label, and the active timetable id that
	 * new exams are bound to.
	 */
	private TimetableConfiguration settings;
	@Override
	protected final void  onCreate(final Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		
		// initialise UI
		setContentView(R.layout.exam_edit);

		
		// settings and examManager must exist before loadExam, which fetches through examManager
		// and reads the active timetable id when it creates an exam.
		settings = new TimetableConfiguration(this);
		examManager = new ExamManager(getApplicationContext());
		getSupportActionBar().setTitle(R.string.exam_exit_title);

		// Must run before updateDayTime and populateFields, which both read mExam.
		loadExam(savedInstanceState);

		mGrade = (EditText) findViewById(R.id.examGrade);
		mWeight = (EditText) findViewById(R.id.examWeight);
		
		// In non-student mode the weight row shows the weighting label instead.
		if (!settings.isStudent())
		{
			TextView outputText = (TextView) findViewById(R.id.TextViewCP);
			outputText.setText(R.string.exam_weighting_label_);
		}
		
		mPickDay = (Button) findViewById(R.id.examDayPicker);
		mPickTime = (Button) findViewById(R.id.examTimePicker);
		// The two picker buttons must already be assigned here, since updateDayTime writes their
		// text.
		updateDayTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mExam.getTimeMillis());
		mPickDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fragment takes its initial date from mExam and writes the picked date back
				// to it.
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});
		
		mPickTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new TimePickerFragment();
				newFragment.show(getSupportFragmentManager(), "timePicker");	
			}
		});
		
		mGroupCheckbox = (CheckBox) findViewById(R.id.checkBoxGroupEnabled);
		// Enables the group button only while the box is checked. saveState clears the group id if
		// the box is unchecked at save time.
		mGroupCheckbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mGroupCheckbox.isChecked())
				{
					mExamGroupSelect.setEnabled(true);
				}
				else mExamGroupSelect.setEnabled(false);
				
			}
		});


		mExamGroupSelect = (Button) findViewById(R.id.buttonEditExamGroup);
		mExamGroupSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			// start a general list activity showing the exam groups
			public void onClick(View v) {
				// Opens the generic list as a selectable exam-group list. The chosen id comes back
				// to onActivityResult with request code EDIT_EXAM_GROUP.
				Intent setExamGroup = new Intent(getApplicationContext(), BaseListActivity.class);
				setExamGroup.putExtra(BaseListActivity.KEY_LISTTYPE, BaseListActivity.KEY_EXAMGROUP_LIST);
				setExamGroup.putExtra(BaseListActivity.KEY_SELECTABLE, true);
				startActivityForResult(setExamGroup, EDIT_EXAM_GROUP);
			}
		});
		
		examNoteButton = (Button) findViewById(R.id.buttonAddExamNote);
		examNote = (EditText) findViewById(R.id.exam_note);
		examNoteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleComment();
				
			}
		});
		
		// setUpSelectors must come first, because populateFields writes into the selector buttons
		// and the passed checkbox it assigns.
		setUpSelectors();
		populateFields();
	}


	/**
	 * Looks for an id in the saved state first, then in the intent extras, and creates a new exam
	 * when nothing was loaded. Because mExam is static, an exam left over from an earlier instance
	 * is kept only when the activity is recreated (savedInstanceState set) without an id.
	 */
	private void loadExam(Bundle savedInstanceState) {
		// verify if there was already a state before
		Long mExamID = null;

		if (savedInstanceState == null)
		{
			mExamID = null;
		}
			else
			{
				// getSerializable gives null when the key is absent, so a recreated activity
				// without an id falls through to the intent.
				mExamID = 
						(Long) savedInstanceState.getSerializable(KEY_EXAMID);
			}
			

		// if we got no valid exam id from the instance bundle, try intent
		if (mExamID == null)
		{
			Log.d(TAG, "there was no saved instance, checking intent");

			Bundle extras = getIntent().getExtras();
			// getLong returns 0 when extras exist but lack the key, so mExamID is then 0 rather
			// than null. If fetch finds nothing for it, the check below creates a new exam.
			mExamID = extras != null
					? extras.getLong(KEY_EXAMID)
					: null;
		}
		// if there was a valid id, load object
		if (mExamID != null)
		{
			Log.d(TAG, "loading exam - rowID: " + mExamID);
			mExam = examManager.fetch(mExamID);
		}
		// if object is stil null, or a fresh start brought no id, create a new exam object
		if (mExam == null || (mExamID == null && savedInstanceState == null))
		{
			mExam = examManager.createNewExam(settings.getActiveTimetableID());
		}
		assert (mExam != null);
	}
	/**
	 * Wires the subject, exam type and schedule buttons, each opening the list screen with its own
	 * list type and request code, plus the passed checkbox.
	 */
	private void setUpSelectors() {
		mSubjectSelect = (Button) findViewById(R.id.buttonSubjectSelect);
		mSubjectSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			// start a general list activity showing the subjects
			public void onClick(View v) {
				Intent setSubject = new Intent(getApplicationContext(), BaseListActivity.class);
				setSubject.putExtra(BaseListActivity.KEY_LISTTYPE, BaseListActivity.KEY_SUBJECT_LIST);
				setSubject.putExtra(BaseListActivity.KEY_SELECTABLE, true);
				startActivityForResult(setSubject, SELECT_SUBJECT);
			}
		});

		mExamTypeSelect = (Button) findViewById(R.id.buttonExamType);
		mExamTypeSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			// start a general list activity showing the exam types
			public void onClick(View v) {
				Intent setExamType = new Intent(getApplicationContext(), BaseListActivity.class);
				setExamType.putExtra(BaseListActivity.KEY_LISTTYPE, BaseListActivity.KEY_EXAMTYPE_LIST);
				setExamType.putExtra(BaseListActivity.KEY_SELECTABLE, true);
				startActivityForResult(setExamType, SELECT_EXAMTYPE);
			}
		});
		mExamScheduleSelect = (Button) findViewById(R.id.buttonSchedule);
		mExamScheduleSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			// start a general list activity showing the schedules
			public void onClick(View v) {
				Intent setSchedule = new Intent(getApplicationContext(), BaseListActivity.class);
				setSchedule.putExtra(BaseListActivity.KEY_LISTTYPE, BaseListActivity.KEY_TIMETABLE_LIST);
				setSchedule.putExtra(BaseListActivity.KEY_SELECTABLE, true);
				startActivityForResult(setSchedule, SELECT_TIMETABLE);
				
			}
		});
		passedCheckbox = (CheckBox) findViewById(R.id.exam_passed_checkbox);
		// Unlike the grade, the passed flag is written to mExam at once. While it is checked, the
		// grade row is hidden.
		passedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final TableRow tr = (TableRow) findViewById(R.id.exam_grade_row);
                mExam.setPassed(isChecked);

				if (isChecked)
				{
					tr.setVisibility(View.GONE);
				}
				else
				{
					tr.setVisibility(View.VISIBLE);
				
				}
				
			}
		});
	}

	@Override
	protected final void onResume(){
		super.onResume();

	}
	
	/**
	 * Each RESULT_OK branch reads the picked id from the extras, fetches the entity, and only if
	 * it exists stores it in mExam and relabels the button. Because of the fall-throughs, an exam
	 * type result also runs the schedule and group blocks on the same extras, where a missing key
	 * reads as 0.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data){
		switch(requestCode){
		
		case SELECT_SUBJECT:
			if (resultCode == RESULT_OK)
		{
				
			long id = data.getExtras().getLong("key_subject_id");

			Log.d(TAG, "selected subject id is " + id);
			//check and if the id is o.k. we set the textbutton with the subject
			SubjectManager sm = new SubjectManager(getApplicationContext());
			
			Subject s = sm.fetch(id);
			// Only an existing subject is applied. The button takes the subject colour, and its
			// text colour is chosen by ColorManager from that background.
			if (s != null)
			{
				mExam.setSubjectId(id);

				mSubjectSelect.setText(s.getName());
				mSubjectSelect.setBackgroundColor(s.getColor());
				mSubjectSelect.setTextColor(ColorManager.getTextColorAccordingToBG(s.getColor()));
				
			}
			else Log.d("ExamEdit", "subject was null");
		}
			// call parent
			super.onActivityResult(requestCode, resultCode, data);
			break;


			case SELECT_EXAMTYPE:
				
				
				if (resultCode == RESULT_OK)
				{
					
				long id = data.getExtras().getLong("exam_type_id");

				ExamTypeManager etm = new ExamTypeManager(getApplicationContext());
				ExamType e = etm.fetch(id);
				if (e != null)
				{
					// The exam type is stored as an object, while subject, timetable and group are
					// stored by id.
					mExam.setExamType(e);
					
					mExamTypeSelect.setText(e.getName());
				}
				else Log.d("ExamEdit", "subject was null");
				}
				
				// no break: continues with the schedule and exam group handling
					
			case SELECT_TIMETABLE:
				if (resultCode == RESULT_OK)
				{
					
				long id = data.getExtras().getLong("schedule_id");

				TimetableManager tm = new TimetableManager(getApplicationContext());
				Timetable tt = tm.fetch(id);
				if (tt != null)
				{
					mExam.setTimetableId(id);
					
					mExamScheduleSelect.setText(tt.getName());
				}
				else Log.d("ExamEdit", "schedule was null");
				}
				
				// no break: continues with the exam group handling

		case EDIT_EXAM_GROUP:
			if (resultCode == RESULT_OK)
			{

				// ExamGroupListFragment puts the clicked id under this key before it finishes.
				long id = data.getExtras().getLong(ExamGroupListFragment.KEY_EXAMGROUP_ID);

				ExamGroup group = examManager.fetchExamGroup(id);
				if (group != null)
				{
					mExam.setGroupId(group.getId());
					mExamGroupSelect.setText(group.getName());
				}

			}
			
			
			// call parent
			super.onActivityResult(requestCode, resultCode, data);
				break;
			
			default:
				// call parent
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}

	/**
	 * One-way: it hides the add-note button and shows the note field, and nothing here shows the
	 * button again.
	 */
	protected final void toggleComment() {
		examNoteButton.setVisibility(View.GONE);
		examNote.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Fills the fields only for an exam that is already stored (id > 0); a new exam keeps the
	 * layout defaults. This runs once in onCreate; pickers set their buttons in onActivityResult,
	 * so typed grade, weight and note stay on return.
	 */
	private void populateFields() {
		
		

		Log.d(TAG, "populateFields()");
		if (mExam != null)
		{
			if (mExam.getId() != null && mExam.getId() > 0)
			{
				// A negative grade means no grade. saveState stores -1 for an empty or unparseable
				// field, so such an exam leaves the field blank.
				if (mExam.getGrade() >= 0F)
				{
					mGrade.setText(""+mExam.getGrade());
				}
				mWeight.setText(""+mExam.getWeight());
				
				Subject subject = mExam.getSubject();
								
				if (subject != null)
				{
					mSubjectSelect.setText(subject.getName());
				
				}
				updateDayTime();
				// A group id of 0 or less means no group, and saveState writes -1 when the box is
				// unchecked.
				if (mExam.getGroupId() > 0)
				{
					ExamGroup group = examManager.fetchExamGroup(mExam.getGroupId());
					if (group != null)
					{
						mExamGroupSelect.setText(group.getName());
						// setChecked does not fire the OnClickListener above, so the group
						// button's enabled state is not changed here.
						mGroupCheckbox.setChecked(true);
					}
				}
				
				String note = mExam.getNote();
				// A stored note opens the note field at once.
				if (note != null && note.length() > 0)
				{
					examNote.setText(note);
					toggleComment();
				}
				if (mExam.getExamType() != null)
				{
					mExamTypeSelect.setText(mExam.getExamType().getName());
				}
				
				// The box is checked only for a passed exam without a grade, which agrees with the
				// listener hiding the grade row.
				if (mExam.getPassed() && mExam.getGrade() < 0)
				{
					passedCheckbox.setChecked(true);
				}
				else
				{
					passedCheckbox.setChecked(false);
				}

				if (mExam.getTimetableId() > 0)
				{
					TimetableManager ttm = new TimetableManager(getApplicationContext());
					// The fetch result is used without a null check, so this expects the stored
					// timetable id to exist.
					mExamScheduleSelect.setText(ttm.fetch(mExam.getTimetableId()).getName());
				}
				
				
			}
		}
		
	}
	/**
	 * Formats mExam's time with German-locale patterns: a weekday name followed by day.month.year
	 * with two-digit day and month, and a 24-hour hour:minute time. mExam and both buttons must be
	 * set before it is called.
	 */
	private static void updateDayTime(){
		Log.d(TAG, "update day and time");

		Date d1 = new Date(mExam.getTimeMillis());
		SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE', 'dd.MM.yyyy", Locale.GERMANY);
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH':'mm", Locale.GERMANY);
		
		mPickTime.setText(timeFormatter.format(d1));
		mPickDay.setText(dateFormatter.format(d1));
	}
	/**
	 * Copies the typed fields into mExam, then saves only when a subject is set. It returns false
	 * before layout or without a subject; in that case nothing is stored, though mExam already
	 * holds the new values.
	 */
	private boolean saveState() {
		boolean success = true;
		if (mGrade == null)
		{
			return false;
		}

		Log.d(TAG, "saveState()");

		// first set grade if it is valid
		String sGrade = mGrade.getText().toString().trim();
		// -1 marks no grade and stays if parsing fails. With the comma replaced, "1,7" becomes
		// 1.7, while "abc" ends up as -1.
		float fgrade =-1;
		// only read grade if defined
		if (sGrade.length() > 0)
		{
			// accept a comma as decimal separator
			sGrade = sGrade.replace(",", ".");
			try
			{
				fgrade = Float.parseFloat(sGrade);				
			}
			catch (NumberFormatException e)
			{
				Log.d(TAG, "grade invalid: " + sGrade);
			}
			mExam.setGrade(fgrade);	
		}	
		else
		{
			mExam.setGrade(-1F);
		}
		// set weight independent
		float fWeight = 1F;
		try
		{
			fWeight = Float.parseFloat(mWeight.getText().toString());
		}
		catch(NumberFormatException e)
		{
		}
		mExam.setWeight(fWeight);
		
		// An unchecked box drops the group even if one was picked earlier.
		if (!mGroupCheckbox.isChecked())
		{
			mExam.setGroupId(-1L);
		}
		
		String comment = examNote.getText().toString().trim();
		
		mExam.setNote(comment);

			// A subject is required. Without it, the caller shows the incomplete-exam toast and
			// stays open.
			if (mExam.getSubject() != null)
			{
				examManager.save(mExam);
			}
			else
			{
				success=false;
			}
		

		return success;
	}
	/**
	 * Not cancelable, so the dialog closes only through yes or no. Both end the activity, and yes
	 * first hands the exam to the calendar.
	 */
	private AlertDialog getSaveCalendarAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exam_ask_add_to_calendar)
		       .setCancelable(false)
		       .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   if (mExam != null)
		        	   {
		        		   sendExamToCalendar(mExam);
		        	   }
		        	   else
		        	   {
		        		   Log.d(TAG, "Exam is null");
		        	   }
		        	   endActivity();
		           }
		       })
		       .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                endActivity();
		           }
		       });
		return builder.create();
	}

	/**
	 * Opens a calendar editor with an all-day event at the exam time. The title is the exam label
	 * plus the subject name, and the description adds the note.
	 */
	private void sendExamToCalendar(Exam exam) {

		Log.d(TAG, "creating calendar entry");
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		Log.d(TAG, "null? " + (exam == null));
		Log.d(TAG, exam.getName());
		intent.putExtra("beginTime", exam.getTimeMillis());
		intent.putExtra("allDay", true);
		Log.d(TAG, "creating calendar entry: title");
		// getSubject is used directly. This runs only after saveState succeeded, which needs a
		// subject.
		String title = getString(R.string.exam_)+ " " + exam.getSubject().getName();
		intent.putExtra("title", title);
		intent.putExtra("description", title+"\n"+exam.getNote());
		startActivity(intent);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Clearing first keeps a rebuilt menu from holding two save items.
		menu.clear();
		menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, getString(R.string.save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{

		case MENU_SAVE:
			
			
			// A failed save shows a toast and stays open. A saved exam for which isOver is false
			// asks about the calendar, and any other saved exam finishes at once.
			if (saveState())
			{
				if (!mExam.isOver())
				{
				
					AlertDialog alert = getSaveCalendarAlert();
					alert.show();
				}
				else
				{
					endActivity();
				}
				
			}
			else
			{	
				Tools.longToast(getString(R.string.new_exam_not_complete), getApplicationContext());
			}
				
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Resets the shared static mExam to a new exam on the active timetable, so the finished exam
	 * is not kept for the next instance.
	 */
	private void endActivity()
	{
		mExam = examManager.createNewExam(settings.getActiveTimetableID());
		finish();
	}
	/**
	 * Static fragment with no reference back to the activity, so it works on the exam through the
	 * static mExam.
	 */
	public static class DatePickerFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the exam's date, or the current date, as the default date in the picker
    		Calendar c = Calendar.getInstance();
    		if (mExam.getTimeMillis() != null)
    		{
    			c.setTimeInMillis(mExam.getTimeMillis());
    		}
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Apply the chosen date to the exam
    		Calendar c = Calendar.getInstance();
    		if (mExam.getTimeMillis() != null)
    		{
    			c.setTimeInMillis(mExam.getTimeMillis());
    		}
    		// set(year, month, day) keeps the hour and minute of the stored time. The month is
    		// zero-based, as the picker delivers it.
    		c.set(year, month, day);
    		mExam.setTimeMillis(c.getTimeInMillis());
			updateDayTime();
		}
	}

	public static class TimePickerFragment extends DialogFragment
	implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the exam's time, or the current time, as the default values for the picker

    		Calendar c = Calendar.getInstance();
    		if (mExam.getTimeMillis() != null)
    		{
    			c.setTimeInMillis(mExam.getTimeMillis());
    		}
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(getActivity(), this, hour, minute,
					DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			
    		Calendar c = Calendar.getInstance();
    		if (mExam.getTimeMillis() != null)
    		{
    			c.setTimeInMillis(mExam.getTimeMillis());
    		}
    		// Only hour and minute change. Date, seconds and milliseconds are kept from the stored
    		// time.
    		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
    		c.set(Calendar.MINUTE, minute);
    		mExam.setTimeMillis(c.getTimeInMillis());
			updateDayTime();
		}
	}
}
