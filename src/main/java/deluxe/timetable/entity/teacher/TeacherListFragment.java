/*
 * Lists teachers sorted by name in a plain adapter, creates and renames them through one
 * text-input dialog, and, when selectable, returns the clicked teacher's id to the calling
 * activity. activeTeacher holds the teacher the dialog edits: a new one for create, a loaded one
 * for edit. The dialog's OK button saves it and refreshes the list.
 */
package deluxe.timetable.entity.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.TeacherDao;
import deluxe.timetable.entity.BaseListFragment;

import java.util.List;

import tobi.tools.timetable.R;

public class TeacherListFragment extends BaseListFragment
{
    /**
     * Extra key under which the chosen teacher's id is returned.
     */
    public static final String KEY_TEACHER_ID = "teacher_id";
    private TeacherManager tm;
    private Teacher activeTeacher;
    
    @Override
    protected ListAdapter createListAdapter()
    {
        tm = new TeacherManager(getActivity());
        List<Teacher> list = tm.getDao().queryBuilder().orderAsc(TeacherDao.Properties.Name).list();
        
        ArrayAdapter<Teacher> adapter = new ArrayAdapter<Teacher>(getActivity(), android.R.layout.simple_list_item_1, list)
        {
            public long getItemId(int position)
            {
                // Uses the teacher's key as the item id, so the delete, edit and click callbacks
                // receive it.
                return getItem(position).getId();
            }
        };
        
        return adapter;
    }
    
    protected void createNewEntity()
    {
        activeTeacher = new Teacher();
        showEditTextDialog();
    }
    
    private void showEditTextDialog()
    {
        final EditText input = new EditText(getActivity());
        
        // A new teacher has no name, so the field starts empty.
        if (activeTeacher.getName() != null)
        {
            input.setText(activeTeacher.getName());
        }
        
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.create_new_teacher_title)
            .setMessage(R.string.create_new_teacher_message).setView(input)
            .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // The name is trimmed; an empty name is still saved.
                    activeTeacher.setName(input.getText().toString().trim());
                    tm.save(activeTeacher);
                    refreshList();
                }
            })
            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Canceled.
                }
            }).show();
    }
    
    protected void deleteEntity(long id)
    {
        tm.delete(id);
        refreshList();
    }
    
    protected void editEntity(long id)
    {
        // Loads the teacher by key through the session's TeacherDao.
        activeTeacher = tm.getSession().getTeacherDao().load(id);
        showEditTextDialog();
    }
    
    protected void onItemClicked(long id)
    {
        // When the list is not selectable, a click does nothing.
        if (isSelectable())
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_TEACHER_ID, id);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
}
