/*
 * Holds a task (title, description, priority, done flag, due date and optional subject link) that
 * is stored through DBAccessNotes and serialised by Gson. A task is filled from a cursor row,
 * looked up by row id, or built from a title and a description. Cursor loading resolves the title
 * through SubjectOLD when a subject id is set. saveToDatabase writes only tasks with a non-empty
 * description, choosing update or insert from a find or findSimilar lookup. Each object owns one
 * Calendar for its due date: setDueTo changes it in place and getDueTo returns that same instance.
 */
package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.entity.IScheduleEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@Deprecated
class TaskOLD implements DBbinded, IScheduleEntity {
	@SerializedName("id")
	private long id = 0;

	@SerializedName("priority")
	private int priority = 0;

	@SerializedName("done")
	private boolean done = false;

	@SerializedName("title")
	private String title = "";

	@SerializedName("description")
	private String description = "";

	/**
	 * Starts at the moment of construction; setDueTo later changes this same instance instead of
	 * replacing it.
	 */
	@SerializedName("due_to")
	private Calendar dueTo = Calendar.getInstance();

	@SerializedName("subject_id")
	private long subjectID = 0;

	private final static transient String TAG = "NOTE";

	public TaskOLD() {

	}	
	
	public TaskOLD(Cursor c, Context context) {
		loadValues(c, context);
	}

	public TaskOLD(Long mRowId, Context context) {
		Log.d(TAG, "starting to load note " + mRowId);
		DBAccessNotes noteadapter = new DBAccessNotes(context);
		noteadapter.open();
		Cursor cursor = noteadapter.getFromDB(mRowId);
		// loadValues checks getCount, so for a row id with no match the task keeps its default
		// values.
		cursor.moveToFirst();
		loadValues(cursor, context);
		cursor.close();
		noteadapter.close();
		Log.d(TAG, "...note loaded.");
	}

	public TaskOLD(String title, String description) {
		this.setTitle(title);
		this.setDescription(description);
	}

	private void loadValues(Cursor c, Context context) {
		Log.d(TAG, "loading values from Database. cursor length: "+ c.getCount());
		// Reads the cursor's current row, so the caller must have positioned it, as the row-id
		// constructor does with moveToFirst.
		if (c.getCount() > 0) {
			this.setId(c.getLong(c
					.getColumnIndexOrThrow("_id")));
			this.subjectID = c.getInt(c
					.getColumnIndexOrThrow("subject_id"));
			// A positive subject id replaces the stored title with that subject's full name, which
			// opens a second database connection through SubjectOLD. With an id of 0 or less, the
			// title column is used.
			if (subjectID <= 0) {
				this.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
			} else {
				SubjectOLD subject = new SubjectOLD(context, this.subjectID);
				this.setTitle(subject.getFullname());
			}
			this.setDescription(c.getString(c.getColumnIndexOrThrow("body")));
			// The done flag is stored as an integer; any value above 0 counts as done.
			this.setDone(c.getInt(c.getColumnIndexOrThrow("done")) > 0);
			this.setPriority(c.getInt(c.getColumnIndexOrThrow("priority")));

			long millis = c.getLong(c.getColumnIndexOrThrow("date_until"));
			this.setDueTo(millis);
			Log.d(TAG, "current Date: " + this.getDueTo().getTime());
			Log.d(TAG, "...values loaded into note");
		} else {
			Log.d(TAG, "...no values loaded into note - cursor was empty");
		}
	}

	@Override
	public long saveToDatabase(Context context,boolean smartSave) {
		// Tasks with an empty description are skipped even when they have a title, because
		// isNoteSet checks only the description.
		if (isNoteSet()) {
			DBAccessNotes noteadapter = new DBAccessNotes(context);
			noteadapter.open();
			long id;
			if (smartSave) {
				id = noteadapter.findSimilar(this);
			} else {
				id = noteadapter.find(this);
			}
			// The lookup id decides between update and insert. The method then returns the
			// object's current id, not the result of either call.
			if (id >= 0) {
				// update
				noteadapter.update(this);
			} else {
				noteadapter.insert(this);
			}
			noteadapter.close();
		} else {
			Log.d(TAG,
					"Title and Description was empty, so nothing was saved");
		}
		Log.d(TAG, "finished saving note");
		return this.getId();
	}

	public final boolean isNoteSet() {
		return this.getDescription().length() > 0;
	}

	@Override
	public final void setId(Long id) {
		this.id = id;
	}

	@Override
	public final Long getId() {
		return id;
	}

	public final boolean setTitle(String newTitle) {
		boolean ret = false;
		if (newTitle != null) {
			this.title = newTitle;
			ret = true;
		}
		return ret;
	}

	/**
	 * Prefers the stored title, then the subject's full name for a positive subject id, and
	 * otherwise returns the literal "no title".
	 */
	public final String getTitle(Context c) {
		String ret = "no title";
		if (this.title.length() > 0) {
			ret = this.title;
		} else {
			if (this.getSubjectID() > 0) {
				ret = new SubjectOLD(c, this.getSubjectID()).getFullname();
			}
		}
		return ret;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final int getPriority() {
		return priority;
	}

	public final void setDone(boolean done) {
		this.done = done;
	}

	public final boolean isDone() {
		return done;
	}

	public final void setDueTo(long dueTo) {
		this.dueTo.setTimeInMillis(dueTo);
	}

	public final long getDueToMillis() {
		return this.dueTo.getTimeInMillis();
	}

	public final Calendar getDueTo() {
		return dueTo;
	}

	public final long getSubjectID() {
		return subjectID;
	}

	public final void setSubjectID(long id) {
		this.subjectID = id;
	}

	/**
	 * Cuts the locale date-time text two characters before its first colon to drop the time. For
	 * example, a first colon at index 14 keeps characters 0 to 11. With no colon the position is
	 * -3, so the whole text is kept. The weekday name from SimpleDateFormat "EEEE" is then put in
	 * front, followed by a comma.
	 */
	public final CharSequence getDueToDateString() {
		String localstring = getDueTo().getTime().toLocaleString();
		int position = localstring.indexOf(":") - 2;
		String date;
		if (position > 0 && position < localstring.length()) {
			date = localstring.substring(0, position);
		} else {
			date = localstring;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
		String dayname = formatter.format(this.getDueTo().getTime());
		date = dayname + ", " + date;
		return date;
	}

	/**
	 * Each call builds a new SubjectOLD, so the database is queried again every time.
	 */
	public SubjectOLD getSubject(Context c) {
		return new SubjectOLD(c,	this.getSubjectID());
	}

	@Override
	public String getName() {
		return this.title;
	}

	@Override
	public String getGlobalId() {
		return null;
	}


}
