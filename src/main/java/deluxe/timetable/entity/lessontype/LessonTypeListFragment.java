/*
 * Lists lesson types sorted by name and lets the user create, rename or delete them through one
 * text-entry dialog; in selectable mode, a click returns the chosen id to the calling activity.
 * The manager is created in createListAdapter, and the other handlers use it, so they depend on
 * the list having been built first. activeLessonType carries the type being created or edited from
 * createNewEntity or editEntity into the dialog's OK handler.
 */
package deluxe.timetable.entity.lessontype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import deluxe.timetable.database.LessonType;
import deluxe.timetable.database.LessonTypeDao;
import deluxe.timetable.entity.BaseListFragment;

import java.util.List;

import tobi.tools.timetable.R;

public class LessonTypeListFragment extends BaseListFragment {

	public static final String KEY_LESSONTYPE_ID = "location_id";

	private LessonTypeManager lm;

	private LessonType activeLessonType;

	@Override
	protected ListAdapter createListAdapter() {

		lm = new LessonTypeManager(getActivity());

		List<LessonType> lessonTypes = lm.getDao().queryBuilder().orderAsc(LessonTypeDao.Properties.Name).list();

		ArrayAdapter<LessonType> adapter = new ArrayAdapter<LessonType>(getActivity(),
				android.R.layout.simple_list_item_1, lessonTypes) {

			@Override
			public long getItemId(int position) {
				// Reports each row's database id as its item id rather than its position.
				return getItem(position).getId();
			}
		};

		return adapter;
	}

	@Override
	protected void createNewEntity() {

		activeLessonType = new LessonType();

		showEditTextDialog();
	}

	private void showEditTextDialog() {

		final EditText input = new EditText(getActivity());

		// A new type has no name, so the field starts empty; an edited type is prefilled.
		if (activeLessonType.getName() != null) {
			input.setText(activeLessonType.getName());
		}

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.create_new_lesson_type_title)
				.setMessage(R.string.create_new_lesson_type_message)
				.setView(input)
				.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// store the entered name
						activeLessonType.setName(input.getText().toString().trim());
						// insertOrReplace keeps a loaded type's id, so editing overwrites that
						// row; an empty trimmed name is still saved.
						lm.save(activeLessonType);
						refreshList();
					}
				})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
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

		activeLessonType = lm.getSession().getLessonTypeDao().load(id);

		showEditTextDialog();
	}

	@Override
	protected void onItemClicked(long id) {

		if (isSelectable()) {
			Intent returnIntent = new Intent();
			// The lesson type id travels under KEY_LESSONTYPE_ID, and callers must read that key.
			returnIntent.putExtra(KEY_LESSONTYPE_ID, id);
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();
		}
	}

}
