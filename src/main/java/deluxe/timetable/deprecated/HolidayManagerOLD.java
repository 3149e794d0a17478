package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Manages holidays. Reads them from the database and deletes them. <br>
 * Please use the Holiday objects of this class, to contact the database.<br>
 * Find a day in this manager by searching with
 * {@link #isHolyday(java.util.Calendar)}.<br>
 * 
 */
@Deprecated
public class HolidayManagerOLD {

    private DBAccessHolidays mHolydayDatabase;

    /**
     * Each method opens and closes the holiday database around its single operation.
     */
    public HolidayManagerOLD(final Context context) {
        mHolydayDatabase = new DBAccessHolidays(context);
    }

    /**
     * removes the holiday specified by its id.
     * 
     * @param holdayID
     *            the id of the holiday that shall be deleted.
     */
    public final void delete(final long holdayID) {
        mHolydayDatabase.open();
        mHolydayDatabase.removeObjFromDb(holdayID);
        mHolydayDatabase.close();
    }

    /**
     * Get a Holday from this manager. Finds holiday by id.
     * 
     * @param idOfHolyday
     *            the id of the holidays, found by concrete holyday objects with
     *            their method {@link HolidayOLD#getId()}.
     * @return the Holiday with specified id.
     */
    public final HolidayOLD getHolyday(final long idOfHolyday) {
        HolidayOLD hol;
        mHolydayDatabase.open();
        // HolidayOLD accepts a null cursor and then keeps its defaults: id -1 and both dates set
        // to now.
        hol = new HolidayOLD(mHolydayDatabase.getFromDB(idOfHolyday));
        mHolydayDatabase.close();
        return hol;
    }

    /**
     * Searches the date for holidays. If found, returns holiday object. If no
     * holiday was found, null is returned.
     * 
     * @param day
     *            to look into database for
     * @return the holiday found in database.
     */
    public final HolidayOLD isHolyday(final Calendar day) {
        // When several holidays cover the day, only the first returned by DBAccessHolidays is
        // used. null means no holiday.
        int length = 0;
        HolidayOLD[] holydays;

        mHolydayDatabase.open();
        holydays = mHolydayDatabase.isHoliday(day);
        length = holydays.length;
        mHolydayDatabase.close();
        if (length > 0) {
            return holydays[0];
        }
        return null;
    }

    /**
     * Caution: columns are defined hard coded in this method. This shall be changed one day.
     * 
     * @return a list if holidays
     */
    public final ArrayList<HolidayOLD> getHolidays() {
        ArrayList<HolidayOLD> holydays;
        Cursor holydayCursor;
        mHolydayDatabase.open();
        // get all holidays ordered by holiday from date
        holydayCursor = mHolydayDatabase.getAllFromDB("date_from");
        holydays = new ArrayList<HolidayOLD>(holydayCursor.getCount());

        // An empty table returns an empty list after closing both the cursor and the database.
        if (holydayCursor.getCount() <= 0) {
            holydayCursor.close();
            mHolydayDatabase.close();
            return holydays;
        }

        // set columnindices
        final int idColumnPosition = holydayCursor.getColumnIndex("_id");
        // The holiday name is stored in the "groupname" column.
        final int groupnameColumnPosition = holydayCursor.getColumnIndex("groupname");
        final int fromColumnPosition = holydayCursor.getColumnIndex("date_from");
        final int toColumnPosition = holydayCursor.getColumnIndex("date_to");

        // The loop reads a row before moving the cursor, so the cursor must already point at its
        // first row.
        do {
            final HolidayOLD h = new HolidayOLD(holydayCursor.getInt(idColumnPosition),
                    holydayCursor.getString(groupnameColumnPosition),
                    holydayCursor.getLong(fromColumnPosition), holydayCursor.getLong(toColumnPosition));
            holydays.add(h);
        } while (holydayCursor.moveToNext());
        holydayCursor.close();
        mHolydayDatabase.close();

        return holydays;
    }

}
