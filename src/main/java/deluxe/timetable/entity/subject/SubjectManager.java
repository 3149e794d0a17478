/*
 * Data access for subjects over the greenDAO session provided by DatabaseManager. It saves
 * subjects, giving each a global id on first save, loads them by key, lists them sorted by name
 * and reads their distinct colours. It also builds a name-match clause for finding similar
 * subjects and deletes a subject together with the lessons, exams and tasks that point to it.
 */
package deluxe.timetable.entity.subject;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.SubjectDao;
import deluxe.timetable.database.Task;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;

import java.util.List;

public class SubjectManager extends DatabaseManager {

	public SubjectManager(Context context) {
		super(context);
	}

	SubjectDao getDao() {
		return super.getSession().getSubjectDao();
	}

	/**
	 * A global id is assigned only when none exists, so re-saving keeps the original one;
	 * insertOrReplace returns the row key.
	 */
	public long save(Subject subject) {
		if (subject.getGlobalId() == null) {
			subject.setGlobalId(super.getCreateGlobalId());
		}
		return getDao().insertOrReplace(subject);
	}
	
	@Override
	public Subject fetch(long id) {
		// greenDAO's load returns null for an unknown key, which SubjectOverviewActivity checks.
		return getDao().load(id);
	}

	/**
	 * Delete all references to this subject
	 */
	@Override
	public void delete(long id) {
		Log.d("subject manager", "deleting " + id);
		// The subject row goes first; dependent rows are then found by loading every lesson, exam
		// and task and comparing subject ids in memory, so the cost grows with table size.
		getDao().deleteByKey(id);

		List<Lesson> lessons = getSession().getLessonDao().loadAll();
		for (Lesson l : lessons) {
			if (l.getSubjectId() == id) {
				l.delete();
			}
		}
		List<Exam> exams = getSession().getExamDao().loadAll();
		for (Exam e : exams) {
			if (e.getSubjectId() == id) {
				e.delete();
			}
		}
		List<Task> tasks = getSession().getTaskDao().loadAll();
		for (Task t : tasks) {
			// A task may have no subject, so null is checked before the Long is unboxed for
			// comparison.
			if (t.getSubjectId() != null && t.getSubjectId() == id) {
				t.delete();
			}
		}
	}

	public List<Subject> fetchAll() {
		QueryBuilder<Subject> query = getDao().queryBuilder().orderAsc(
				SubjectDao.Properties.Name);
		return query.list();
	}

	public int[] getAllColors() {
		// distinct is true on the colour column, so three subjects where two share a colour give
		// an array of length 2.
		Cursor cursor = getDao().getDatabase().query(true,
				"SUBJECT",
				new String[] { SubjectDao.Properties.Color.columnName}, null,
				null, null, null, null, null);
		// Sized from the cursor count so the do/while fills it exactly; an empty table returns an
		// empty array.
		int[] colors = new int[cursor.getCount()];
		if (cursor.moveToFirst()) {
			int colorColumn = cursor
					.getColumnIndex(SubjectDao.Properties.Color.columnName);
			int i = 0;
			do {
				colors[i++] = cursor.getInt(colorColumn);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return colors;
	}

	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
		// Builds a WHERE clause on alias T that matches the name, escaped with sqlEscapeString
		// (O'Neil becomes 'O''Neil'); it returns null when dbObj is not a Subject because the cast
		// failure is caught.
		String s = null;
		try {
			Subject s1 = (Subject) dbObj;
			s = "WHERE T."
					+ SubjectDao.Properties.Name.columnName + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(s1.getName()));
		} catch (Exception e) {

		}
		return s;
	}
	
	/**
	 * Builds an unsaved subject that already has a global id and is attached to the session, so
	 * session-dependent entity methods can be used on it.
	 */
	public Subject createNewSubject(){
		Subject s = new Subject();
		s.setGlobalId(getCreateGlobalId());
		s.__setDaoSession(getSession());
		return s;
	}

}
