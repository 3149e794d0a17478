package deluxe.timetable;

import java.lang.reflect.Field;

import deluxe.timetable.entity.DatabaseManager;

/**
 * Each Robolectric test has a new database file, while DatabaseManager keeps its DaoMaster and
 * session in static fields: this lets the next manager open the new file.
 */
public class TestDatabase {
	public static void reset() throws Exception {
		Field master = DatabaseManager.class.getDeclaredField("daoMaster");
		master.setAccessible(true);
		master.set(null, null);
		DatabaseManager.daoSession = null;
	}
}
