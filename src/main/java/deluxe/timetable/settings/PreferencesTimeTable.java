package deluxe.timetable.settings;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import tobi.tools.timetable.R;

/**
 * The display settings of the week table (LessonTableHelper reads them on every resume).
 */
public class PreferencesTimeTable extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_timetable);
	}
}
