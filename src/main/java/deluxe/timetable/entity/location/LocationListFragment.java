/*
 * Shows all locations sorted by name and lets the user create, rename, delete or pick one.
 * createListAdapter builds the LocationManager and the adapter. The create and edit callbacks set
 * activeLocation and open one shared name dialog, whose OK button saves the location and refreshes
 * the list. In selectable mode, a click returns the chosen id to the calling activity and closes
 * it.
 */
package deluxe.timetable.entity.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import deluxe.timetable.database.Location;
import deluxe.timetable.database.LocationDao;
import deluxe.timetable.entity.BaseListFragment;

import java.util.List;

import tobi.tools.timetable.R;

public class LocationListFragment extends BaseListFragment {
	public static final String KEY_LOCATION_ID = "location_id";
	
	private LocationManager lm;
	
	private Location activeLocation;

	@Override
	protected ListAdapter createListAdapter() {
		// lm is only assigned here, so the delete, edit and dialog paths depend on this method
		// having run first.
		lm = new LocationManager(getActivity());
		List<Location> locations = lm.getDao().queryBuilder().orderAsc(LocationDao.Properties.Name).list();
		
		ArrayAdapter<Location> adapter = new ArrayAdapter<Location>(getActivity(), android.R.layout.simple_list_item_1, locations){
			// Reports the location's database key instead of its list position, so id-based
			// callbacks receive keys they can hand to the manager.
			@Override
			public long getItemId(int position) {
				return getItem(position).getId();
			}
		};
		return adapter;
	}
	
	@Override
	protected void createNewEntity() {
		activeLocation = new Location();
		showEditTextDialog();
	}

	private void showEditTextDialog() {
		final EditText input = new EditText(getActivity());
		// The guard leaves the field empty for a new location, or when activeLocation or its name
		// is null.
		if (activeLocation != null && activeLocation.getName()!=null)
			input.setText(activeLocation.getName());

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.create_new_location_title)
				.setMessage(R.string.create_new_location_message)
				.setView(input)
				.setPositiveButton(getString(R.string.okay),
						new DialogInterface.OnClickListener() {
							// Stores the trimmed text as the name and saves through
							// insertOrReplace, so a new location is inserted and an edited one is
							// overwritten by key.
							public void onClick(DialogInterface dialog,
									int whichButton) {
								activeLocation.setName(input.getText()
										.toString().trim());
								lm.save(activeLocation);
								refreshList();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Do nothing.
							}
						}).show();
	}

	@Override
	protected void deleteEntity(long id) {
		lm.delete(id);
		refreshList();		
	}

	@Override
	protected void editEntity(long id) {
		activeLocation = lm.getSession()
				.getLocationDao().load(id);
		showEditTextDialog();
	}

	@Override
	protected void onItemClicked(long id) {
		// Outside selectable mode a click does nothing here.
		if (isSelectable()) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(KEY_LOCATION_ID,id);
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();
		}
		
	}

}
