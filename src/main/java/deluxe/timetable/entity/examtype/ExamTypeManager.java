/*
 * Wraps the exam type DAO from the session that DatabaseManager holds, for fetch, save, delete and
 * listing.
 */
package deluxe.timetable.entity.examtype;

import android.content.Context;

import deluxe.timetable.database.ExamType;
import deluxe.timetable.database.ExamTypeDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;

import java.util.List;

public class ExamTypeManager extends DatabaseManager {

    public ExamTypeManager(Context context) {
        super(context);
    }

    ExamTypeDao getDao()
    {
        // Each call takes the DAO from the shared session rather than keeping its own reference.
        return super.getSession().getExamTypeDao();
    }

    @Override
    public ExamType fetch(long id) {
        return getDao().load(id);
    }

    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj)
    {
        // Exam types supply no similarity query, so callers get null.
        return null;
    }

    /**
     * Gives a new exam type a global id once; insertOrReplace then creates or overwrites the row
     * and returns its row id.
     */
    public long save(ExamType examType)
    {
        if (examType.getGlobalId() == null)
        {
            examType.setGlobalId(super.getCreateGlobalId());
        }

        return getDao().insertOrReplace(examType);
    }

    @Override
    public void delete(long id)
    {
        getDao().deleteByKey(id);
    }

    public List<ExamType> fetchAll() {
        return getDao().loadAll();
    }
}
