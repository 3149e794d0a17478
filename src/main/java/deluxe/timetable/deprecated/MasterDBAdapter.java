/*
 * Empties the legacy timetable database in one call: rows are deleted from four tables and two
 * tables are dropped in a single transaction, then the file is vacuumed and passed to the helper's
 * onCreate. The table hooks that DBAccess declares all return null here.
 */
package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MasterDBAdapter extends DBAccess {

	public MasterDBAdapter(Context ctx) {
		super();
		setContext(ctx);
	}

	/**
	 * delete all data from database
	 */
	public void deleteAllDataYesIAmSure() {
		Log.i("TT_DB Adapter",
				"deleting all data from database - deleteAllYesIAmSure invoked");

		SQLiteDatabase db = getWriteableDatabase();
		// All six statements commit together; an exception skips setTransactionSuccessful, so
		// endTransaction rolls every one of them back.
		db.beginTransaction();
		try {
			db.delete(SQL.SqlTableNames.LESSONS.toString(), null, null);
			db.delete(SQL.SqlTableNames.SUBJECTS.toString(), null, null);
			db.delete(SQL.SqlTableNames.TIMETABLES.toString(), null, null);
			db.execSQL("DROP TABLE IF EXISTS " + SQL.SqlTableNames.EXAMS);
			db.execSQL("DROP TABLE IF EXISTS " + "notes");
			db.delete(SQL.SqlTableNames.HOLYDAYS.toString(), null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// Runs after endTransaction, since SQLite refuses VACUUM inside a transaction.
		db.execSQL("vacuum");
		getDatabaseHelper().onCreate(db);

	}

	// the following methods are irrelevant to this db adapter

	@Override
	protected SQL.SqlTableNames getFullDBTableName() {
		return null;
	}

	@Override
	protected SQL.SqlTableNames getBaseDBTableName() {
		return null;
	}

	@Override
	protected String getDbIdfield() {
		return null;
	}

	@Override
	protected Cursor getDbComparerCursor(DBbinded t) throws ClassCastException {
		return null;
	}


}
