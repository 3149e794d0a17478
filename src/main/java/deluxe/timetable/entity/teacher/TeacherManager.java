/*
 * Thin layer over the session's TeacherDao for loading, listing, deleting and saving teachers.
 * save assigns a global id to a teacher without one before insertOrReplace.
 */
package deluxe.timetable.entity.teacher;

import android.content.Context;

import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.TeacherDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;

import java.util.List;

public class TeacherManager extends DatabaseManager
{
    
    public TeacherManager(Context context)
    {
        super(context);
    }
    
    TeacherDao getDao()
    {
        return super.getSession().getTeacherDao();
    }
    
    public Teacher fetch(long id)
    {
        return getDao().load(id);
    }
    
    public long save(Teacher teacher)
    {
        if (teacher.getGlobalId() == null)
        {
            teacher.setGlobalId(super.getCreateGlobalId());
        }
        return getDao().insertOrReplace(teacher);
    }
    
    public void delete(long id)
    {
        getDao().deleteByKey(id);
    }
    
    public List<Teacher> fetchAll()
    {
        return getDao().loadAll();
    }
    
    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(final T dbObj)
    {
        // Returns null, so teachers give no similarity query.
        return null;
    }
}
