/*
 * Read-only summary of one subject, chosen by the "subject_id" extra. It lists the subject's
 * lessons in the active timetable with day, times and teacher, and its tasks with deadlines. Plus
 * configurations also get its exam dates and a weighted average grade per timetable. Everything is
 * built once in onCreate by appending TextViews to four LinearLayouts from the layout; onResume
 * only records a page view. When the id is missing or unknown, the layouts stay as inflated and
 * only the log notes it.
 */
package deluxe.timetable.entity.subject;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.activities.BaseActivity;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.task.TaskManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import tobi.tools.timetable.R;

public class SubjectOverviewActivity extends BaseActivity {

	private static final String TAG = "Subject Overview";
	private SubjectManager subjectManager;
	private LessonManager lessonmanager;
	private TaskManager taskmanager;
	private Subject mSubject;
	private LinearLayout mTimes;
	private LinearLayout mExam;
	private LinearLayout mGrades;
	private LinearLayout mNote;

	private TimetableConfiguration mSettings;
	private ExamManager exammanager;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subject_overview);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ab_unselected_green));

		mSettings = new TimetableConfiguration(this);

		subjectManager = new SubjectManager(getApplicationContext());
		lessonmanager = new LessonManager(getApplicationContext());
		exammanager = new ExamManager(getApplicationContext());
		taskmanager = new TaskManager(getApplicationContext());

		Bundle extras = getIntent().getExtras();
		// Defaults to -1 when there are no extras; with extras but no key, getLong yields 0.
		// Either way fetch returns null for an unmatched key.
		long subjectID = -1;
		if (extras != null) {
			subjectID = extras.getLong("subject_id");
		}
		Log.d(TAG, "loading overview for subject with id: " + subjectID);
		mSubject = subjectManager.fetch(subjectID);
		if (mSubject == null) {
			Log.d(TAG, "invalid subject id");
		} else {
			mTimes = (LinearLayout) findViewById(R.id.subjectOverwievTeacher);
			mExam = (LinearLayout) findViewById(R.id.subjectOverwievExam);
			mNote = (LinearLayout) findViewById(R.id.subjectOverwievNote);
			mGrades = (LinearLayout) findViewById(R.id.subjectOverwievExamGrades);

			actionBar.setTitle(mSubject.getName());
			showTimes();
			// Exam dates and grades are shown only in plus configurations; times and notes always
			// are.
			if (mSettings.isPlusVersion()) {
				showExamDates();
				showGrades();
			}
			showNotes();
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		getTracker().trackPageView("/SubjectOverview");

	}

	/**
	 * Groups graded exams by timetable id and writes one line per timetable with the weighted mean
	 * sum(grade*weight)/sum(weight) and the raw grades. Grades 2 with weight 1 and 4 with weight 3
	 * give (2+12)/4 = 3.5, shown after the timetable name with both grades in parentheses.
	 */
	private void showGrades() {
		HashMap<Long, ArrayList<Exam>> allExams = exammanager
				.fetchExamsOfSubject(true, mSubject.getId());
		if (allExams.size() == 0) {
			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText(R.string.statistics_no_average);
			mGrades.addView(tv1);
		} else {
			TimetableManager schedMan = new TimetableManager(
					getApplicationContext());
			Set<Long> keys = allExams.keySet();
			for (Long timetableId : keys) {
				Log.d(TAG, "processing timetable id " + timetableId);
				String tablename = "";
				Timetable timetable = schedMan.fetch(timetableId);
				// A timetable that is not found leaves the name prefix empty, and the line still
				// shows.
				if (timetable != null) {
					tablename = timetable.getName() + ": ";
				}
				float erg = 0;
				int weightsum = 0;
				String gradestr = "(";
				ArrayList<Exam> exams = allExams.get(timetableId);
				for (Exam e : exams) {
					erg += e.getGrade() * e.getWeight();
					weightsum += e.getWeight();
					gradestr += e.getGrade() + ", ";
				}
				// weightsum is an int but erg is a float, so the division keeps fractions.
				erg /= weightsum;
				// The substring drops the trailing ", " left after the last grade before the
				// closing parenthesis.
				String n_grade = tablename + erg + " "
						+ gradestr.substring(0, gradestr.length() - 2) + ")";
				TextView tv1 = new TextView(getApplicationContext());
				tv1.setText(n_grade);
				mGrades.addView(tv1);
			}
		}
	}

	// shows all exam dates of that subject
	private void showExamDates() {
		// Fetched with the flag false, unlike showGrades, which passes true.
		HashMap<Long, ArrayList<Exam>> exams = exammanager
		.fetchExamsOfSubject(false, mSubject.getId());

			if (exams.size() == 0) {
				// no exams yet
				TextView tv1 = new TextView(getApplicationContext());
				tv1.setText(R.string.no_exams);
				mExam.addView(tv1);
			} else {
				Set<Long> timetableIds = exams.keySet();
				for (Long key : timetableIds) {
					ArrayList<Exam> examsArray = exams.get(key);
					for (Exam e : examsArray) {
						TextView tv = new TextView(getApplicationContext());

						Date date = new Date(e.getTimeMillis());
						// Uses the default locale, so weekday and month names appear in full in
						// the device language.
						SimpleDateFormat dateFormatter = new SimpleDateFormat(
								"EEEE, dd MMMM yyyy HH:mm");
						tv.setText(dateFormatter.format(date));
						mExam.addView(tv);
					}
				}
			}
	

	}

	// show all tasks of that subject
	private void showNotes() {
		// Tasks are fetched by subject id only; no timetable filter applies here.
		ArrayList<Task> tasks = taskmanager.fetchAll(mSubject.getId());
		if (tasks.size() == 0) {
			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText(R.string.no_homework_overwiev);
			mNote.addView(tv1);
		} else {
			for (Task n : tasks) {
				TextView tv = new TextView(getApplicationContext());
				
				// getDueUntil is taken as epoch milliseconds for Date.
				Date date = new Date(n.getDueUntil());
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm");
				
				// The formatted deadline and description are passed as the argument of the
				// deadline string resource.
				tv.setText(getString(R.string.deadline, ": " + dateFormatter.format(date) +" - " + n.getDescription() + "\r\n"));
				mNote.addView(tv);
			}
		}

	}

	// show all lessons of that subject in the active timetable
	private void showTimes() {

		// Only lessons in the timetable marked active in the configuration are listed.
		ArrayList<Lesson> lessons = new ArrayList<Lesson>(
				lessonmanager.fetchAllForSubject(mSettings.getActiveTimetableID(),
						mSubject.getId()));
		if (lessons.size() == 0) {
			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText(R.string.no_entities);
			mTimes.addView(tv1);
		} else {

			for (Lesson l : lessons) {
				TextView tv = new TextView(getApplicationContext());
				String teacher = "";
				// The teacher is optional; a lesson without one ends its line with an empty
				// string.
				if (l.getTeacher() != null) {
					teacher = l.getTeacher().getName();
				}
				tv.setText(l.getDayOfWeek(getApplicationContext()) + ": "
						+ l.getStartTimeString() + " - " + l.getEndTimeString()
						+ " " + teacher);
				mTimes.addView(tv);
			}
		}

	}
}
