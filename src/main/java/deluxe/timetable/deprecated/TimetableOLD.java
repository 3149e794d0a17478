/*
 * Represents a named timetable stored through DBAccessTimetables and serialised by Gson. One
 * constructor loads the name for a given id, one only sets the id and name in memory, and one
 * inserts a new row for a name straight away. saveToDatabase chooses update or insert through find
 * or findSimilar and returns the row id, or -1 when an update fails.
 */
package deluxe.timetable.deprecated;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.entity.IScheduleEntity;

import tobi.tools.timetable.R;

@Deprecated
class TimetableOLD implements DBbinded,IScheduleEntity {
	@SerializedName("id")
	private long id;
	@SerializedName("name")
	private String name;
	private final transient String logTag = "Timetable";

	public TimetableOLD(long id, Context c) {
		this.setId(id);
		DBAccessTimetables database = new DBAccessTimetables(c);
		database.open();
		try {
			this.name = database.getTimeTableName(id);
		} catch (NullPointerException e) {
			Log.d(logTag, "maybe there was no timetable in db with id:" + id
					+ "! - e:" + e.getMessage());
			this.name = c.getString(R.string.timetable);
			database.close();
		}
		database.close();
	}

	public TimetableOLD(long nextId, String newName) {
		this.setId(nextId);
		this.setName(newName);
	}

	/**
	 * Writes a new row as soon as the object is constructed; TimetableManagerOLD relies on this to
	 * create timetables.
	 */
	public TimetableOLD(String newName, Context c) {
		this.setName(newName);
		/* connect database */
		DBAccessTimetables database = new DBAccessTimetables(c);
		database.open();
		/* write changes into database. */
		database.insert(this);

		database.close();
	}

	public final void setId(long id) {
		this.id = id;
	}

	@Override
	public final Long getId() {
		return id;
	}

	public final void setName(String newName) {
		this.name = newName;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final long saveToDatabase(Context context, boolean smartSave) {
		Log.d(logTag, this.getName() + " saveToDatabase()");
		DBAccessTimetables database = new DBAccessTimetables(context);
		database.open();
		long id;
		if (smartSave) {
			id = database.findSimilar(this);
		} else {
			id = database.find(this);
		}
		long result = -1;
		// A matching row is updated and its id returned, with -1 if the update fails; without a
		// match, the insert result is returned.
		if (id >= 0) {
			if (database.update(this)) {
				result = id;
			} else {
				result = -1; // mark as error
			}
		} else {
			result = database.insert(this);
		}
		database.close();
		return result;
	}

	@Override
	public final String toString() {
		return this.getName();
	}

	/**
	 * Opens a connection of its own to count the lessons for this timetable's id, and closes it
	 * before returning.
	 */
	public int getLessonCount(Context c) {
		DBAccessTimetables db = new DBAccessTimetables(c);
		db.open();
		int count = db.getLessonCount(this.getId());
		db.close();
		return count;
	}

	@Override
	public void setId(Long id) {
		
	}


	@Override
	public String getGlobalId() {
		return null;
	}

}
