package deluxe.timetable.database;

import de.greenrobot.dao.DaoException;

import deluxe.timetable.entity.IScheduleEntity;

import java.util.List;

/**
 * Entity mapped to table TIMETABLE.
 */
public class Timetable implements IScheduleEntity {

    private Long id;
    private String GlobalId;
    private String Name;
    private Long ValidFrom;
    private Long ValidTo;
    private String Note;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TimetableDao myDao;

    private List<Lesson> lessonList;
    private List<Exam> examList;


    public Timetable() {
    }

    public Timetable(Long id) {
        this.id = id;
    }

    public Timetable(Long id, String GlobalId, String Name, Long ValidFrom, Long ValidTo, String Note) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Name = Name;
        this.ValidFrom = ValidFrom;
        this.ValidTo = ValidTo;
        this.Note = Note;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTimetableDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGlobalId() {
        return GlobalId;
    }

    public void setGlobalId(String GlobalId) {
        this.GlobalId = GlobalId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public Long getValidFrom() {
        return ValidFrom;
    }

    public void setValidFrom(Long ValidFrom) {
        this.ValidFrom = ValidFrom;
    }

    public Long getValidTo() {
        return ValidTo;
    }

    public void setValidTo(Long ValidTo) {
        this.ValidTo = ValidTo;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Lesson> getLessonList() {
        if (lessonList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LessonDao targetDao = daoSession.getLessonDao();
            lessonList = targetDao._queryTimetable_LessonList(id);
        }
        return lessonList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLessonList() {
        lessonList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Exam> getExamList() {
        if (examList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamDao targetDao = daoSession.getExamDao();
            examList = targetDao._queryTimetable_ExamList(id);
        }
        return examList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExamList() {
        examList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String toString() {
        return getName();
    }

}
