package deluxe.timetable;

import org.robolectric.RuntimeEnvironment;

import deluxe.timetable.entity.task.TaskManager;

/**
 * Each Robolectric test has a new database file, while DatabaseManager keeps its DaoMaster and
 * session in static fields: closing a manager clears them, so the next manager opens the new file.
 */
public class TestDatabase {
	public static void reset() {
		new TaskManager(RuntimeEnvironment.getApplication()).close();
	}
}
