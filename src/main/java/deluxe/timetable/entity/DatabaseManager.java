package deluxe.timetable.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import deluxe.timetable.database.DaoMaster;
import deluxe.timetable.database.DaoSession;

import java.util.List;
import java.util.UUID;

/**
 * Subclasses supply fetch, delete and the similarity query; opening the database and the shared
 * session are handled here.
 */
public abstract class DatabaseManager{

	private DaoMaster.DevOpenHelper helper = null;
	private boolean open = false;

	/**
	 * Both fields are static, so every manager instance shares one DaoMaster and one session; only
	 * the first open() after start or after a close() calls getWritableDatabase.
	 */
	private static DaoMaster daoMaster = null;
	public static DaoSession daoSession = null;

	public DatabaseManager (Context context)
	{
		helper = new DaoMaster.DevOpenHelper(context, "schedule-db", null);
	}
	public void open(){
		if(daoMaster == null)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
		}
		if(daoSession == null)
		{
			setDaoSession(daoMaster.newSession());
		}

		open = true;
	}

	public void close(){

		helper.close();
		daoMaster = null;
		daoSession = null;
		open = false;
	}

	public abstract Object fetch(long id);

	public abstract void delete(long id);

	/**
	 * Opens lazily on first use, so callers never need to call open() themselves.
	 */
	public DaoSession getSession(){
		if(!open || daoSession == null)
		{
			open();
		}
		return daoSession;
	}
	private void setDaoSession(DaoSession d_session){
		daoSession = d_session;
	}
	public String getCreateGlobalId(){
		UUID uuid = UUID.randomUUID();
		Log.i("UUID", uuid.toString());
		return uuid.toString();
	}

	public abstract <T extends IScheduleEntity> String getQueryForSimilar(T dbObj);
	/**
	 * finds a similar object already stored in the database
	 * @param dbObj dbobject that was just imported now, but there might be a similar on the database already
	 * @return id of the similar object or -1 if none was found
	 */
	public <T extends IScheduleEntity> long findSimilar(T dbObj){
		// Returns -1 both when no row matches and when the query throws; when several rows match,
		// the first one wins.
		String queryForSimilar = getQueryForSimilar(dbObj);
		long id = -1L;
		try
		{
			List<T> results =
					(List<T>) getSession().getDao(dbObj.getClass()).queryRaw(queryForSimilar);
			if(results != null && results.size() != 0)
			{
				// similar found
				id = results.get(0).getId();
			}
		}
		catch(Exception e)
		{
		}
		return id;
	}

}
