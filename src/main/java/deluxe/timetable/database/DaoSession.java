/*
 * Provides one unit of work over the database by giving each of the eleven entity types its own
 * DAO instance. The constructor copies the shared configurations from the master, attaches an
 * identity scope of the requested kind to each copy, builds the DAOs on those copies, and
 * registers each DAO under its entity class. The identity scopes are per-session state: clear()
 * empties them, and the getters expose the DAOs that use them.
 */
package deluxe.timetable.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations, each holding this session's identity
     * scope for one table.
     */
    private final DaoConfig examDaoConfig;
    private final DaoConfig examGroupDaoConfig;
    private final DaoConfig examTypeDaoConfig;
    private final DaoConfig holidayDaoConfig;
    private final DaoConfig lessonDaoConfig;
    private final DaoConfig lessonTypeDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig subjectDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig teacherDaoConfig;
    private final DaoConfig timetableDaoConfig;

    /**
     * One DAO per table, bound to this session. Entities attached by these DAOs can find their
     * related DAOs through the getters below.
     */
    private final ExamDao examDao;
    private final ExamGroupDao examGroupDao;
    private final ExamTypeDao examTypeDao;
    private final HolidayDao holidayDao;
    private final LessonDao lessonDao;
    private final LessonTypeDao lessonTypeDao;
    private final LocationDao locationDao;
    private final SubjectDao subjectDao;
    private final TaskDao taskDao;
    private final TeacherDao teacherDao;
    private final TimetableDao timetableDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope initialised on the next line belongs to
        // this session only. Sessions created from the same DaoMaster therefore do not share
        // cached entities. The map must contain an entry for the class, or get() returns null and
        // the clone call throws.
        examDaoConfig = daoConfigMap.get(ExamDao.class).clone();
        examDaoConfig.initIdentityScope(type);

        examGroupDaoConfig = daoConfigMap.get(ExamGroupDao.class).clone();
        examGroupDaoConfig.initIdentityScope(type);

        examTypeDaoConfig = daoConfigMap.get(ExamTypeDao.class).clone();
        examTypeDaoConfig.initIdentityScope(type);

        holidayDaoConfig = daoConfigMap.get(HolidayDao.class).clone();
        holidayDaoConfig.initIdentityScope(type);

        lessonDaoConfig = daoConfigMap.get(LessonDao.class).clone();
        lessonDaoConfig.initIdentityScope(type);

        lessonTypeDaoConfig = daoConfigMap.get(LessonTypeDao.class).clone();
        lessonTypeDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        subjectDaoConfig = daoConfigMap.get(SubjectDao.class).clone();
        subjectDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        teacherDaoConfig = daoConfigMap.get(TeacherDao.class).clone();
        teacherDaoConfig.initIdentityScope(type);

        timetableDaoConfig = daoConfigMap.get(TimetableDao.class).clone();
        timetableDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO is
        // created from its finished config.
        examDao = new ExamDao(examDaoConfig, this);
        examGroupDao = new ExamGroupDao(examGroupDaoConfig, this);
        examTypeDao = new ExamTypeDao(examTypeDaoConfig, this);
        holidayDao = new HolidayDao(holidayDaoConfig, this);
        lessonDao = new LessonDao(lessonDaoConfig, this);
        lessonTypeDao = new LessonTypeDao(lessonTypeDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        subjectDao = new SubjectDao(subjectDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        teacherDao = new TeacherDao(teacherDaoConfig, this);
        timetableDao = new TimetableDao(timetableDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic entity operations can
        // route an object to the right table.
        registerDao(Exam.class, examDao);
        registerDao(ExamGroup.class, examGroupDao);
        registerDao(ExamType.class, examTypeDao);
        registerDao(Holiday.class, holidayDao);
        registerDao(Lesson.class, lessonDao);
        registerDao(LessonType.class, lessonTypeDao);
        registerDao(Location.class, locationDao);
        registerDao(Subject.class, subjectDao);
        registerDao(Task.class, taskDao);
        registerDao(Teacher.class, teacherDao);
        registerDao(Timetable.class, timetableDao);
    }
    
    /**
     * Empties every table's identity cache, so later loads in this session read fresh rows from
     * the database instead of returning previously cached objects.
     */
    public void clear() {
        examDaoConfig.getIdentityScope().clear();
        examGroupDaoConfig.getIdentityScope().clear();
        examTypeDaoConfig.getIdentityScope().clear();
        holidayDaoConfig.getIdentityScope().clear();
        lessonDaoConfig.getIdentityScope().clear();
        lessonTypeDaoConfig.getIdentityScope().clear();
        locationDaoConfig.getIdentityScope().clear();
        subjectDaoConfig.getIdentityScope().clear();
        taskDaoConfig.getIdentityScope().clear();
        teacherDaoConfig.getIdentityScope().clear();
        timetableDaoConfig.getIdentityScope().clear();
    }

    public ExamDao getExamDao() {
        return examDao;
    }

    public ExamGroupDao getExamGroupDao() {
        return examGroupDao;
    }

    public ExamTypeDao getExamTypeDao() {
        return examTypeDao;
    }

    public HolidayDao getHolidayDao() {
        return holidayDao;
    }

    public LessonDao getLessonDao() {
        return lessonDao;
    }

    public LessonTypeDao getLessonTypeDao() {
        return lessonTypeDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public SubjectDao getSubjectDao() {
        return subjectDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TeacherDao getTeacherDao() {
        return teacherDao;
    }

    public TimetableDao getTimetableDao() {
        return timetableDao;
    }

}
