/*
 * Shows each Task as a list row with title, description, due text, priority colour and a done
 * checkbox, reusing recycled rows through a ViewHolder kept as the row's tag. getView fills the
 * holder from the task at the position and sets the row's view id to the task id. The row's click
 * listener later reads that id back, loads the task through a new TaskManager, flips its done
 * flag, writes it through the session and shows the new state on the checkbox.
 */
package deluxe.timetable.entity.task;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import deluxe.timetable.database.Task;

import java.util.ArrayList;

import tobi.tools.timetable.R;

/**
 * Adapter for Task database objects
 *
 */
public class TaskAdapter extends ArrayAdapter<Task>
{
    /**
     * The Log.d call in getView passes this value as its tag.
     */
    private static final String TAG = null;
    /**
     * The same list passed to the ArrayAdapter superclass, so getItemId and getView index the data
     * the adapter counts.
     */
    private ArrayList<Task> items;
    /**
     * Used for inflating rows, reading the due_to string and building the TaskManager on click.
     */
    private Context context;
    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder
    {
        TextView title;
        TextView description;
        TextView priority;
        CheckBox checkbox;
        TextView dueToDate;
    }
    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItemViewType(int)
     */
    @Override
    public final int getItemViewType(final int position)
    {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(final int position)
    {
        // The task's key, so the long-press menu edits and deletes this task.
        return items.get(position).getId();
    }
    
    public TaskAdapter(final Context context, final int textViewResourceId, final ArrayList<Task> items)
    {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }
    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        
        View v = convertView;
        ViewHolder holder;
        
        if (v == null)
        {
            Log.d(TAG, "convertView was NULL, inflating new one");
            LayoutInflater vi = LayoutInflater.from(context);
            // With attachToRoot false the ListView attaches the row itself, while parent still
            // supplies the layout params.
            v = vi.inflate(R.layout.note_list_item_checked, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.note_title);
            holder.description = (TextView) v.findViewById(R.id.note_details);
            holder.priority = (TextView) v.findViewById(R.id.note_color);
            holder.checkbox = (CheckBox) v.findViewById(R.id.checkBoxDone);
            holder.dueToDate = (TextView) v.findViewById(R.id.note_until);
            
            v.setTag(holder);
        } 
        else
        {
            // Recycled rows always come from this adapter, so the tag is the holder set when the row was inflated.
            holder = (ViewHolder) v.getTag();
        }
        
        Task item = items.get(position);
        if (item != null)
        {
            // intValue narrows the long key to int; the click listener passes this id to
            // TaskManager.fetch.
            v.setId(item.getId().intValue());
            
            // Each of these views is filled only if the layout contains it.
            if (holder.title != null)
            {
                holder.title.setText(item.getName());
            }
            if (holder.description != null)
            {
                holder.description.setText(item.getDescription());
            }
            if (holder.dueToDate != null)
            {
                // The text is the due_to resource, then ": ", then the task's due date string.
                holder.dueToDate.setText(context.getString(R.string.due_to) + ": " + item.getDueToDateString());
            }
            if (holder.priority != null)
            {
                // Priority 0 gives green, 1 yellow, 2 red; any other value, such as 5, gives
                // white.
                switch (item.getPriority())
                {
                    case 0:
                        holder.priority.setBackgroundColor(Color.GREEN);
                        break;
                    case 1:
                        holder.priority.setBackgroundColor(Color.YELLOW);
                        break;
                    case 2:
                        holder.priority.setBackgroundColor(Color.RED);
                        break;
                    default:
                        holder.priority.setBackgroundColor(Color.WHITE);
                        break;
                }
            }
            
            holder.checkbox.setChecked(item.getIsDone());
            // A non-clickable checkbox does not take the tap, so a touch on it reaches the row's
            // click listener.
            holder.checkbox.setClickable(false);
        }
        
        // Set on every bind, so a recycled row's earlier listener is replaced.
        v.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkBoxDone);
                boolean done;
                // The new state is the opposite of what the box shows: a checked box makes the
                // task open, an unchecked one makes it done.
                if (checkbox.isChecked())
                {
                    done = false;
                } 
                else
                {
                    done = true;
                } 
                
                TaskManager tm = new TaskManager(context);
                // The int view id is widened back to long for the lookup.
                Task task = tm.fetch(v.getId());
                task.setIsDone(done);
                // Written with the session's update rather than TaskManager.save, so no global id
                // is assigned here.
                tm.getSession().update(task);
                checkbox.setChecked(done);
            }
        });
        
        v.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                // Returning false leaves the long click unconsumed, so other long-press handling
                // still runs.
                return false;
            }
        });
        
        return v;
    }
}
