/*
 * Lets the user create or edit one lesson: its weekday, start and end time, subject, teacher,
 * location and A/B week. onCreate wires up the views and either loads the lesson whose ID is in
 * the intent or creates a new one. onResume rebuilds the subject gallery and copies the lesson
 * into the views. Most listeners write straight into the shared lesson field, but the week
 * checkboxes are copied back only in saveFieldsIntoLesson. The lesson reaches the database only
 * through the save menu item, which then finishes the activity.
 */
package deluxe.timetable.entity.lesson;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

import deluxe.timetable.HintManager;
import deluxe.timetable.activities.BaseActivity;
import deluxe.timetable.activities.BaseListActivity;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.datastructure.SubjectAdapter;
import deluxe.timetable.datastructure.WeekdayAdapter;
import deluxe.timetable.entity.subject.SubjectEditActivity;
import deluxe.timetable.tool.Tools;

import tobi.tools.timetable.R;

public class LessonEdit extends BaseActivity{
	
	private static final String TAG = LessonEdit.class.getSimpleName();
	
	public static final String KEY_EDIT_LESSON_ID = "lesson_id";
	public static final String KEY_CREATE_NEW = "lesson_create_new";
	private static final int MENU_SAVE = Menu.FIRST + 12;

	static final int TIME_DIALOG_START_ID = 0;
	static final int TIME_DIALOG_END_ID = 1;
	
	private Button mPickStartTime;
	private Button mPickEndTime;
	private Button mTeacherSelect;
	private Button mLocationSelect;
	private LinearLayout mABBlck;
	private CheckBox mWeekA;
	private CheckBox mWeekB;
	
	/**
	 * Minutes added to a newly picked start time to get the end time; it is read from the settings
	 * once, in onCreate.
	 */
	private int defaultLessonLength;
	
	private Gallery dayselector;
	private Gallery subjectSelector;
	
	private AdView adView;
	
	private LessonManager lessonManager;
	/**
	 * The lesson being edited, shared by every listener and dialog callback; onCreate falls back
	 * to createNewLesson when none was loaded.
	 */
	private Lesson lesson;
	
	private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(final TimePicker view, final int hour, final int minute) {
			// Times are stored as minutes after midnight, so 8:15 becomes 8 * 60 + 15 = 495.
			lesson.setStartTime(hour * 60 + minute);
			setTimePickerButtonText(mPickStartTime, lesson.getStartTime());
			// when a new start time is selected, always set the end time to the start time plus the default lesson length
			int endtime = lesson.getStartTime() + defaultLessonLength;
			// With a default length of 45, a start of 495 gives an end of 540, which the button
			// shows as hour 9, minute 0.
			lesson.setEndTime(endtime);
			setTimePickerButtonText(mPickEndTime, lesson.getEndTime());
		}
	};

	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(final TimePicker view, final int hour, final int minute) {
			// Picking an end time leaves the start time as it was.
			lesson.setEndTime(hour * 60 + minute);
			setTimePickerButtonText(mPickEndTime, lesson.getEndTime());
		}
	};

	@Override
	public final void onCreate(final Bundle icicle) {
		setContentView(R.layout.lesson_edit);
		super.onCreate(icicle);

		defaultLessonLength = getSettings().getDefaultLessonLength();

		lessonManager = new LessonManager(getApplicationContext());

		ActionBar actionbar = getSupportActionBar();
		actionbar.setSubtitle(R.string.edit_lesson);
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_unselected_green));
		
		mPickStartTime = (Button) findViewById(R.id.TimePickerStart);
		mPickEndTime = (Button) findViewById(R.id.TimePickerEnd);
		mTeacherSelect = (Button) findViewById(R.id.Teacher);
		mLocationSelect = (Button) findViewById(R.id.Room);
		mABBlck = (LinearLayout) findViewById(R.id.LayoutABWeek);
		mWeekA = (CheckBox) findViewById(R.id.weekA);
		mWeekB = (CheckBox) findViewById(R.id.weekB);

		displayActivityHint();
		
		initiateTimePicker();
		initiateDaySelector();

		setUpButtons();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the extra is missing, and only IDs above 0 are fetched.
			int id = extras.getInt(KEY_EDIT_LESSON_ID);
			boolean createNew = extras.getBoolean(KEY_CREATE_NEW, false);
			Log.d(TAG, "got intent. id is " + id);

			if (id > 0) {
				lesson = lessonManager.fetch(id);
				// With KEY_CREATE_NEW set, the fetched lesson is replaced by a fresh one from
				// createNewLesson.
				if (createNew) {
					lesson = lessonManager.createNewLesson();
				}
			}
		}
		// This covers no extras, an ID of 0 or less, and a fetch that returned null.
		if (lesson == null) {
			lesson = lessonManager.createNewLesson();
		}
	}
	
	private void displayActivityHint() {
		// Once the hint is dismissed it stays hidden, because the dismiss button records it in the
		// settings.
		if (!getSettings().wasHintShown(HintManager.APPHINT_LESSON_EDIT)) {
			final LinearLayout hint = (LinearLayout) findViewById(R.id.hintfield);
			hint.setVisibility(View.VISIBLE);
			
			ImageButton dismissHint = (ImageButton) hint.findViewById(R.id.buttonHideHint);
			dismissHint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getSettings().setHintAsShown(HintManager.APPHINT_LESSON_EDIT);
					hint.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void initiateSubjectSelector() {
		subjectSelector = (Gallery) findViewById(R.id.subjectslector);
		subjectSelector.setAdapter(new SubjectAdapter(this));
		subjectSelector.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// The subject is read from the gallery's selected item rather than from the
				// position arguments; a null item leaves the lesson's subject unchanged.
				Subject s = (Subject) subjectSelector.getSelectedItem();
				if (s != null) {
					lesson.setSubject(s);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		subjectSelector
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long id) {
						// The id is the row id, not the position. Returning false leaves the long
						// click unconsumed.
						if (id >= 0) {
							Intent open = new Intent(getApplicationContext(),
									SubjectEditActivity.class);
							open.putExtra("subject_id", id);
							startActivity(open);
						}
						return false;
					}
				});
	}
	
	private void initiateDaySelector() {
		dayselector = (Gallery) findViewById(R.id.weekdayslector);
		dayselector.setAdapter(new WeekdayAdapter(getApplicationContext()));
		dayselector.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View view,
					final int arg2, final long id) {
				// The adapter's row id, not the position, becomes the lesson's day id.
				lesson.setDayId((int) id);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});
	}

	@Override
	protected final void onResume() {

		// The subject gallery must exist before setValuesToViews searches it for the lesson's
		// subject; a new SubjectAdapter is set on every resume.
		initiateSubjectSelector();

		setValuesToViews();
		
		super.onResume();
	}
	
	@Override
	protected final void onPause() {
		// Only the week checkboxes are copied into the in-memory lesson here; nothing is written
		// to the database.
		saveFieldsIntoLesson();
		super.onPause();
	}

	private void setABWeek() {
		// Any other week id leaves the checkboxes unchanged.
		switch (lesson.getWeekId()) {
		case LessonManager.WEEKALL:
			// ab is valid
			mWeekA.setChecked(true);
			mWeekB.setChecked(true);
			break;
		case LessonManager.WEEKA:
			// only week a
			mWeekA.setChecked(true);
			mWeekB.setChecked(false);
			break;
		case LessonManager.WEEKB:
			// only week b
			mWeekA.setChecked(false);
			mWeekB.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	private void saveABWeek() {
		boolean a = mWeekA.isChecked();
		boolean b = mWeekB.isChecked();

		if (a && b) {
			lesson.setWeekId(LessonManager.WEEKALL);
		} else if (a) {
			lesson.setWeekId(LessonManager.WEEKA);
		} else if (b) {
			lesson.setWeekId(LessonManager.WEEKB);
		} else {
			// Neither box checked is stored as WEEKALL, the same as both.
			lesson.setWeekId(LessonManager.WEEKALL);
		}
	}

	private void setUpButtons() {
		mTeacherSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens BaseListActivity as a selectable teacher list, and the chosen ID comes
				// back through onActivityResult under SELECT_TEACHER.
				Intent at = new Intent(getApplicationContext(), BaseListActivity.class);
				at.putExtra(BaseListActivity.KEY_LISTTYPE, BaseListActivity.KEY_TEACHER_LIST);
				at.putExtra(BaseListActivity.KEY_SELECTABLE, true);
				startActivityForResult(at, LessonEdit.SELECT_TEACHER);
			}
		});
		
		mLocationSelect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent at = new Intent(getApplicationContext(), BaseListActivity.class);
				at.putExtra(BaseListActivity.KEY_LISTTYPE, BaseListActivity.KEY_LOCATION_LIST);
				at.putExtra(BaseListActivity.KEY_SELECTABLE, true);
				startActivityForResult(at, LessonEdit.SELECT_LOCATION);
			}
		});
	}

	private void initiateTimePicker() {
		mPickStartTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The stored minutes are split back into hour and minute for the dialog, so 495
				// opens at 8:15; the final true selects the 24-hour view.
				int startTime = lesson.getStartTime();
				TimePickerDialog d = new TimePickerDialog(LessonEdit.this,
						mStartTimeSetListener, startTime / 60, startTime % 60,
						true);
				d.show();
			}

		});
		mPickEndTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				int endTime = lesson.getEndTime();
				TimePickerDialog d = new TimePickerDialog(LessonEdit.this,
						mEndTimeSetListener, endTime / 60, endTime % 60, true);
				d.show();
			}

		});
	}

	/**
	 * Asks the user to set found teacher name for this lesson too
	 */
	protected final void showSetTeacherAlert(final String teacherName) {
		// The wording depends on the student setting. Yes only sets the teacher button's label,
		// and No cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String message;
		if (getSettings().isStudent()) {
			message = getString(R.string.is_s_the_lecturer_of_this_lecture_, teacherName);
		} else {
			message = getString(R.string.is_s_the_teacher_of_this_lesson_, teacherName);
		}
		
		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						mTeacherSelect.setText(teacherName);
					}
				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected final void fireSpeechIntent(final int type) {
		// Starts free-form speech recognition; the caller's type is passed as the request code, so
		// the result arrives in onActivityResult under that code.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.talk_now));
		
		startActivityForResult(intent, type);
	}

	private void setValuesToViews() {
		// Day ids are one higher than gallery positions, so day 1 selects position 0.
		dayselector.setSelection(lesson.getDayId() - 1, true);

		setTimePickerButtonText(mPickStartTime, lesson.getStartTime());
		setTimePickerButtonText(mPickEndTime, lesson.getEndTime());

		// Scans the gallery for the row id that matches the lesson's subject ID. With no match, or
		// with a subject ID of 0 or less, the gallery keeps its current selection.
		if (lesson.getSubjectId() > 0) {
			// select the item
			for (int i = 0; i < subjectSelector.getCount(); i++) {

				long id = subjectSelector.getItemIdAtPosition(i);
				if (id == lesson.getSubjectId()) {
					subjectSelector.setSelection(i);
					break;
				}
			}
		}

		// The teacher's name is shown only when an ID above 0 is set and the teacher object is
		// non-null; otherwise the button shows the choose-teacher prompt.
		if (lesson.getTeacherId() != null && lesson.getTeacherId() > 0 && lesson.getTeacher() != null) {
			// load their name
			mTeacherSelect.setText(lesson.getTeacher().getName());
		} else {
			mTeacherSelect.setText(R.string.choose_teacher);
		}

		if (lesson.getLocationId() != null && lesson.getLocationId() > 0 && lesson.getLocation() != null) {
			mLocationSelect.setText(lesson.getLocation().getName());
		} else {
			mLocationSelect.setText(R.string.choose_location);
		}

		// When A/B weeks are disabled, the block is hidden and the checkboxes are not filled from
		// the lesson.
		if (getSettings().isABenabled()) {
			setABWeek();
			mABBlck.setVisibility(View.VISIBLE);
		} else {
			mABBlck.setVisibility(View.GONE);
		}
	}

	private void saveFieldsIntoLesson() {
		Log.d(TAG, "save fields into lesson");

		saveABWeek();
	}

	private void setTimePickerButtonText(final Button btn, final int time) {
		Log.d(TAG, "setTimePickerButtonText");

		// convert from minutes to hours => time/60 hours and time%60 minutes
		int hour = time / 60;
		int minute = time % 60;
		// Each part goes through Tools.pad before being joined with a colon, so 540 gives hour 9
		// and minute 0.
		btn.setText(new StringBuilder().append(Tools.pad(hour)).append(':').append(Tools.pad(minute)));
	}

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	public static final int CREATE_NEW_SUBJECT = 2001;
	public static final int SELECT_TEACHER = 2002;
	public static final int SELECT_LOCATION = 2003;
	
	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		
		// Each branch reads its ID from the result extras only on RESULT_OK, so a cancelled pick
		// leaves the lesson unchanged. Because onResume runs after onActivityResult,
		// setValuesToViews then shows the new choice.
		if (requestCode == CREATE_NEW_SUBJECT) {
			Log.d(TAG, "task: create new subject");
			if (resultCode == RESULT_OK) {
				Log.d(TAG, " -> reult: ok");
				long id = data.getExtras().getLong("subject_id");
				
				lesson.setSubjectId(id);
			}
		}

		if (requestCode == SELECT_TEACHER) {
			if (resultCode == RESULT_OK) {
				long id = data.getExtras().getLong("teacher_id");
				Log.d(TAG, "selected teacher id is " + id);

				lesson.setTeacherId(id);
			}
		}

		if (requestCode == SELECT_LOCATION) {
			if (resultCode == RESULT_OK) {
				long id = data.getExtras().getLong("location_id");
				Log.d(TAG, "selected location id is " + id);

				lesson.setLocationId(id);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, getString(R.string.save)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE:
			// The checkboxes are copied in first so the stored row matches the screen;
			// insertOrReplace then writes either a new lesson or an existing one.
			saveFieldsIntoLesson();
			lessonManager.getSession().insertOrReplace(lesson);

			// The event is tracked after the insert, with the lesson's ID as its value.
			getTracker().trackEvent("/LessonEdit", "Lesson saved", "id", lesson.getId().intValue());

			// Finishing runs onPause, which copies the checkboxes into the lesson once more
			// without saving it.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
