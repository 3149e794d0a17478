package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Random;

/**
 * Base for the table adapters. Subclasses name the id column, the table that reads use, the table
 * that deletes use, and how duplicates are found. open() must run before any query, because the
 * database handle and helper stay null until then.
 */
@Deprecated
abstract class DBAccess {

	protected Context mContext;
	private SQLiteDatabase mDb;
	private DatabaseHelper databaseHelper;

	public static final String DATABASE_NAME = "timetable.db";
	public static final int DATABASE_VERSION = 71;
	/** The field ascending */
	public static final int SORT_ASC = 1;
	/** The field descending */
	public static final int SORT_DESC = 2;

	/**
	 * Schema version 71. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
	 * stored version is lower.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		private static final String TAG = "Timetable Database";
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG,"onCreate() - start");
			
			// onUpgrade also calls this method after its steps, so every upgrade runs these
			// statements against the existing schema as well.
			db.execSQL(SQL.SQL_CREATE_LESSONS);
			db.execSQL(SQL.SQL_CREATE_SUBJECTS);
			db.execSQL(SQL.SQL_CREATE_TIMETABLES);
			db.execSQL(DBAccessNotes.DATABASE_CREATE);
			db.execSQL(SQL.SQL_CREATE_EXAMS);
			db.execSQL(SQL.SQL_CREATE_EXAMGROUPS);
			db.execSQL(SQL.SQL_CREATE_HOLYDAYS);
			
			Log.d(TAG,"onCreate() - end");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.d(TAG, "upgrade gestartet");
			Log.d(TAG, "Schelife aaa ... upgrade gestartet");
			// alte updates, immer aufsteigend
			if (oldVersion < 17 && newVersion == 17) {
				// This step runs only when the target version is exactly 17. An upgrade that jumps
				// past 17 skips it.
				db.execSQL(SQL.SQL_DROP_BLOCKS);
				db.execSQL(SQL.SQL_DROP_BLOCKSUBJECTS);
			}

			// This step runs only when upgrading from 17 or later to exactly 26.
			if (oldVersion >= 17 && newVersion == 26) {
				db.execSQL("ALTER TABLE " + SQL.SqlTableNames.SUBJECTS
						+ " ADD color Integer;"); // neue spalte
				// ändere alle farben, dass die ähnliche Farben unterscheidbar werden
				Cursor c = db.rawQuery("SELECT subject, color FROM "
						+ SQL.SqlTableNames.SUBJECTS, null);
				Random rand = new Random();
				while (c.moveToNext()) {
					// nextInt(19) yields 0..18, so each subject gets a color of 0, 20, ... up to
					// 360.
					db.execSQL("UPDATE "
							+ SQL.SqlTableNames.SUBJECTS
							+ " SET color = " + (20 * rand.nextInt(19))
							+ " WHERE subject = ? ;", new Object[] { c.getString(0) });
				}

			}

			// This step runs only when the target is exactly 30. The notes table is dropped here
			// and created again by the onCreate call at the end.
			if (oldVersion < 30 && newVersion == 30) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion
								+ ", which will destroy all old data");
				db.execSQL("DROP TABLE IF EXISTS notes");
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}

			// From here on, each step checks "old below N, new at least N", so any jump past N
			// applies it in ascending order. For example, going from 60 to 71 runs the steps for
			// 61, 63, 64, 65, 68, 69 and 71.
			if (oldVersion < 50 && newVersion >= 50) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion
								+ ", which will destroy all old data");
				// The exams table is dropped before the multi-table update runs.
				db.execSQL("DROP TABLE IF EXISTS " + SQL.SqlTableNames.EXAMS);
				db.execSQL(SQL.SQL_UPDATE_MULTI_TABLES);
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}

			if (oldVersion < 57 && newVersion >= 57) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				db.execSQL("ALTER TABLE " + SQL.SqlTableNames.SUBJECTS
						+ " ADD subject_short TEXT;");
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}

			if (oldVersion < 58 && newVersion >= 58) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				db.execSQL(SQL.SQL_UPDATE_AB_WEEK);
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}

			if (oldVersion < 61 && newVersion >= 61) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				db.execSQL(SQL.SQL_UPDATE_EXAMNOTE);
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}

			if (oldVersion < 63 && newVersion >= 63) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				db.execSQL(SQL.SQL_UPDATE_PRIORITY);
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}

			if (oldVersion < 64 && newVersion >= 64) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				db.execSQL(SQL.SQL_UPDATE_UNTILDATE);
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}
			
			if (oldVersion < 65 && newVersion >= 65) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				db.execSQL(SQL.SQL_UPDATE_DAYS_TO_CALENDARDATES);
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}
			
			if (oldVersion < 68 && newVersion >= 68) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				// The groups table is created before the exams get their group id column.
				db.execSQL(SQL.SQL_CREATE_EXAMGROUPS);
				db.execSQL(SQL.SQL_UPDATE_EXAMS_GROUPID);
				} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}
			
			if (oldVersion < 69 && newVersion >= 69) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				db.execSQL(SQL.SQL_UPDATE_EXAMS_DATEMILLIS);
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}
			
			if (oldVersion < 71 && newVersion >= 71) {
				Log.d(TAG,
						"Upgrading database from version " + oldVersion
								+ " to " + newVersion);
				// The holidays table is created here, and onCreate below executes its create
				// statement again.
				db.execSQL(SQL.SQL_CREATE_HOLYDAYS);
			} else {
				Log.d(TAG, "no upgrade: oldversion: " + oldVersion
						+ " newversion:" + newVersion);
			}

			// This runs after all steps on every upgrade, whatever the versions are.
			onCreate(db);
		}
		
	}

	/**
	 * Open the timetable database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DBAccess open() throws SQLException {
		// Each call builds a new helper. The first getWritableDatabase call triggers onCreate or
		// onUpgrade and throws if the file can be neither opened nor created.
		setDatabaseHelper(new DatabaseHelper(getContext()));
		setWriteableDatabase(this.getDatabaseHelper().getWritableDatabase());
		return this;
	}

	/**
	 * closes the database (just invokes the close() method of the database helper)
	 */
	public final void close() {
		// This needs open() first, because the helper is null before that.
		this.getDatabaseHelper().close();
	}

	/**
	 * set the "mDb" database handler for this object as writeable
	 * 
	 * @param mDb
	 *            handler to a writeable database
	 */
	public void setWriteableDatabase(SQLiteDatabase mDb) {
		this.mDb = mDb;
	}

	/** get the writeable database handler from this object */
	public SQLiteDatabase getWriteableDatabase() {
		return this.mDb;
	}

	/**
	 * sets the context in wich the queries operate
	 * 
	 * @param mCtx
	 *            the context
	 */
	public final void setContext(Context mCtx) {
		this.mContext = mCtx;
	}
	
	/** @return the context wich is set*/
	public final Context getContext() {
		return this.mContext;
	}

	/**
	 * sets the database open helper wich the object uses
	 * 
	 * @param databaseHelper
	 *            object of the class DatabaseHelper (extends SQLiteOpenHelper)
	 */
	public final void setDatabaseHelper(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	/**
	 * @return the DatabaseHelper object wich the object uses
	 */
	public final DatabaseHelper getDatabaseHelper() {
		return this.databaseHelper;
	}
	
	protected abstract String getDbIdfield();
	
	public final long find (DBbinded dbObject){
		// The numeric id is concatenated into the WHERE clause. The result is the stored id, or -1
		// when no row matches.
		Cursor mCursor = this.getWriteableDatabase().query(false,
				this.getFullDBTableName().toString(),
				new String[] {this.getDbIdfield()},
				this.getDbIdfield() + " = " + dbObject.getId(), null, null,
				null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			int columnIndex = mCursor.getColumnIndex(this.getDbIdfield());
			int id = mCursor.getInt(columnIndex); // der index existiert
				mCursor.close();
				return id;
		}
		mCursor.close();
		return -1;
	}
	
	/** creates a cursor with all objects, similar to the given Object. This
	 * method is helpfull to find double-entries in the database.
	 * @param dbObject the Object (do cast it)
	 * @return a <code>Cursor</code> object with the ID's of all objects, 
	 * similar to the given Object.
	 * @throws ClassCastException
	 */
	protected abstract Cursor getDbComparerCursor (DBbinded dbObject) throws ClassCastException;
	
	/** finds a DB-entry, similar to the one represented by dbObject.
	 * 
	 * @param dbObject
	 * @return the id or -1  
	 */
	public int findSimilar(DBbinded dbObject){
		// Only the first matching row counts. An empty cursor, a wrong object type or any other
		// exception gives -1, and so does an id of 0 or below.
		try{
			Cursor c = this.getDbComparerCursor(dbObject);
			c.moveToFirst();
			int i = c.getCount() > 0 ? c.getInt(c.getColumnIndex( this.getDbIdfield() )) : -1;
			c.close();
			if (i>0)
				return i;
			else return -1;
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * get an object from DB
	 * 
	 * @param id
	 *            of dbobject
	 * @return a cursor on the object, moved to its first row
	 */
	public Cursor getFromDB(long id) {
		// Same id rule as find(). The caller owns the cursor and must close it. When nothing
		// matches, the cursor is empty and moveToFirst has returned false.
		Cursor mCursor =

		this.getWriteableDatabase().query(true,
				this.getFullDBTableName().toString(), null,
				this.getDbIdfield() + " = " + id, null, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	protected abstract SQL.SqlTableNames getFullDBTableName();
	
	/**
	 * fetch all objects from database
	 * 
	 * @param orderby
	 *            you can change the defaultorder by this value, e.g. week,
	 *            group, name
	 * @return all dbobjects
	 */
	public Cursor getAllFromDB(String orderby) {

		// DISTINCT rows. A null orderby leaves the order to SQLite. The caller closes the cursor.
		Cursor mCursor = this.getWriteableDatabase().query(true,
				this.getFullDBTableName().toString(), null, null, null,
				null, null, orderby, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	
	/** the base table of the objects, used for deleting them */
	protected abstract SQL.SqlTableNames getBaseDBTableName();
	
	/**
	 * Delete the dbObject 
	 * 
	 * @param objID
	 *            id of the object, which should be deleted
	 * @return true if deleted, false otherwise
	 */
	public boolean removeObjFromDb(long objID) {
		// Deletes go to the base table, while reads use getFullDBTableName(), which may differ.
		// Returns true only if at least one row was removed.
		return this.getWriteableDatabase().delete(this.getBaseDBTableName().toString(), this.getDbIdfield() + " = " + objID, null) > 0;
	}

}
