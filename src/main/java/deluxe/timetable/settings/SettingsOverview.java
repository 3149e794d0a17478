package deluxe.timetable.settings;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import tobi.tools.timetable.R;

/**
 * The settings, and the place from which the lists, the timetable settings, import and export
 * and the profile open.
 */
public class SettingsOverview extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
