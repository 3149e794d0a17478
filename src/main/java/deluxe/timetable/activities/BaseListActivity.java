/*
 * Hosts a single list fragment chosen by the integer extra KEY_LISTTYPE, and passes the
 * KEY_SELECTABLE flag on to that fragment as an argument. It also records an analytics page view
 * with the class name on each resume, dispatches it on pause and stops the session on destroy.
 */
package deluxe.timetable.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import deluxe.timetable.entity.exam.ExamGroupListFragment;
import deluxe.timetable.entity.examtype.ExamTypeListFragment;
import deluxe.timetable.entity.holiday.HolidayListFragment;
import deluxe.timetable.entity.lessontype.LessonTypeListFragment;
import deluxe.timetable.entity.location.LocationListFragment;
import deluxe.timetable.entity.schedule.ScheduleListFragment;
import deluxe.timetable.entity.subject.SubjectListFragment;
import deluxe.timetable.entity.task.TaskListFragment;
import deluxe.timetable.entity.teacher.TeacherListFragment;

import tobi.tools.timetable.R;

public class BaseListActivity  extends SherlockFragmentActivity {

	/**
	 * key for this extra
	 */
	public final static String KEY_LISTTYPE = "list_type";
	public final static String KEY_SELECTABLE = "selectable";
	/**
	 * List type codes 1 to 9; each selects one fragment class in the switch in onCreate.
	 */
	public final static int KEY_TIMETABLE_LIST = 1;
	public final static int KEY_SUBJECT_LIST = 2;
	public final static int KEY_TEACHER_LIST = 3;
	public final static int KEY_LOCATION_LIST = 4;
	public final static int KEY_HOLIDAY_LIST = 5;
	public final static int KEY_EXAMTYPE_LIST = 6;
	public final static int KEY_LESSONTYPE_LIST = 7;
	public final static int KEY_EXAMGROUP_LIST = 8;
	public final static int KEY_TASK_LIST = 9;
	
	
	private GoogleAnalyticsTracker tracker;

	private String LOGTAG = "Base List Activity";

	private boolean selectable = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment);
		Bundle extras = getIntent().getExtras();

		// 0 matches no case, so an intent with no extras adds no fragment and only logs a message.
		int listType = 0;
		if (extras != null) {
			selectable = extras.getBoolean(KEY_SELECTABLE, false);
			// When extras exist but carry no list type, the subject list is shown.
			listType = extras.getInt(KEY_LISTTYPE, BaseListActivity.KEY_SUBJECT_LIST);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = null;
		// pick the list fragment for the requested list type
		switch (listType) {
		case KEY_TIMETABLE_LIST:
			fragment = new ScheduleListFragment();
			break;
		case KEY_SUBJECT_LIST:
			fragment = new SubjectListFragment();
			break;
		case KEY_TEACHER_LIST:
			fragment = new TeacherListFragment();
			break;
		case KEY_LOCATION_LIST:
			fragment = new LocationListFragment();
			break;
		case KEY_HOLIDAY_LIST:
			fragment = new HolidayListFragment();
			break;
		case KEY_EXAMTYPE_LIST:
			fragment = new ExamTypeListFragment();
			break;
		case KEY_LESSONTYPE_LIST:
			fragment = new LessonTypeListFragment();
			break;
		case KEY_EXAMGROUP_LIST:
			fragment = new ExamGroupListFragment();
			break;
		case KEY_TASK_LIST:
			fragment = new TaskListFragment();
			break;

		default:
			break;
		}

		if (fragment != null) {
			Bundle bundle = new Bundle();
			// The fragment reads the flag under the same KEY_SELECTABLE key that the intent used.
			bundle.putBoolean(KEY_SELECTABLE, selectable);
			fragment.setArguments(bundle);
			ft.add(R.id.fragment_content, fragment);
		} else {
			Log.d(LOGTAG, "Fragment not set!");
		}

		// Committed whether or not a fragment was added; with none, the transaction is empty.
		ft.commit();

	}

	@Override
	protected void onResume() {
		// Unlike BaseActivity, the page view carries only the class name, with no version code.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.trackPageView(getClass().getSimpleName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		tracker.dispatch();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		tracker.stopSession();
		super.onDestroy();
	}

	protected final GoogleAnalyticsTracker getTracker() {
		return tracker;
	}
	

}
