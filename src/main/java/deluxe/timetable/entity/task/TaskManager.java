/*
 * Wraps the greenDAO TaskDao from the DatabaseManager session for loading, saving, deleting and
 * filtering tasks. save gives a task a global id before writing it if it has none. createNewTask
 * builds an unsaved task whose subject and due time come from the first current lesson, found
 * through LessonManager, falling back to now.
 */
package deluxe.timetable.entity.task;

import android.content.Context;

import de.greenrobot.dao.query.QueryBuilder;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.TaskDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;
import deluxe.timetable.entity.lesson.LessonManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Manages all interactions related to tasks
 * 
 */
public class TaskManager extends DatabaseManager
{
    /**
     * Kept so createNewTask can build a LessonManager.
     */
    private Context context;

    public TaskManager(final Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Returns a connected DAO
     */
    TaskDao getDao()
    {
        return getSession().getTaskDao();
    }

    public final void delete(final long id)
    {
        // Deletes the row with this key through the DAO.
        getDao().deleteByKey(id);
    }

    public Task fetch(final long id)
    {
        return getDao().load(id);
    }

    public List<Task> fetchAll()
    {
        return getDao().loadAll();
    }

    public long save(final Task task)
    {
        // A global id that is already set is kept; only tasks without one get a new id.
        if (task.getGlobalId() == null)
        {
            task.setGlobalId(super.getCreateGlobalId());
        }
        
        // Returns the row key written by insertOrReplace.
        return getDao().insertOrReplace(task);
    }

    /**
     * Collects the distinct subjects of the tasks, skipping closed tasks
     * unless includeClosedTasks is set
     */
    public List<Subject> fetchSubjects(final boolean includeClosedTasks)
    {
        // Every task is loaded, then filtered in memory.
        List<Task> tasks = fetchAll();
        ArrayList<Subject> result = new ArrayList<Subject>();
        
        for (Task t : tasks)
        {
            // Checks run in order: closed tasks are skipped unless wanted, subjects already
            // collected are skipped by equals through contains, and tasks without a subject are
            // skipped.
            if (t.getIsDone() && !includeClosedTasks)
            {
                continue;
            }
            else if (result.contains(t.getSubject()))
            {
                continue;
            }
            else if (t.getSubject() == null)
            {
                continue;
            }
            else
            {
                result.add(t.getSubject());
            }
        }
        return result;
    }

    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(final T dbObj)
    {
        // Any exception, such as a ClassCastException when dbObj is not a Task, yields null.
        try
        {
            // A name of O'Neil becomes 'O''Neil'; a null name or description becomes the text null
            // through String.valueOf.
            Task t = (Task) dbObj;
            // single quotes are doubled so the values stay inside the SQL literals
            String query = "WHERE T."
            + TaskDao.Properties.Name.columnName + " = '" + String.valueOf(t.getName()).replace("'", "''") + "' AND T."
            + TaskDao.Properties.Description.columnName + " = '" + String.valueOf(t.getDescription()).replace("'", "''") + "'";
            
            return query;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Fetches only ones that are open
     */
    public ArrayList<Task> getUpcomingTasks()
    {
        QueryBuilder<Task> qb = getDao().queryBuilder();
        // Open tasks only, earliest due date first.
        qb.where(TaskDao.Properties.IsDone.eq(false));
        qb.orderAsc(TaskDao.Properties.DueUntil);
        
        List<Task> tasks = qb.list();
        return new ArrayList<Task>(tasks);
    }

    public ArrayList<Task> fetchAll(final Long subjectId)
    {
        List<Task> tasks = fetchAll();
        ArrayList<Task> result = new ArrayList<Task>();
        
        for (Task t : tasks)
        {
            // subjectId must not be null, since equals is called on it; tasks with no subject
            // never match.
            if (subjectId.equals(t.getSubjectId()))
            {
                result.add(t);
            }
        }
        return result;
    }

    public Task createNewTask(final long timeTableId)
    {
        Task task = new Task();
        task.setGlobalId(super.getCreateGlobalId());
        task.setIsDone(false);
        
        // Stays at the current time when no lesson is running.
        Calendar cal = Calendar.getInstance();
        
        /*
         * Set the subject id and also initialize
         * the calendar object
         */
        LessonManager lm = new LessonManager(context);
        ArrayList<Lesson> lessons = lm.getCurrentLessons(timeTableId);
        
        // With several current lessons, only the first one sets the subject and due time.
        if (lessons.size() > 0)
        {
            Lesson current = lessons.get(0);
            task.setSubjectId(current.getSubjectId());
            cal = lm.getNextOccurenceOfLesson(current, timeTableId);
        }
        
        task.setDueUntil(cal.getTimeInMillis());
        // Attaches the session so the task's relations, such as its subject, can load before it is
        // saved.
        task.__setDaoSession(this.getSession());
        return task;
    }
}
