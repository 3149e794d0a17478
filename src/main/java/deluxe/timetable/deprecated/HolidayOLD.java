package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.entity.IScheduleEntity;

import java.util.Calendar;

/**
 * Describes a duration in which schoolwork doesn't take place. This might be
 * Pentecost or Christmas.
 * 
 */
@Deprecated
public class HolidayOLD implements DBbinded, IScheduleEntity {

    /** The Database's id for this holiday. */
    @SerializedName("holiday_id")
    private long id = -1;

    /** Name of Holiday. Might be "Easter" or something. */
    @SerializedName("name")
    private String name;

    /** Start of holidays. */
    @SerializedName("date_from")
    private Calendar dateFrom = Calendar.getInstance();

    /** End of holidays. */
    @SerializedName("date_to")
    private Calendar dateTo = Calendar.getInstance();

    /**
     * Public constructor for a new HolidayOLD.
     */
    public HolidayOLD() {
        super();
    }

    /**
     * Initiates a holyday from specified values in database.
     * 
     * @param id
     *            ID of holiday
     * @param name
     *            name of holiday
     * @param dateFrom
     *            starting time of holidays
     * @param dateTo
     *            end time of holidays
     */
    public HolidayOLD(final int id, final String name, final long dateFrom, final long dateTo) {
        // Row ids arrive as int here, as read with Cursor.getInt.
        this.setHolydayID(id);
        this.name = name;
        // Both dates are epoch milliseconds.
        this.dateFrom.setTimeInMillis(dateFrom);
        this.dateTo.setTimeInMillis(dateTo);
    }

    /**
     * Creates a holiday from a cursor. This cursor might have been received by
     * the method {@link DBAccessHolidays#getFromDB(long)}.
     * 
     * @param holidayCursor
     */
    public HolidayOLD(final Cursor holidayCursor) {
        // A null cursor leaves id -1, name null, and both dates at the moment of construction.
        if (holidayCursor != null) {
            id = holidayCursor.getInt(holidayCursor.getColumnIndex("_id"));
            name = holidayCursor.getString(holidayCursor.getColumnIndex("groupname"));
            dateFrom.setTimeInMillis(holidayCursor.getLong(holidayCursor.getColumnIndex("date_from")));
            dateTo.setTimeInMillis(holidayCursor.getLong(holidayCursor.getColumnIndex("date_to")));
        }
    }

    /**
     * Name is Key in Database, where groupname was stored, too.
     * 
     * @param name
     *            name of holyday
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * The name of this holiday.
     * 
     * @return the holiday's name.
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * @param dateFrom
     *            start time of holiday
     */
    public final void setDateFrom(final Calendar dateFrom) {
        // Stores the caller's Calendar itself, so later changes to that object move this holiday's
        // start.
        this.dateFrom = dateFrom;
    }

    /**
     * @return the holiday's starting date.
     */
    public final Calendar getDateFrom() {
        // Returns the holiday's own Calendar, so changing it changes the holiday.
        return dateFrom;
    }

    /**
     * @param dateTo
     *            end of holiday
     */
    public final void setDateTo(final Calendar dateTo) {
        this.dateTo = dateTo;
    }

    /**
     * 
     * @return end of holiday
     */
    public final Calendar getDateTo() {
        return dateTo;
    }

    /**
     * Saves or updates this holiday in specified database.
     * 
     * @param context
     *            the context
     * @return the database's id for this holiday.
     */
    @Override
    public final long saveToDatabase(final Context context, final boolean removeDuplicates) {
        // Same save rule as exams: a match is updated and its id returned, or -1 if the update
        // fails; otherwise the holiday is inserted. The id field is not set from the insert.
        long result;
        final DBAccessHolidays database = new DBAccessHolidays(context);
        database.open();
        long foundDBId;
        // test, if holiday exists
        if (removeDuplicates) {
            foundDBId = database.findSimilar(this);
        } else {
            foundDBId = database.find(this);
        }
        if (foundDBId >= 0) {
            final boolean success = database.update(this);
            if (!success) {
                result = -1;
            } else {
                result = foundDBId;

            }
        } else {
            result = database.insert(this);
        }
        database.close();
        return result;
    }

    /**
     * @param id
     *            id to set
     */
    public final void setHolydayID(final long id) {
        this.id = id;
    }

    @Override
    public final Long getId() {
        return id;
    }

    /**
     * @return duration of holidays in days.
     */
    public final long getLength() {
        // Whole days, truncated. Monday 00:00 to Friday 00:00 gives 4, 36 hours gives 1, and a
        // span one hour short of full days, as across a daylight-saving change, loses a day.
        return (dateTo.getTimeInMillis() - dateFrom.getTimeInMillis()) / (1000 * 60 * 60 * 24);
    }

    @Override
    public String getGlobalId() {
        return null;
    }

    /**
     * Intentionally leaves id unchanged; setHolydayID is the setter that takes effect.
     */
    @Override
    public void setId(final Long id) {
    }

}
