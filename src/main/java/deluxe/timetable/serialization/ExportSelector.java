/*
 * Runs a four-step selection screen that lists timetables, exams, tasks and holidays in turn. An
 * Export arrives in the starting intent. Each Continue press writes the checked entities' ids into
 * the matching Export list, advances step and calls onResume, which reloads items for the new step
 * and resets the check state. At step 5 the filled Export is set as RESULT_OK data and the
 * activity finishes. selectedItems and items are parallel, so index i in both is list position i.
 */
package deluxe.timetable.serialization;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.entity.IScheduleEntity;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.task.TaskManager;

import java.util.ArrayList;
import java.util.Collection;

import tobi.tools.timetable.R;

public class ExportSelector extends Activity
{
	private static final String LOGTAG = "Exportselection";
	private ListView listview;
	private boolean[] selectedItems;
	private ArrayList<IScheduleEntity> items;
	private ArrayAdapter<IScheduleEntity> adapter;

	private static final int TIMETABLE = 1;
	private static final int EXAM = 2;
	private static final int TASK = 3;
	private static final int HOLIDAY = 4;

	private Export export;

	/**
	 * Values 1 to 4 pick which entity kind is listed, matching the constants above; 5 means every
	 * kind has been handled.
	 */
	int step = 1;

	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Both the backing array and the row's own check are flipped. The array is what
			// getSelectedIDs reads and what getView uses to restore checks on recycled rows.
			selectedItems[position] = !selectedItems[position];
			CheckedTextView check = (CheckedTextView) view;
			check.setChecked(!check.isChecked());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_selectlist);

		// Requires the starting intent to carry an Export under "export_settings"; the same key
		// carries it back in the result.
		this.export = (Export) getIntent().getExtras().getSerializable("export_settings");
		Log.d(LOGTAG, "Export settings for file " + export.getFilename() + " passed to exportselection.");

		listview = (ListView) findViewById(R.id.export_list);
		listview.setOnItemClickListener(onListItemClick);

		Button continueButton = (Button) findViewById(R.id.continue_export_button);
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d(LOGTAG, "Step " + step + "| selected: " + getSelectedIDs().size());
				switch (step) {
					case TIMETABLE:
						export.setTimetables(getSelectedIDs());
						break;
					case EXAM:
						export.setExams(getSelectedIDs());
						break;
					case TASK:
						export.setTasks(getSelectedIDs());
						break;
					case HOLIDAY:
						export.setHolidays(getSelectedIDs());
						break;
				}

				// Calling onResume directly loads the next kind. Because onResume rebuilds
				// everything from step, a real resume (e.g. after the screen was covered) also
				// reloads the current kind and drops its unsaved checks.
				step++;
				onResume();
			}
		});

		Button selectAll = (Button) findViewById(R.id.selectAllButton);
		selectAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setAll(true);
				adapter.notifyDataSetChanged();
			}
		});

		Button selectNone = (Button) findViewById(R.id.deselectAllButton);
		selectNone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setAll(false);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Set all entries of the lists to a specific state.
	 * @param selected the state to apply to every entry
	 */
	protected void setAll(boolean selected) {
		// Only the array changes; the callers' notifyDataSetChanged makes getView reapply it to
		// visible rows.
		for(int i = 0; i < selectedItems.length; i++)
			selectedItems[i] = selected;
	}

	@Override
	final protected void onResume()
	{
		Log.d(LOGTAG, "on resume");
		switch (step) {
			case TIMETABLE:
				setTitle("Select Timetables to export");

				TimetableManager timetableManager = new TimetableManager(getApplicationContext());
				// Copying into an IScheduleEntity list lets one adapter show every kind through
				// getName and getId.
				items = new ArrayList<IScheduleEntity>(timetableManager.fetchAll());
				break;
			case EXAM:
				setTitle("Select Exams to export");

				ExamManager examManager = new ExamManager(getApplicationContext());
				ArrayList<Exam> exams = new ArrayList<Exam>(examManager.fetchAll());
				items = new ArrayList<IScheduleEntity>(exams);
				break;
			case TASK:
				setTitle("Select Tasks to export");

				TaskManager taskManager = new TaskManager(getApplicationContext());
				items = new ArrayList<IScheduleEntity>(taskManager.fetchAll());
				break;
			case HOLIDAY:
				setTitle("Select Holidays to export");

				HolidayManager mHolidayManager = new HolidayManager(getApplicationContext());
				Collection<Holiday> holidays = mHolidayManager.fetchAll();
				items = new ArrayList<IScheduleEntity>(holidays);
				break;
			case 5:
				// finish does not return, so the code after the switch still rebuilds the list
				// from the previous step's items.
				Intent result = new Intent();
				result.putExtra("export_settings", export);

				setResult(RESULT_OK, result);
				finish();

				break;
		}


		// A fresh all-false array per step, sized to the new items, so no selection carries over
		// between kinds.
		selectedItems = new boolean[items.size()];
		adapter = new ArrayAdapter<IScheduleEntity>(getApplicationContext(), android.R.layout.simple_list_item_checked, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row;
				if (convertView == null) {
					row = (LayoutInflater.from(getApplicationContext())).inflate(android.R.layout.simple_list_item_checked, null);
				} else {
					row = convertView;
				}

				IScheduleEntity entity = items.get(position);

				TextView tv = (TextView) row.findViewById(android.R.id.text1);
				tv.setText(entity.getName());
				tv.setTypeface(Typeface.SERIF);
				tv.setTextColor(Color.parseColor("#7eab40"));

				CheckedTextView check = (CheckedTextView) row;
				check.setChecked(selectedItems[position]);

				return row;
			}

			@Override
			public long getItemId(int position) {
				// Item ids are the entities' database ids rather than list positions.
				return items.get(position).getId();
			}
		};

		listview.setAdapter(adapter);

		super.onResume();
	}

	private ArrayList<Long> getSelectedIDs() {
		ArrayList<Long> selected = new ArrayList<Long>();
		// Ids are collected in list order. An empty selection gives an empty list rather than
		// null, so each Export list set by a Continue press is non-null.
		for(int i = 0; i < selectedItems.length; i++) {
			if(selectedItems[i])
				selected.add(items.get(i).getId());
		}

		return selected;
	}

}
