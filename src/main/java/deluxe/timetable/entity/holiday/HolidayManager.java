/*
 * Gives database access for holidays on top of DatabaseManager's session. It covers fetching one
 * or all rows, saving with a global id and deleting. It also finds the holiday covering a given
 * day, lists the ones still upcoming, and builds a raw WHERE clause that matches rows with the
 * same name and dates.
 */
package deluxe.timetable.entity.holiday;

import android.content.Context;

import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.HolidayDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;

import java.util.Calendar;
import java.util.List;

public class HolidayManager extends DatabaseManager
{

    public HolidayManager(Context context)
    {
        super(context);
    }

    HolidayDao getDao()
    {
        return getSession().getHolidayDao();
    }

    @Override
    public final void delete(long id)
    {
        getDao().deleteByKey(id);
    }

    @Override
    public Holiday fetch(long id)
    {
        return getDao().load(id);
    }

    public List<Holiday> fetchAll()
    {
        return getDao().loadAll();
    }

    /**
     * Scans all stored holidays in load order and returns the first one whose isHoliday accepts
     * the day, or null if none does.
     */
    public final Holiday isHolyday(Calendar day)
    {
        Holiday h = null;
        List<Holiday> holidays = fetchAll();

        for (Holiday holiday : holidays)
        {
            if (holiday.isHoliday(day))
            {
                h = holiday;
                break;
            }
        }

        return h;
    }

    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj)
    {
        String s = null;

        try
        {
            // A non-Holiday argument throws here, and the catch below then leaves the result null.
            Holiday h = (Holiday) dbObj;

            // escape single quotes so the name can't break out of the SQL literal
            String name = dbObj.getName() == null ? null : dbObj.getName().replace("'", "''");

            // Columns are qualified with the alias T and the dates are compared as exact
            // millisecond values; a name such as Easter's break becomes the literal 'Easter''s
            // break'.
            s = "WHERE T." + HolidayDao.Properties.Name.columnName + " = '" +
                    name + "' AND T." +
                    HolidayDao.Properties.MicroTimeFrom.columnName + " = " + h.getMicroTimeFrom() + " AND T." +
                    HolidayDao.Properties.MicroTimeTo.columnName + " = " + h.getMicroTimeTo();
        }
        catch (Exception e)
        {
            ;
        }

        return s;
    }

    public long save(Holiday holiday)
    {
        // A global id is created only once, so replacing an existing row keeps its id.
        if (holiday.getGlobalId() == null)
        {
            holiday.setGlobalId(super.getCreateGlobalId());
        }

        return getDao().insertOrReplace(holiday);
    }

    public List<Holiday> getUpcomming() {
        // The end is compared against the current time, so a holiday already under way is still
        // included.
        return getDao().queryBuilder().where(HolidayDao.Properties.MicroTimeTo.ge(Calendar.getInstance().getTimeInMillis())).orderAsc(HolidayDao.Properties.MicroTimeFrom).list();
    }
}
