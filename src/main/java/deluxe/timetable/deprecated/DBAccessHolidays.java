package deluxe.timetable.deprecated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.Calendar;

/**
 * Adapter for holidays. The from and to columns hold epoch milliseconds.
 */
class DBAccessHolidays extends DBAccess {

	public static final String KEY_HOLYDAY_ID = "_id";
	/**
	 * This column name is the same string as the exam groups name column.
	 */
	public static final String KEY_HOLYDAY_NAME = "groupname";
	/** IS INTERPRETED AS DATE_MILLIS_FROM */
	public static final String KEY_HOLYDAY_FROM = "date_from";
	/** IS INTERPRETED AS DATE_MILLIS_TO */
	public static final String KEY_HOLYDAY_TO = "date_to";
	private static final String LOGTAG = "ExamGroups Adapter";

	public DBAccessHolidays(Context context) {
		this.setContext(context);
	}

	/**
	 * stores a new holiday
	 * @param h the holiday; its id is set to the new row id
	 * @return id of the holiday, -1 on failture
	 */
	public final long insert(HolidayOLD h) {
		Log.w(LOGTAG, "createGroup");
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_HOLYDAY_NAME, h.getName());
		initialValues.put(KEY_HOLYDAY_FROM, h.getDateFrom().getTimeInMillis());
		initialValues.put(KEY_HOLYDAY_TO, h.getDateTo().getTimeInMillis());
		h.setHolydayID( this.getWriteableDatabase().insert(SQL.SqlTableNames.HOLYDAYS.toString(), null,
				initialValues));
		getWriteableDatabase().query(true, this.getFullDBTableName().toString(), null, null, null,
				null, null, null, null).close();
		return h.getId();
	}

	/**
	 * updates the holiday
	 * @param h the holiday, its id has to be set
	 * @return true if a row was changed, false otherwise
	 */
	public final boolean update(HolidayOLD h) {
		ContentValues args = new ContentValues();
		args.put(KEY_HOLYDAY_NAME, h.getName());
		args.put(KEY_HOLYDAY_FROM, h.getDateFrom().getTimeInMillis());
		args.put(KEY_HOLYDAY_TO, h.getDateTo().getTimeInMillis());
		// The id of h must be set. Otherwise no row is changed and the result is false.
		return this.getWriteableDatabase().update(SQL.SqlTableNames.HOLYDAYS.toString(), args, KEY_HOLYDAY_ID + "=" + h.getId(), null) > 0;
	}

	/**
	 * search the database for any HolyDay which starts/ends
	 * @param start day to ask if it is a holyday
	 * @return all holidays around the day, ordered by their start
	 */
	public final HolidayOLD[] isHoliday (Calendar start) {
		StringBuilder query = new StringBuilder(
				  "SELECT * FROM " + SQL.SqlTableNames.HOLYDAYS);
		
		// Both bounds are strict. For a holiday from 1000 to 2000, a start of 1500 matches, while
		// 1000 or 2000 does not.
		query.append(" WHERE " + KEY_HOLYDAY_TO + " > " + start.getTimeInMillis() +
				" AND " + KEY_HOLYDAY_FROM + " < " + start.getTimeInMillis());
		query.append (" ORDER BY " + KEY_HOLYDAY_FROM);
		
		Cursor c = this.getWriteableDatabase().rawQuery(query.toString(), null);
		// The array is sized to the row count, so it is empty when no holiday matches.
		HolidayOLD[] h = new HolidayOLD[c.getCount()];
		if (c.moveToFirst()) {
			int indexID = c.getColumnIndex(KEY_HOLYDAY_ID); // Namen können sich hier nicht ändern :-)
			int indexName = c.getColumnIndex(KEY_HOLYDAY_NAME);
			int indexFrom = c.getColumnIndex(KEY_HOLYDAY_FROM);
			int indexTo = c.getColumnIndex(KEY_HOLYDAY_TO);
			int i = 0;
			do {
				h[i] = new HolidayOLD(c.getInt(indexID), c.getString(indexName), c
						.getLong(indexFrom), c.getLong(indexTo));
				i++;
			} while (c.moveToNext());
		}
		c.close();
		return h;
	}
	
	@Override
	protected SQL.SqlTableNames getFullDBTableName() {
		return SQL.SqlTableNames.HOLYDAYS;
	}

	@Override
	protected String getDbIdfield() {
		return KEY_HOLYDAY_ID;
	}

	@Override
	protected SQL.SqlTableNames getBaseDBTableName() {
		return SQL.SqlTableNames.HOLYDAYS;
	}

	@Override
	protected Cursor getDbComparerCursor(DBbinded dbObject) throws ClassCastException {
		HolidayOLD h = (HolidayOLD) dbObject;
		// A holiday counts as a duplicate when it has the same name and exactly the same from and
		// to millis.
		String query = "SELECT "
				+ this.getDbIdfield()
				+ " FROM "
				+ SQL.SqlTableNames.HOLYDAYS
				+ " WHERE "
				+ KEY_HOLYDAY_NAME
				+ " = ? AND " + KEY_HOLYDAY_FROM + " = "
				+ h.getDateFrom().getTimeInMillis() + " AND " + KEY_HOLYDAY_TO
				+ " = " + h.getDateTo().getTimeInMillis();


		return this.getWriteableDatabase().rawQuery(query, new String[] { String.valueOf(h.getName()) });
	}

}
