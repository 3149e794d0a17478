/*
 * Builds the view of one day's lessons for the active timetable. onCreateView resolves the day,
 * then createListview loads that day's lessons for the current week through LessonManager into a
 * LessonDayAdapter. The list is shown inside a vertical LinearLayout, or a no-lessons message
 * takes its place. The day comes from setDay or from the KEY_DAY argument, and the argument wins
 * when it is present.
 */
package deluxe.timetable.entity.lesson;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.datastructure.LessonDayAdapter;

import java.util.ArrayList;

import tobi.tools.timetable.R;

public class LessonDayFragment extends SherlockFragment {

	private static final String TAG = "Lesson day fragment";
	public static final String KEY_DAY = "key_day";

	/**
	 * Guards creation of the settings so a fragment whose view is rebuilt keeps one
	 * TimetableConfiguration; onCreateView must run before createListview, which reads it.
	 */
	private boolean initialized = false;
	private TimetableConfiguration mSettings;

	/**
	 * -1 means no day has been set, and it stays so when neither setDay nor KEY_DAY supplies one.
	 */
	private int mDay = -1;

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		if (!initialized) {
			initialized = true;
			mSettings = new TimetableConfiguration(getSherlockActivity());
		}

		Bundle args = getArguments();

		if (args != null) {
			// The current mDay is the fallback, so a value given through setDay survives when the
			// bundle lacks KEY_DAY.
			mDay = args.getInt(KEY_DAY, mDay);
		}

		LinearLayout fr = new LinearLayout(getSherlockActivity());
		fr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		fr.setOrientation(LinearLayout.VERTICAL);

		Log.d(TAG, "creating lesson view for day " + mDay);

		ListView listview = createListview();

		// add listview or empty textview
		if (listview.getAdapter().getCount() > 0) {
			// A weight of 1.0 lets the list take the remaining height of the vertical layout.
			LayoutParams lparams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			listview.setLayoutParams(lparams);
			registerForContextMenu(listview);
			fr.addView(listview);
		} else {
			// show no-lesson-hits only for days > 1
			if (mDay > 1) {
				TextView emptyview = new TextView(getActivity());
				emptyview.setText(R.string.today_no_lessons_message);
				emptyview.setTextSize(20);
				emptyview.setGravity(Gravity.CENTER_HORIZONTAL);
				
				LayoutParams lparams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
				emptyview.setLayoutParams(lparams);
				fr.addView(emptyview);
			}
		}
		// When there are no lessons and mDay is 1 or less, including the unset -1, fr is returned
		// with no child views at all.
		return fr;
	}

	private ListView createListview() {
		Log.d(TAG, "creating list of lessons for the fragment for day " + mDay);

		long timetableID = mSettings.getActiveTimetableID();

		// load all required lessons
		LessonManager lm = new LessonManager(getActivity()
				.getApplicationContext());
		// Lessons are filtered by the active timetable ID, the day and the current week, all read
		// from the settings.
		ArrayList<Lesson> lessons = lm.getLessonsOfDay(timetableID, mDay, 0,
				mSettings.getCurrentWeek());

		// prepare the list itSelf
		ArrayAdapter<Lesson> adapter = new LessonDayAdapter(getActivity(),
				R.layout.blockitem, lessons);
		Log.d(TAG, "number of lessons for this day is " + adapter.getCount());

		ListView listview = new ListView(getActivity().getApplicationContext());

		listview.setAdapter(adapter);

		return listview;
	}

	public final void setDay(final int newDay) {
		mDay = newDay;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
