/*
 * Lets the user create or edit one task: a new task for the active timetable is made first and
 * swapped for the stored task when a row id above zero arrives. onCreate then finds the views,
 * wires the title radio buttons, and fills the form from the task. The widget listeners write the
 * subject, priority and due date straight into the shared task field. The rest of the form is
 * copied in only when Save is pressed, and the task is stored only if isTaskSetUp accepts it.
 */
package deluxe.timetable.notes;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import deluxe.timetable.activities.BaseActivity;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.TaskDao;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.task.TaskManager;
import deluxe.timetable.tool.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import tobi.tools.timetable.R;

public class TaskEditActivity extends BaseActivity {
	/**
	 * Menu item id; onOptionsItemSelected matches it to run the save.
	 */
	private static final int MENU_SAVE = 7;
	static final int DATE_DIALOG_ID = 100;

	private Spinner mTitleSpinner;
	private Button  mPickDate;
	private TextView mPriorityText;
	private SeekBar mSetPriority;

	private EditText mTitleText;
	private EditText mBodyText;
	
	private RadioButton radioMan;
	private RadioButton radioAuto;
	private RadioButton radioSubject;
	/**
	 * Set true only by the manual-title radio button; for a task with no subject, saveFormIntoNote
	 * uses it to choose the typed title over a generated one.
	 */
	private boolean titleManually = false;
	private String TAG = "TT_NoteEdit";
	private ArrayList<Subject> subjects; 
	private TaskManager taskManager;

	/**
	 * Shared by every listener and by the save path; each widget writes into this object, and the
	 * object is replaced once in onCreate when a stored task is loaded.
	 */
	private Task task;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "creating NoteEdit activity");
		taskManager = new TaskManager(this.getApplicationContext());
		long id = this.getSettings().getActiveTimetableID();
		task = taskManager.createNewTask(id);
		setContentView(R.layout.task_edit);
		
		// Set ActionBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.edit_task);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_unselected_green));
		
		
		// The saved state is checked first and the launching intent's extras second, so the id in
		// saved state wins when both hold one.
		Long mRowId =  (savedInstanceState == null) ? null
				: (Long) savedInstanceState
						.getSerializable(TaskDao.Properties.Id.columnName);
		if (mRowId == null) {
			Bundle extras = getIntent().getExtras();
			// getLong returns 0 when the key is absent, and 0 fails the check below, so the new
			// task created above is kept.
			mRowId = extras != null ? extras.getLong(TaskDao.Properties.Id.columnName)
					: null;

		}
		if (mRowId != null && mRowId > 0) {
			task = taskManager.fetch(mRowId);
		}
		// Order matters: findViews loads the subject list and the date button, the radio listeners
		// must exist before populateFields calls performClick, and updateDisplay needs mPickDate.
		findViews();
		setTitleRadioButtons();
		updateDisplay();
		populateFields();
	}
	/**set radio buttons to choose a title. Set listeners. and shows or hides views*/
	private void setTitleRadioButtons() {
		radioMan = (RadioButton) findViewById(R.id.note_title_man);
		radioAuto = (RadioButton) findViewById(R.id.note_title_auto);
		radioSubject = (RadioButton) findViewById(R.id.note_title_sub);
		radioMan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Setting the subject id to -1 makes saveFormIntoNote skip the subject's name when
				// building the title.
				mTitleSpinner.setVisibility(View.GONE);
				mTitleText.setVisibility(View.VISIBLE);
				task.setSubjectId(-1L);
				titleManually = true;
			}
			
		});
		radioAuto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mTitleSpinner.setVisibility(View.GONE);
				mTitleText.setVisibility(View.GONE);
				task.setSubjectId(-1L);
				titleManually = false;
			}
			
		});
		radioSubject.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mTitleSpinner.setVisibility(View.VISIBLE);
				mTitleText.setVisibility(View.GONE);
				// The subject id is not changed here; it comes from the spinner's selection
				// listener.
				titleManually = false;
			}
			
		});
	}
	/**set up listeners and initialize views*/
	private void findViews() {
		Log.d(TAG, "starting to find views");
		mTitleSpinner = (Spinner) findViewById(R.id.TitleSpinner);
		mTitleText = (EditText) findViewById(R.id.title);
		mBodyText = (EditText) findViewById(R.id.body);
		mPickDate = (Button) findViewById(R.id.pickDate);
		mPriorityText = (TextView) findViewById(R.id.priorityText);
		mSetPriority = (SeekBar) findViewById(R.id.prioritySeekBar);
		initializeTitleSpinner();
		mSetPriority.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only progress values 0 to 2 have a label; any other value shows low and stores
				// priority 0, so a progress of 5 is saved as 0.
				switch (progress) {
				case 0:
					mPriorityText.setText(R.string.low);
					break;
				case 1:
					mPriorityText.setText(R.string.normal);
					break;
				case 2:
					mPriorityText.setText(R.string.high);
					break;
				default:
					mPriorityText.setText(R.string.low);
					progress = 0;
					break;
				}
				task.setPriority(progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
			}
			
		});
		mPickDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// The dialog opens on the task's current due date rather than today.
				c.setTimeInMillis(task.getDueUntil());
				new DatePickerDialog(TaskEditActivity.this, mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();				
			}
		});
	

				
		Log.d(TAG, "... setting buttons done");

	}
	/**listens to datePicker*/
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, 
					int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				// Only year, month and day are set, so the time of day stays as it was when the
				// calendar was created; monthOfYear is zero-based in both DatePicker and Calendar
				// and needs no shift.
				cal.set(year, monthOfYear, dayOfMonth);
				task.setDueUntil(cal.getTimeInMillis());
				updateDisplay();
			}
		};
	/**shows the due date on the date button*/
	private void updateDisplay() {
		mPickDate.setText(
				task.getDueToDateString());		
	}
	private void initializeTitleSpinner() {
		Log.d(TAG, "initializing title spinner");
		SubjectManager sm = new SubjectManager(getApplicationContext());
		subjects = new ArrayList<Subject>(sm.fetchAll());
		// With no subjects the spinner is disabled and no selection listener is set, so no subject
		// id can be set from it.
		if(subjects != null && subjects.size() >0){
			mTitleSpinner.setEnabled(true);
			mTitleSpinner.setAdapter(new ArrayAdapter<Subject>(this, android.R.layout.simple_spinner_item, subjects));		
			mTitleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Subject subject =  (Subject) mTitleSpinner.getSelectedItem();
					// Each selection writes that subject's id into the task, and that id later
					// decides the title on save.
					task.setSubjectId(subject.getId());
					updateDisplay();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			mTitleSpinner.setEnabled(false);
		}
		Log.d(TAG, "...initializing title spinner done");

	}
    /**
     * Starts a free-form speech recognizer; Android returns the result to onActivityResult under
     * the caller's REQ_CODE.
     */
    protected void fireSpeechIntent(int REQ_CODE) { 
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); 
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); 
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "sprich!"); 
        startActivityForResult(intent, REQ_CODE); 
    } 
	

	/**
	 * Runs once at creation and only for stored tasks (id above zero); new tasks keep the layout
	 * defaults, and what is typed stays when the screen resumes.
	 */
	private void populateFields() {
		Log.d(TAG, "populating fields");
		
		if (task.getId() != null && task.getId() > 0) {
			// The stored subject is looked up by id in the loaded list; when no entry matches, the
			// spinner keeps its default selection.
			if(task.getSubjectId() != null && task.getSubjectId() > 0){
				radioSubject.performClick();
			    for(int i = 0; i < subjects.size(); i++){
			    	if(task.getSubjectId().equals(subjects.get(i).getId())){
			    		mTitleSpinner.setSelection(i);
			    		break;
			    	}
			    }
			} else {
				radioMan.performClick();
				mTitleText.setText(task.getName());
			}
			mBodyText.setText(task.getDescription());
			// setProgress fires the seek bar listener, which writes the mapped priority back into
			// the task.
			mSetPriority.setProgress(task.getPriority());
			updateDisplay();

		}
	}

	@Override
	protected final void onResume() {
		Log.d(TAG, "resuming note editing");
		super.onResume();
	}

	private void saveFormIntoNote() {
		task.setDescription(mBodyText.getText().toString().trim());

		// Title precedence: the subject's name when a subject id above zero is set, then the typed
		// title in manual mode, otherwise a title cut from the description.
		if (task.getSubjectId() != null
				&& task.getSubjectId() > 0) {
			// auto title from subject
			task.setName(task.getSubject().getName());
		} else{
			if(titleManually){
				task.setName(mTitleText.getText().toString().trim());
			} else {
				gernerateTitle();
			}
		} 		

	}
	private void gernerateTitle() {
		Log.d(TAG, "generating Title");
		String description = task.getDescription();
		// The description was trimmed just before, so a blank at index 0 cannot occur. "Buy milk
		// today" gives the name "Buy" and the description " milk today". A description with no
		// blank, or an empty one, gets the default task string as its name.
		int firstBlanc = description.indexOf(" ");
		if(firstBlanc > 0 && firstBlanc <= description.length()){
			Log.d(TAG, firstBlanc+".generating Title: "+description.substring(0, firstBlanc));
			task.setName(description.substring(0, firstBlanc));
			task.setDescription(description.substring(firstBlanc));

		} else {
			task.setName(getString(R.string.task));
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,  MENU_SAVE, 0, getString(R.string.save))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE:
			saveFormIntoNote();
			// The form is copied into the task before this check, so the task is changed even when
			// it is rejected; a rejected task shows a toast and the screen stays open.
			if(task.isTaskSetUp()){
				taskManager.save(task);
				setResult(RESULT_OK);
				getTracker().trackEvent("/TaskEdit", "Task saved", "id", task.getId().intValue());
				finish();	
			} else {
				Tools.longToast(this.getString(R.string.description_must_not_be_empty_), getApplicationContext());
			}

			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
