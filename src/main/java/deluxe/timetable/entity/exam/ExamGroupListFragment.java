/*
 * Lists exam groups for BaseListFragment and lets the user create, rename and delete them through
 * ExamManager. One text dialog serves both create and rename, and every change refreshes the list.
 * In selectable mode a click returns the group id to the calling activity.
 */
package deluxe.timetable.entity.exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.entity.BaseListFragment;

import java.util.List;

import tobi.tools.timetable.R;

public class ExamGroupListFragment extends BaseListFragment {

	public static final String KEY_EXAMGROUP_ID = "exam_group_id";
	private ExamManager em;
	private ExamGroup selectedExamGroup;


	
	public  ExamGroupListFragment(){
		// Starts with an empty group so showEditTextDialog always has a non-null group to read.
		this.selectedExamGroup =  new ExamGroup();
	}
	
	@Override
	protected ListAdapter createListAdapter() {

		// em is created only here, so the edit, delete and dialog handlers rely on the adapter
		// being built first.
		em = new ExamManager(getActivity());
		List<ExamGroup> examGroups = em.getExamGroups();
		ArrayAdapter<ExamGroup> adapter = new ArrayAdapter<ExamGroup>(getActivity(), 
				android.R.layout.simple_list_item_1, 
				examGroups)
		{
			@Override
			public long getItemId(int position)
			{
				// Reports the group's database id instead of the list position.
				return getItem(position).getId();
			}
		};
		
		return adapter;


	}

	@Override
	protected void createNewEntity() {
		// A new group with no id, unlike editEntity, which loads an existing one.
		this.selectedExamGroup = new ExamGroup();
		showEditTextDialog();
	}


	private void showEditTextDialog() {


		final EditText input = new EditText(getActivity());
		if (this.selectedExamGroup.getName() != null)
		{
			input.setText(this.selectedExamGroup.getName());
		}
		new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.exam_group_name_))
		.setMessage(getString(R.string.exam_group_dialog_message))
		.setView(input)
		.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The trimmed text is written into whichever group is selected, new or loaded,
				// before it is saved.
				selectedExamGroup.setName(input.getText().toString().trim());
				em.saveExamGroup(selectedExamGroup);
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
		em.deleteExamGroup(id);
		refreshList();
	}

	@Override
	protected void editEntity(long id) {
		this.selectedExamGroup = em.getSession().getExamGroupDao().load(id);
		Log.d("tag", "Loading id " + id + " is " + selectedExamGroup);
		this.showEditTextDialog();
	}

	@Override
	protected void onItemClicked(long id) {
		// Outside selectable mode a click does nothing here.
		if (isSelectable())
		{
			
			Intent returnIntent = new Intent();
			// ExamEditActivity reads this key in onActivityResult for its EDIT_EXAM_GROUP request.
			returnIntent.putExtra(KEY_EXAMGROUP_ID,id);
			getActivity().setResult(Activity.RESULT_OK,returnIntent);        
			getActivity().finish();
		}
	}

}
