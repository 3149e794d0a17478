package deluxe.timetable.deprecated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Adapter for the exam groups table. Reads and deletes both use that table.
 */
@Deprecated
/**
 * ADAPTER TO MANAGE THE GROUP-TABLE ASSIGNED TO THE EXAMS-TABLE
 */
class DBAccessExamGroups extends DBAccess {

	public static final String KEY_GROUP_ID = "_id";
	public static final String KEY_GROUPNAME = "groupname";
	private static final String LOGTAG = "ExamGroups Adapter";

	public DBAccessExamGroups(Context context) {
		this.setContext(context);
	}

	/**
	 * creates a new group with the name of the given group
	 * @param g the group to store; its id is set to the new row id
	 * @return id of the group, -1 on failture
	 */
	public final long insert(ExamGroupOLD g) {
		Log.w(LOGTAG, "createGroup");
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_GROUPNAME, g.getGroupName());
		// SQLiteDatabase.insert returns -1 on failure, and that -1 is also stored as the group's
		// id.
		g.setId( this.getWriteableDatabase().insert(SQL.SqlTableNames.EXAMGROUPS.toString(), null,
				initialValues));
		return g.getId();
	}

	/**
	 * fetches the name of one group
	 * @param groupID
	 * @return the name, an emtpy string on failture
	 */
	public final String getGroupName(long groupID) {
		// Returns an empty string when no group has this id.
		Cursor c = this.getWriteableDatabase().rawQuery("SELECT * FROM " + SQL.SqlTableNames.EXAMGROUPS + " WHERE "
				+ KEY_GROUP_ID + " = " + groupID, null);
		int indexName;
		String result = "";
		if (c.moveToFirst()) {
			indexName = c.getColumnIndex(KEY_GROUPNAME); // hole alle notwendigen Indizes
			result = c.getString(indexName);
		}
		c.close();
		return result;
	}

	@Override
	protected Cursor getDbComparerCursor(DBbinded dbObject) {
		ExamGroupOLD eg = (ExamGroupOLD) dbObject;
		String query = "SELECT "
			+ this.getDbIdfield()
			+ " FROM "
			+ SQL.SqlTableNames.EXAMGROUPS
			+ " WHERE "
			+ KEY_GROUPNAME
			+ " = ?";
		
		// The name is bound as a parameter. String.valueOf turns a null name into the text "null".
		return this.getWriteableDatabase().rawQuery(query, new String[] { String.valueOf(eg.getGroupName()) });
	}

	@Override
	protected SQL.SqlTableNames getFullDBTableName() {
		return SQL.SqlTableNames.EXAMGROUPS;
	}

	@Override
	protected String getDbIdfield() {
		return KEY_GROUP_ID;
	}

	@Override
	protected SQL.SqlTableNames getBaseDBTableName() {
		return this.getFullDBTableName();
	}

}
