/*
 * Wraps the session's location DAO with load, save, delete and list operations for location rows;
 * it offers no query for similar entries and returns null there.
 */
package deluxe.timetable.entity.location;

import android.content.Context;

import deluxe.timetable.database.Location;
import deluxe.timetable.database.LocationDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;

import java.util.List;

public class LocationManager extends DatabaseManager{

	public LocationManager(Context context) {
		super(context);
	}
	
	LocationDao getDao(){
		return super.getSession().getLocationDao();
	}
	
	@Override
	public Location fetch(long id) {
		return getDao().load(id);
	}

	public long save(Location location) {
		// A global id is assigned only when missing, so saving again keeps it; insertOrReplace
		// then inserts or overwrites by key and returns the row key.
		if (location.getGlobalId()==null)
			location.setGlobalId(super.getCreateGlobalId());
		return getDao().insertOrReplace(location);
		
	}
	
	@Override
	public void delete(long id) {
		getDao().deleteByKey(id);		
	}
	
	public List<Location> fetchAll(){
		return getDao().loadAll();
	}
	
	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
		return null;
	}
	
}
