package deluxe.timetable.deprecated;

import android.content.Context;
import android.util.Log;

/**
 * A named exam group, stored through DBAccessExamGroups. An id of -1 marks a group that has not
 * been saved yet.
 */
@Deprecated
public class ExamGroupOLD implements DBbinded {

    private long groupID;

    /**
     * Name of the group
     */
    private String groupName;

    /**
     * Tag for logging.
     */
    private static final String TAG = "exam group";

    /**
     * Default public constructor.
     * 
     * @param groupID
     *            the id of this group.
     * @param name
     *            the name of the group.
     */
    public ExamGroupOLD(final int groupID, final String name) {
        this.groupID = groupID;
        groupName = name;
    }

    /**
     * Loads an ExamGroup from the database.
     * 
     * @param id
     * @param context
     */
    public ExamGroupOLD(final long id, final Context context) {
        // The id is set first because the name is looked up in the database by that id.
        setId(id);
        final DBAccessExamGroups database = new DBAccessExamGroups(context);
        database.open();
        setGroupName(database.getGroupName(id));
        database.close();
        Log.d(TAG, "group: " + getGroupName() + "(" + id + ") initialized.");
    }

    public final void setId(final long id) {
        groupID = id;
    }

    @Override
    public final Long getId() {
        return groupID;
    }

    /**
     * Set the group name to some String.
     * 
     * @param groupName
     *            the name for this exam group.
     */
    public final void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    /**
     * @return this group's name.
     */
    public final String getGroupName() {
        return groupName;
    }

    @Override
    public long saveToDatabase(final Context ctx, final boolean smartSave) {
        Log.d(TAG, "saving note to database.");
        long modId;
        final DBAccessExamGroups database = new DBAccessExamGroups(ctx);
        database.open();

        // smartSave selects findSimilar instead of an exact find.
        if (smartSave) {
            modId = database.findSimilar(this);
        } else {
            modId = database.find(this);
        }

        // When a matching row exists, the group adopts its id and nothing is written. After an
        // insert, groupID keeps its old value and only the returned id carries the new one.
        if (modId >= 0) {
            setId(modId);
        } else {
            modId = database.insert(this);
        }

        database.close();
        return modId;
    }
}
