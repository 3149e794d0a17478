/*
 * Lists exam types sorted by name and lets the user create, rename, delete or pick one, on top of
 * the list hooks of BaseListFragment. createListAdapter builds both the ExamTypeManager and the
 * adapter. The create and edit hooks fill activeExamType and open one shared text dialog, whose OK
 * button saves it and reloads the list. In selectable mode a tap hands the chosen id back to the
 * calling activity.
 */
package deluxe.timetable.entity.examtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import deluxe.timetable.database.ExamType;
import deluxe.timetable.database.ExamTypeDao;
import deluxe.timetable.entity.BaseListFragment;

import java.util.List;

import tobi.tools.timetable.R;

public class ExamTypeListFragment extends BaseListFragment {

    /**
     * Extra key under which a picked exam type's id is returned to the caller.
     */
    public static final String KEY_ExamType_ID = "exam_type_id";
    /**
     * Exam type the dialog works on: a fresh instance on create, a loaded row on edit.
     */
    private ExamType activeExamType;
    /**
     * Assigned only in createListAdapter, so deleteEntity, editEntity and the dialog need the
     * adapter to have been built first.
     */
    private ExamTypeManager em;

    @Override
    protected ListAdapter createListAdapter() {

        em = new ExamTypeManager(getActivity());
        // Rows come back sorted ascending by name.
        List<ExamType> examTypes = em.getDao().queryBuilder().orderAsc(ExamTypeDao.Properties.Name)
                .list();

        ArrayAdapter<ExamType> adapter = new ArrayAdapter<ExamType>(getActivity(), android.R.layout.simple_list_item_1,
                examTypes)
        {
            @Override
            public long getItemId(int position)
            {
                // Reports the row's database id rather than its position, matching the ids that
                // fetch, load and delete work with.
                return getItem(position).getId();
            };
        };

        return adapter;
    }

    @Override
    protected void createNewEntity() {
        activeExamType = new ExamType();
        showEditTextDialog();
    }

    private void showEditTextDialog()
    {
        final EditText input = new EditText(getActivity());
        // A new exam type has no name yet, so the field starts empty; an edited one is prefilled.
        if (activeExamType.getName() != null)
        {
            input.setText(activeExamType.getName());
        }

        new AlertDialog.Builder(getActivity())
        .setTitle(R.string.create_new_exam_type_title)
        .setView(input)
        .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The text is trimmed before it is stored, so "  Oral " becomes "Oral".
                activeExamType.setName(input.getText().toString().trim());
                // save assigns a global id when one is missing and inserts or replaces the row, so
                // the same path serves both create and edit.
                em.save(activeExamType);
                refreshList();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            // Cancel leaves activeExamType and the database untouched.
            public void onClick(DialogInterface dialog, int whichButton)
            {}
        }).show();
    }

    @Override
    protected void deleteEntity(long id) {
        em.delete(id);
        refreshList();
    }

    @Override
    protected void editEntity(long id) {
        activeExamType = em.getSession().getExamTypeDao().load(id);
        showEditTextDialog();
    }

    @Override
    protected void onItemClicked(long id) {

        // Outside selectable mode a tap does nothing here.
        if (isSelectable())
        {
            Intent returnIntent = new Intent();

            returnIntent.putExtra(KEY_ExamType_ID, id);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
}
