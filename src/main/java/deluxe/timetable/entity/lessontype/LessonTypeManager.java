/*
 * Wraps the lesson-type DAO from the shared session with load, save, delete and list calls; it
 * returns null for the similarity query.
 */
package deluxe.timetable.entity.lessontype;

import android.content.Context;

import deluxe.timetable.database.LessonType;
import deluxe.timetable.database.LessonTypeDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;

import java.util.List;

public class LessonTypeManager extends DatabaseManager {

	public LessonTypeManager(Context context) {
		super(context);
	}

	LessonTypeDao getDao() {
		return super.getSession().getLessonTypeDao();
	}

	@Override
	public LessonType fetch(long id) {
		return getDao().load(id);
	}

	public long save(LessonType type) {
		// Only a type without a global id gets a fresh one, so saving an existing type again keeps
		// its id.
		if (type.getGlobalId() == null) {
			type.setGlobalId(super.getCreateGlobalId());
		}
		return getDao().insertOrReplace(type);
	}


	@Override
	public void delete(long id) {
		getDao().deleteByKey(id);
	}

	public List<LessonType> fetchAll() {
		return getDao().loadAll();
	}

	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
		return null;
	}
}
