package deluxe.timetable.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import tobi.tools.timetable.R;

public class AppwidgetConfigBig extends AppwidgetConfig {
	
	private static final String LOG_TAG = "Widget Config";
	
	private TimetableConfiguration settings;
	
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private long widgetTimetableID;
	
	private ToggleButton widgetColorToggle;
	private Button configOkButton;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get settings
		settings = new TimetableConfiguration(this);
		
		// Set first so that backing out without pressing OK tells the host to drop the widget
		// being added.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widgetconfig);
		
		widgetColorToggle = (ToggleButton)findViewById(R.id.toggleWidgetColor);
		
		configOkButton = (Button) findViewById(R.id.widgetokconfig);
		configOkButton.setOnClickListener(configOkButtonOnClickListener);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		// With no extras the id keeps its initial INVALID_APPWIDGET_ID, so a
		// missing bundle also ends up here.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			Log.d(LOG_TAG, "no widget id given");
			finish();
		}
		
		// provide the widget id
		Log.d(LOG_TAG, "widget id given: " + mAppWidgetId);
		
		// get the timetables and show them in spinner
		setTimetableSpinner();
	}
	
	/**
	 * get the timetables and show them
	 */
	private void setTimetableSpinner() 
	{
		final Spinner timetableSpinner = (Spinner) findViewById(R.id.widget_timetablespinner);
		
		TimetableManager tMan = new TimetableManager(getApplicationContext());
		List<Timetable> timetables = new ArrayList<Timetable>(tMan.fetchAll());

		// add the current active timetable option for the widget
		Timetable minusTimetable = new Timetable(Long.valueOf(settings.getActiveTimetableID()));
		minusTimetable.setName(getString(R.string.widget_current_timetable));
		// Index 0 must stay this pseudo entry, because the lite check below treats position 0 as
		// the only allowed choice. It carries the currently active id, so choosing it stores that
		// id.
		timetables.add(0, minusTimetable);
		
		ArrayAdapter<Timetable> dataAdapter = new ArrayAdapter<Timetable>(
				this, android.R.layout.simple_spinner_item,
				timetables) {
			@Override
			public long getItemId(int position) {
				// Reports each entry's timetable id as the spinner item id instead of its list
				// position.
				return getItem(position).getId();
			}

		};
		timetableSpinner.setAdapter(dataAdapter);
		timetableSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// dont allow multiple timetables for the lite version (position == 0: current active timetable is always ok)
				if (position != 0 && !settings.isPlusVersion())
				{
					// Resetting the selection fires this listener again with position 0, which
					// then stores the active id.
					timetableSpinner.setSelection(0);
					Tools.longToast(getString(R.string.widget_timetable_selection_only_plus), 
							getApplicationContext());
				}
				else
				{
					// get the selected timetable and store that
					Timetable t = (Timetable) timetableSpinner.getSelectedItem();	
					widgetTimetableID = t.getId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// set the current timetable if nothing is selected
				widgetTimetableID = settings.getActiveTimetableID();
			}
			
		});
	}

	private OnClickListener configOkButtonOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {

			// store all the settings into one obj and save it
			Widget w = new Widget(mAppWidgetId, widgetTimetableID);
			w.setLight(widgetColorToggle.isChecked());
			settings.saveWidgetConfig(w);
			
			// Converts the refresh time from minutes to milliseconds, e.g. 15 becomes 900,000.
			setAlarmmanager(settings.getRefreshTime() * 60 * 1000);
			
			// Make sure we pass back the original appWidgetId and finish
			Intent resultValue = new Intent();
			// The host only keeps the widget if RESULT_OK carries the same widget id back.
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};
}
