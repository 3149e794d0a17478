/*
 * Manages the list of timetables and the active one, keeping the active id both in a field and in
 * the default shared preferences under "activetimetableid". getTimetables turns every timetable
 * row into a TimetableOLD. getActiveTimeTableID falls back to the newest timetable and, if there
 * is none, creates one named after the current year. Creating a timetable makes it active.
 * Deleting one resets the active id to -1, so the next lookup repeats the fallback.
 */
package deluxe.timetable.deprecated;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import deluxe.timetable.tool.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import tobi.tools.timetable.R;

@Deprecated
class TimetableManagerOLD {
	private final static String TAG = "TimeTableControl";
	private SharedPreferences preferences;
	private long activeTimetableID;

	public TimetableManagerOLD(Context con) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(con);
		// -1 marks that no timetable is active. The preference is read only once here, so later
		// changes made elsewhere are not seen by this instance.
		this.activeTimetableID = preferences.getLong(
				"activetimetableid", -1);

	}

	public final ArrayList<TimetableOLD> getTimetables(Context c) {
		/* open database access for the timetables */
		DBAccess database = new DBAccessTimetables(c);
		database.open();
		Cursor ttCursor = database
				.getAllFromDB("_id");
		/* create new ArrayList for the timetables */
		ArrayList<TimetableOLD> timetables = new ArrayList<TimetableOLD>(
				ttCursor.getCount());
		// The do-while reads the current row before calling moveToNext, so it relies on
		// getAllFromDB returning a cursor already on its first row.
		if (ttCursor.getCount() > 0) {
			do {
				timetables.add(new TimetableOLD(ttCursor.getLong(ttCursor
						.getColumnIndex("_id")), ttCursor
						.getString(ttCursor
								.getColumnIndex("name"))));
			} while (ttCursor.moveToNext());
			ttCursor.close();
			database.close();
			Log.d(TAG, "getTimetables() ... done");
		} else {
			ttCursor.close();
			database.close();
		}
		return timetables;
	}

	public final long getActiveTimeTableID(Context c) {
		// Only a negative id triggers the fallback. The id found or created here is kept in the
		// field but is not written to preferences.
		if (this.activeTimetableID < 0) {
			DBAccessTimetables database = new DBAccessTimetables(c);
			this.activeTimetableID = database.getNewestId();
			if (this.activeTimetableID < 0) {
				// COULD NOT FIND A TIMETABLE -- CREATE A NEW TIMETABLE
				Tools.longToast(c.getString(R.string.no_timetable_found), c);
				Log.d(TAG, "still invalid id");
				// The name is the timetable string resource, then a space, then the year taken
				// from Calendar.
				String newName = c.getString(R.string.timetable)
						+ " "
						+ Calendar.getInstance().get(Calendar.YEAR);
				TimetableOLD newTimeTable = new TimetableOLD(newName, c);
				this.activeTimetableID = newTimeTable.getId();
				Tools.longToast(c.getString(R.string.timetable_created_)
						+ newName, c);
			}
		}
		return this.activeTimetableID;
	}

	public final TimetableOLD getActiveTimetable(Context c) {
		return new TimetableOLD(
				this.getActiveTimeTableID(c), c);
	}

	public final void setActiveTimeTableID(long activeTimeTableID) {
		this.activeTimetableID = activeTimeTableID;
		SharedPreferences.Editor editor = preferences.edit();
		Log.d(TAG, "setting timetable: #" + activeTimeTableID + " as default.");
		editor.putLong("activetimetableid",
				activeTimeTableID);
		// commit writes synchronously, so the stored id is in place when this method returns.
		editor.commit();
	}

	public final long createNewTimetable(String name, Context c) {
		TimetableOLD newTT = new TimetableOLD(name, c);
		long newTableID = newTT.getId();
		this.setActiveTimeTableID(newTableID);
		return newTableID;
	}

	public final void deleteTimetable(TimetableOLD selectedTimetable, Context c) {
		DBAccessTimetables database = new DBAccessTimetables(c);
		database.open();
		database.deleteTimetableAndReferences(selectedTimetable);
		database.close();
		// -1 makes getActiveTimeTableID pick the newest remaining timetable on its next call.
		this.setActiveTimeTableID(-1);
		Log.d(TAG, "timetable with id " + selectedTimetable + "deleted");
	}

}
