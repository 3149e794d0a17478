/*
 * Lists tasks in a TaskAdapter, choosing which tasks from boolean fragment arguments.
 * createListAdapter also creates the TaskManager that the delete, edit and item-click callbacks
 * use, so it must run before them. Tasks are created and edited in TaskEditActivity, and any
 * return from it requeries the list through refreshList.
 */
package deluxe.timetable.entity.task;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;

import de.greenrobot.dao.query.QueryBuilder;

import deluxe.timetable.database.Task;
import deluxe.timetable.database.TaskDao;
import deluxe.timetable.database.TaskDao.Properties;
import deluxe.timetable.entity.BaseListFragment;
import deluxe.timetable.notes.TaskEditActivity;

import java.util.ArrayList;
import java.util.List;

import tobi.tools.timetable.R;

public class TaskListFragment extends BaseListFragment
{
    private TaskManager taskManager;
    
    /**
     * Argument keys read by checkForExtrasAndGetList; each defaults to false when absent.
     */
    public static final String KEY_SHOW_IMPORTANT = "show_important_tasks";
    public static final String KEY_SHOW_OPEN = "show_all_tasks";
    public static final String KEY_SHOW_CLOSED = "show_closed_tasks";
    
    /**
     * Request codes for TaskEditActivity; onActivityResult refreshes whatever the code or result.
     */
    private static final int KEY_CREATE = 0;
    private static final int KEY_EDIT = 1;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Sets the action bar title to the tasks menu text on a green background.
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setTitle(getString(R.string.menu_tasks));
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_unselected_green));
    }
    
    @Override
    protected ListAdapter createListAdapter()
    {
        // taskManager stays null until this method runs.
        taskManager = new TaskManager(getSherlockActivity());
        ArrayList<Task> result = checkForExtrasAndGetList();
        return new TaskAdapter(getSherlockActivity(), R.layout.note_list_item_checked, result);
    }
    
    /**
     * The filters take precedence in this order: closed, then KEY_SHOW_OPEN (open only), then
     * important (priority above 1), then the default. The default is open tasks with priority
     * above 0. Missing arguments give the default. Results are always sorted by due date, earliest
     * first.
     */
    private ArrayList<Task> checkForExtrasAndGetList()
    {
        Bundle bundle = getArguments();
        
        boolean onlyImportant = false;
        boolean onlyOpen = false;
        boolean onlyClosed = false;
        
        if (bundle != null)
        {
            onlyImportant = bundle.getBoolean(KEY_SHOW_IMPORTANT, false);
            onlyOpen = bundle.getBoolean(KEY_SHOW_OPEN, false);
            onlyClosed = bundle.getBoolean(KEY_SHOW_CLOSED, false);
        }
        
        List<Task> result;
        QueryBuilder<Task> query = taskManager.getDao().queryBuilder();
        
        if (onlyClosed)
        {
            query.where(Properties.IsDone.eq(true));
        } 
        else
        {
            if (onlyOpen)
            {
                query.where(Properties.IsDone.eq(false));
            } 
            else
            {
                if (onlyImportant)
                {
                    // Both conditions in one where call must hold: an open priority 2 task is
                    // listed, an open priority 1 task is not.
                    query.where(Properties.Priority.gt(1), Properties.IsDone.eq(false));
                } 
                else
                {
                    // An open task with priority 0 is left out of the default view but still
                    // appears with the open filter.
                    query.where(Properties.Priority.gt(0), Properties.IsDone.eq(false));
                }
            }
        }
        query.orderAsc(Properties.DueUntil);
        result = query.list();
        
        // Copied into an ArrayList because TaskAdapter takes that type.
        return new ArrayList<Task>(result);
    }
    
    protected void createNewEntity()
    {
        Intent i = new Intent(getSherlockActivity(), TaskEditActivity.class);
        startActivityForResult(i, KEY_CREATE);
    }
    
    protected void deleteEntity(long id)
    {
        taskManager.delete(id);
        refreshList();
    }
    
    protected void editEntity(long id)
    {
        Intent i = new Intent(getSherlockActivity(), TaskEditActivity.class);
        // The task id travels under the Id column name as the extra key.
        i.putExtra(TaskDao.Properties.Id.columnName, id);
        startActivityForResult(i, KEY_EDIT);
    }
    
    protected void onItemClicked(long id)
    {
        // Flips the stored done flag and writes the task through TaskManager.save.
        Task t = taskManager.fetch(id);
        t.setIsDone(!t.getIsDone());
        taskManager.save(t);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after both request codes and after a cancel, so the list always requeries.
        refreshList();
    }
}
