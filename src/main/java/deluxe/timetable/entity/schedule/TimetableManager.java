/*
 * Stores and loads timetables through the session's DAO and keeps the active timetable id,
 * mirrored in default shared preferences under one key. getActiveTimeTableID repairs that id when
 * it points at no row. It falls back to the first stored timetable or creates one named with the
 * current year. getQueryForSimilar builds a WHERE clause matching timetables by exact name.
 */
package deluxe.timetable.entity.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import deluxe.timetable.database.Timetable;
import deluxe.timetable.database.TimetableDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;
import deluxe.timetable.tool.Tools;

import java.util.Calendar;
import java.util.List;

import tobi.tools.timetable.R;

public class TimetableManager extends DatabaseManager {

	/**
	 * -1 means no active timetable; the constructor reads it from preferences with that default.
	 */
	private long activeTimetableID;
	private SharedPreferences preferences;

	public TimetableManager(Context context) {
		super(context);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.activeTimetableID = preferences.getLong("activetimetableid", -1);
	}
	
	TimetableDao getDao(){
		return super.getSession().getTimetableDao();
	}
	
	/**
	 * A global id is assigned only when missing; insertOrReplace returns the row key, which
	 * getActiveTimeTableID uses as the new active id.
	 */
	public long save(Timetable timetable) {
		if (timetable.getGlobalId()==null)
			timetable.setGlobalId(super.getCreateGlobalId());
		return getDao().insertOrReplace(timetable);
	}
	
	@Override
	public Timetable fetch(long id) {
		return getDao().load(id);
	}
	
	@Override
	public void delete(long id) {
		getDao().deleteByKey(id);
		
	}

	public List<Timetable> fetchAll(){
		return getDao().loadAll();
	}
	
	public final void setActiveTimeTableID(long activeTimeTableID) {
		this.activeTimetableID = activeTimeTableID;

		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("activetimetableid", activeTimetableID);
		editor.commit();
	}

	/**
	 * Example: the stored id is 7 but row 7 no longer exists, so the load returns null and the id
	 * becomes -1. The first loaded timetable's id is then stored; with no rows, a timetable named
	 * with the year is saved and its key is returned.
	 */
	public final long getActiveTimeTableID(Context context) {
		// no timetable loaded yet, so either the first one found or create
		// new
		if (getDao().load(activeTimetableID)==null){
			setActiveTimeTableID(-1);
		}

		// if none is found create a new table with default name plus the
		// year
		if (activeTimetableID < 0) {

			final List<Timetable> alltables = getDao().loadAll();
			if (alltables.size() > 0) {
				final Timetable t = alltables.get(0);
				setActiveTimeTableID(t.getId());
			} else {

				Tools.longToast(context.getString(R.string.no_timetable_found),context);

				String newName = context.getString(R.string.timetable) + " "
						+ Calendar.getInstance().get(Calendar.YEAR);

				Timetable t = new Timetable();
				t.setName(newName);
				activeTimetableID = save(t);
				Tools.longToast(context.getString(R.string.timetable_created_) + newName, context);

			}

		}

		return activeTimetableID;
	}

	public Timetable getActiveTimeTable(Context context) {

		return getDao().load(getActiveTimeTableID(context));

	}

	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
		String query = null;

		try {
			// If dbObj is not a Timetable, the cast throws, the catch ignores it, and null is
			// returned.
			Timetable t = (Timetable) dbObj;
			String name = t.getName();
			// escape quotes so the name cannot break out of the literal
			query ="WHERE T."+
			TimetableDao.Properties.Name.columnName + " = '"
					+ (name == null ? null : name.replace("'", "''")) + "'";
		} catch (Exception e) {
		}

		return query;
	}

}
