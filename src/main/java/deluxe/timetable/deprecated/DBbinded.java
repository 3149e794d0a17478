package deluxe.timetable.deprecated;

import android.content.Context;

/**
 * This interface defines an Object which can be saved to a SQLite database.
 * DBAccess can be implemented to manage an Object's relationships to the
 * database.
 * 
 */
@Deprecated
interface DBbinded {

    /**
     * If the object was not saved, this might return -1.
     * 
     * @return the object's unique id in the database.
     */
    Long getId();

    /**
     * Saves this object to the database.
     * 
     * @param ctx
     *            the context to handle the database
     * @return the assigned id in the database or -1 if the process failed.
     */
    long saveToDatabase(Context ctx, boolean removeDuplicates);

}
