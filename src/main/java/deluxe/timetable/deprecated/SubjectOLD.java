/*
 * Represents a school subject (id, full name, short name and colour) that is read from and written
 * to the database through DBAccessSubject. Gson serialises it under the keys given in the
 * annotations. An object is built from an id and a name, by looking up an id in the database, or
 * from a cursor already on a subject row; the last two share loadSubjectFromCursor. saveToDatabase
 * chooses between reusing a matching row, updating and inserting, and writes the resulting id back
 * into the object. Each database method opens its own DBAccessSubject and closes it before
 * returning.
 */
package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

@Deprecated
class SubjectOLD implements DBbinded {
	@SerializedName("subject_ud")
	private long subjectID;
	@SerializedName("fullname")
	private String fullname;
	@SerializedName("shortname")
	private String shortname;
	@SerializedName("color")
	private int color;

	private final static transient String LOGTAG = "Subject";

	public SubjectOLD(long id, String name) {
		this.subjectID = id;
		this.fullname = name;
	}

	/**
	 * get the Subject from the Database by its id
	 * 
	 * @param context
	 * @param subjectId
	 */
	public SubjectOLD(Context context, long subjectId) {
		DBAccessSubject subjectManger = new DBAccessSubject(context);
		subjectManger.open();
		// The id is set before the lookup so that it is kept even when no row comes back and no
		// other field is loaded.
		this.setId(subjectId);
		Cursor subjectCursor = subjectManger.getFromDB(subjectId);
		// A fresh cursor sits before its first row, so moveToFirst is needed. If there is no row,
		// fullname, shortname and color keep their defaults (null, null and 0).
		if (subjectCursor.moveToFirst()) {
			loadSubjectFromCursor(subjectCursor);
		} else {
			Log.w(LOGTAG, "cursor was empty!");
		}
		subjectCursor.close();
		subjectManger.close();
	}

	/**
	 * Expects the cursor to be already positioned on a row. The cursor is neither moved nor closed
	 * here, so the caller still owns it.
	 */
	public SubjectOLD(Cursor c) {
		loadSubjectFromCursor(c);
	}

	/**
	 * Reads the columns sid, subject, subject_short and color from the current row. The sid value
	 * replaces any id set earlier by the lookup constructor.
	 */
	private void loadSubjectFromCursor(Cursor subjectCursor) {
		Log.d(LOGTAG, "creating subjectfrom cursor.");
		this.subjectID = subjectCursor.getLong(subjectCursor
				.getColumnIndex("sid"));
		this.fullname = subjectCursor.getString(subjectCursor
				.getColumnIndex("subject"));
		this.shortname = subjectCursor.getString(subjectCursor
				.getColumnIndex("subject_short"));
		this.color = subjectCursor.getInt(subjectCursor
				.getColumnIndex("color"));
		Log.d(LOGTAG, "subject " + this.getFullname() + " loaded from database.");
	}

	public final void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public final String getFullname() {
		return fullname;
	}

	public final void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public final String getShortname() {
		Log.d(LOGTAG, "getting short name...");
		// Falls back to the full name when no short name is stored, so a row with a null or empty
		// subject_short displays its full name.
		if (shortname == null || shortname.length() <= 0) {
			return getFullname();
		}
		return shortname;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final int getColor() {
		return color;
	}

	@Override
	public final long saveToDatabase(Context context, boolean smartSave) {
		/*
		 * DO WE HAVE A DATABASE ID? ARE WE ALREADY SAVED? IF SO WE WILL UPDATE
		 * THE OLD ENTRY
		 */
		DBAccessSubject subjectManger = new DBAccessSubject(context);
		subjectManger.open();
		long ReturnValue = -1;
		long searchSubject = 0;
		// With smartSave, a row found by findSimilar counts as this subject: its id is adopted and
		// returned, and nothing is updated.
		if (smartSave) {
			searchSubject = subjectManger.findSimilar(this);
			if (searchSubject >= 0) {
				this.subjectID = searchSubject;
				subjectManger.close();
				return searchSubject;
			}
		} else {
			searchSubject = subjectManger.find(this);
		}
		// A non-negative id means the row exists and is updated. The method returns that id on
		// success and -1 when update reports failure.
		if (searchSubject >= 0) {
			/*
			 * SAVE THE SUBJECT INTO DATABASE
			 */
			Log.d(LOGTAG, "updating subject: " + this.getFullname());
			if (subjectManger.update(this)) {
				ReturnValue = searchSubject;
			} else {
				ReturnValue = -1;
			}
		} else {
			// Only a subject with a non-empty full name is inserted; an empty name leaves the
			// return value at -1.
			if (this.getFullname().length() > 0) {
				Log.d(LOGTAG, "creating new: " + this.getFullname());
				searchSubject = subjectManger.insert(this);
				if (searchSubject > 0) {
					ReturnValue = searchSubject;
				}
			}
		}
		subjectManger.close();
		// The object's id takes the value from find or insert even when the method returns -1.
		this.subjectID = searchSubject;
		return ReturnValue;
	}

	public final void setId(long subjectID) {
		this.subjectID = subjectID;
	}

	@Override
	public final Long getId() {
		return subjectID;
	}

	/**
	 * Deletes the row with this subject's id along with whatever deleteSubjectAndReferences
	 * removes. The in-memory object keeps its fields.
	 */
	public final void delete(Context c) {
		Log.d(LOGTAG, "deleting subject " + this.getId()
				+ " all dependencies!");
		DBAccessSubject databse = new DBAccessSubject(c);
		databse.open();
		databse.deleteSubjectAndReferences(this.subjectID);
		databse.close();
	}

	@Override
	public final String toString() {
		return this.getFullname();
	}

}
