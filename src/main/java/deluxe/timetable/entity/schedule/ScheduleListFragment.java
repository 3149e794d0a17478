/*
 * Lists all timetables, marks the active one in green, and lets the user create, rename, delete,
 * activate or pick a timetable. createListAdapter builds the TimetableManager that the later
 * callbacks use, and shows the timetable count in the action bar. Create and edit store their
 * target in activeSchedule and open a shared name dialog that saves it and refreshes the list. A
 * click either returns the id to the caller in selectable mode or makes that timetable active.
 */
package deluxe.timetable.entity.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.BaseListFragment;
import deluxe.timetable.tool.Tools;

import java.util.List;

import tobi.tools.timetable.R;

public class ScheduleListFragment extends BaseListFragment {
	public static final String KEY_SCHEDULE_ID = "schedule_id";

	private TimetableManager timetableManager;
	private Timetable activeSchedule;
	
	@Override
	protected ListAdapter createListAdapter() {
		// Captured by the adapter, so every getView compares rows against this configuration's
		// active timetable id.
		final TimetableConfiguration settings = new TimetableConfiguration(
				getSherlockActivity());
		timetableManager = new TimetableManager(getSherlockActivity());

		final List<Timetable> schedules = timetableManager.fetchAll();
		Log.d("Schedule Manager", schedules.size() + " timetables loaded");

		getSherlockActivity().getSupportActionBar().setTitle(R.string.all_your_schedules);
		// The subtitle carries the loaded count, for example 3 when three timetables exist.
		getSherlockActivity().getSupportActionBar().setSubtitle(getString(R.string.currently__timetables,schedules.size()));
		
		ArrayAdapter<Timetable> adapter = new ArrayAdapter<Timetable>(
				getSherlockActivity(), android.R.layout.simple_list_item_1,
				schedules) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// create the view
				final View view = super.getView(position, convertView, parent);
				// Both colors are set every time because list rows are recycled through
				// convertView; without the else branch, a row left green from an earlier item
				// would keep that color.
				TextView tv = (TextView) view
						.findViewById(android.R.id.text1);

				// highlight the active timetable
				if (getItemId(position) == settings.getActiveTimetableID())
					tv.setTextColor(Color.GREEN);
				else
					tv.setTextColor(Color.BLACK);

				return view;
			}

			// Returns the timetable's database key rather than the position, which both the
			// highlight check and the id-based callbacks rely on.
			@Override
			public long getItemId(int position) {
				return schedules.get(position).getId();
			}
		};
		return adapter;
	}

	
	@Override
	protected void createNewEntity() {
		activeSchedule = new Timetable();
		
		showEditTextDialog();
	}

	private void showEditTextDialog(){
		final EditText input = new EditText(getActivity());
		if (activeSchedule.getName()!=null)
			input.setText(activeSchedule.getName());
		
		new AlertDialog.Builder(getActivity())
		 .setTitle("Create a new Schedule")
		 .setMessage("")
		 .setView(input)
		 .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		         // The name is trimmed before saving; insertOrReplace inserts a new timetable or
		         // overwrites the edited one by key.
		         activeSchedule.setName(input.getText().toString().trim());
		         timetableManager.save(activeSchedule);
		        
		         refreshList();
		     }
		 }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		         // Do nothing.
		     }
		 }).show();
	}

	@Override
	protected void deleteEntity(long id) {
		timetableManager.delete(id);
		refreshList();		
	}


	@Override
	protected void editEntity(long id) {
		activeSchedule = timetableManager.getSession().getTimetableDao().load(id);
		showEditTextDialog();
	}


	@Override
	protected void onItemClicked(long id) {
		
		
		if (isSelectable()) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(KEY_SCHEDULE_ID,id);
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();
		} else {
			// Persists the clicked id as the active timetable, then refreshes so the green
			// highlight moves to the new row.
			timetableManager.setActiveTimeTableID(id);
			
			Timetable timetable = timetableManager.fetch(id);
			
			Tools.longToast(timetable.getName() + " " + getString(R.string.is_active), getSherlockActivity());
			refreshList();
		}
		
	}
	
	

}
