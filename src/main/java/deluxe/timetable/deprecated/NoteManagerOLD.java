/*
 * Reads legacy notes as TaskOLD objects. Each public method opens the notes database, asks
 * fetchAllNotes for a cursor with its own subject, limit and date arguments, and turns the rows
 * into tasks through notesFromCursor. Only after that does it close the cursor and the database,
 * since the conversion reads from both.
 */
package deluxe.timetable.deprecated;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

@Deprecated
public class NoteManagerOLD {

	private DBAccessNotes noteDatabase;

	public NoteManagerOLD(Context context) {
		super();
		noteDatabase = new DBAccessNotes(context);
	}

	/**
	 * gets notes from the db
	 * 
	 * @param maxNotes
	 *            limit how many notes to load
	 * @return an array list of recent notes
	 */
	public final ArrayList<TaskOLD> getNotes(int maxNotes) {
		noteDatabase.open();

		// Subject is -1 here and in getUpcomingTasks, with maxNotes passed as the limit;
		// getNotesforSubject instead fixes the limit at -1.
		Cursor cursorNotes = noteDatabase.fetchAllNotes(-1, false, maxNotes,
				null);

		ArrayList<TaskOLD> tasks = notesFromCursor(cursorNotes);

		cursorNotes.close();
		noteDatabase.close();

		return tasks;
	}

	/**
	 * get all notes available for this subject
	 */
	public ArrayList<TaskOLD> getNotesforSubject(long subjectID) {
		noteDatabase.open();

		Cursor cursorNotes = noteDatabase
				.fetchAllNotes(subjectID, false, -1, null);

		ArrayList<TaskOLD> tasks = notesFromCursor(cursorNotes);

		cursorNotes.close();
		noteDatabase.close();

		return tasks;
	}

	private ArrayList<TaskOLD> notesFromCursor(Cursor cursorNotes) {

		ArrayList<TaskOLD> tasks = new ArrayList<>(cursorNotes.getCount());

		// An empty cursor fails moveToFirst, so the result is an empty list; the column indexes
		// are looked up once, before the loop.
		if (cursorNotes.moveToFirst()) {
			int indexTitle = cursorNotes
					.getColumnIndex("title");
			int indexSubjectID = cursorNotes
					.getColumnIndex("subject_id");
			int indexDescription = cursorNotes
					.getColumnIndex("body");
			int indexDueTo = cursorNotes
					.getColumnIndex("date_until");

			do {
				TaskOLD n = new TaskOLD(cursorNotes.getString(indexTitle),
						cursorNotes.getString(indexDescription));
				n.setSubjectID(cursorNotes.getLong(indexSubjectID));
				n.setDueTo(cursorNotes.getLong(indexDueTo));
				tasks.add(n);
			} while (cursorNotes.moveToNext());
		}
		return tasks;
	}

	/**
	 * loads tasks that are due to tomorrow
	 * 
	 * @return the upcoming tasks
	 */
	public ArrayList<TaskOLD> getUpcomingTasks() {
		noteDatabase.open();

		Calendar cal = Calendar.getInstance();
		// The date moves one day ahead of now and goes to fetchAllNotes together with a limit of
		// 0.
		cal.add(Calendar.DATE, 1);
		Cursor cursorNotes = noteDatabase
				.fetchAllNotes(-1, false, 0, cal);

		ArrayList<TaskOLD> tasks = notesFromCursor(cursorNotes);

		cursorNotes.close();
		noteDatabase.close();

		return tasks;
	}
}
