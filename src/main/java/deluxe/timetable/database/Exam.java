/*
 * An exam row, mapped onto the columns read and written by ExamDao, that can also navigate to its
 * exam type, exam group and subject. Those three relations are loaded lazily through the
 * DaoSession the entity is attached to. Each relation caches the loaded object together with the
 * foreign key value it was loaded for. The entity can also delete, update or refresh itself
 * through its own DAO, but only after __setDaoSession has attached it. Without a session, those
 * calls and any uncached relation lookup throw DaoException.
 */
package deluxe.timetable.database;

import de.greenrobot.dao.DaoException;

import deluxe.timetable.datastructure.SubjectDepended;
import deluxe.timetable.entity.IScheduleEntity;

/**
 * Entity mapped to table EXAM.
 */
public class Exam implements IScheduleEntity, SubjectDepended {

    private Long id;
    private String GlobalId;
    /**
     * Nullable timestamp in milliseconds; isOver treats null as not yet over.
     */
    private Long TimeMillis;
    /**
     * Primitive longs for the subject, timetable, type and group keys mean these references can
     * never be null, unlike the boxed fields.
     */
    private long SubjectId;
    private long TimetableId;
    private String Name;
    private Float Grade;
    private Float Weight;
    private String Note;
    private Boolean Passed;
    private long TypeId;
    private long GroupId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExamDao myDao;

    private ExamType examType;
    /**
     * Holds the TypeId value that examType was loaded for. Null means the relation has never been
     * resolved.
     */
    private Long examType__resolvedKey;

    private ExamGroup examGroup;
    private Long examGroup__resolvedKey;

    private Subject subject;
    private Long subject__resolvedKey;


    public Exam() {
    }

    public Exam(Long id) {
        this.id = id;
    }

    /**
     * Full constructor with fields in column order, used when a row is read. It leaves all
     * relation caches empty, so the first relation access loads from the database.
     */
    public Exam(Long id, String GlobalId, Long TimeMillis, long SubjectId, long TimetableId, String Name, Float Grade, Float Weight, String Note, Boolean Passed, long TypeId, long GroupId) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.TimeMillis = TimeMillis;
        this.SubjectId = SubjectId;
        this.TimetableId = TimetableId;
        this.Name = Name;
        this.Grade = Grade;
        this.Weight = Weight;
        this.Note = Note;
        this.Passed = Passed;
        this.TypeId = TypeId;
        this.GroupId = GroupId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. The DAO shortcut is cleared along with the session, so
        // delete, update and refresh then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getExamDao() : null;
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

    public Long getTimeMillis() {
        return TimeMillis;
    }

    public void setTimeMillis(Long TimeMillis) {
        this.TimeMillis = TimeMillis;
    }

    public long getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(long SubjectId) {
        this.SubjectId = SubjectId;
    }

    public long getTimetableId() {
        return TimetableId;
    }

    public void setTimetableId(long TimetableId) {
        this.TimetableId = TimetableId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public Float getGrade() {
        return Grade;
    }

    public void setGrade(Float Grade) {
        this.Grade = Grade;
    }

    public Float getWeight() {
        return Weight;
    }

    public void setWeight(Float Weight) {
        this.Weight = Weight;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public Boolean getPassed() {
        return Passed;
    }

    public void setPassed(Boolean Passed) {
        this.Passed = Passed;
    }

    public long getTypeId() {
        return TypeId;
    }

    public void setTypeId(long TypeId) {
        this.TypeId = TypeId;
    }

    public long getGroupId() {
        return GroupId;
    }

    public void setGroupId(long GroupId) {
        this.GroupId = GroupId;
    }

    /** To-one relationship, resolved on first access. */
    public ExamType getExamType() {
        // The relation is reloaded whenever the key has changed since the last load. For example,
        // after loading with TypeId 4, a call to setTypeId(9) makes the next call load the
        // ExamType with id 9. A load finds no row leaves the relation null while still recording
        // the key.
        if ((examType__resolvedKey == null) || (!examType__resolvedKey.equals(TypeId))) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamTypeDao targetDao = daoSession.getExamTypeDao();
            examType = targetDao.load(TypeId);
            examType__resolvedKey = TypeId;
        }
        return examType;
    }

    public void setExamType(ExamType examType) {
        if (examType == null) {
            throw new DaoException("To-one property 'TypeId' has not-null constraint; cannot set to-one to null");
        }
        this.examType = examType;
        // The ExamType must already have an id, because getId() is unboxed into the primitive
        // TypeId. Recording the key as resolved keeps the next getExamType from reloading the
        // object just set.
        TypeId = examType.getId();
        examType__resolvedKey = TypeId;
    }

    /** To-one relationship, resolved on first access. */
    public ExamGroup getExamGroup() {
        // Same lazy reload rule as the exam type, keyed on GroupId.
        if ((examGroup__resolvedKey == null) || (!examGroup__resolvedKey.equals(GroupId))) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamGroupDao targetDao = daoSession.getExamGroupDao();
            examGroup = targetDao.load(GroupId);
            examGroup__resolvedKey = GroupId;
        }
        return examGroup;
    }

    public void setExamGroup(ExamGroup examGroup) {
        if (examGroup == null) {
            throw new DaoException("To-one property 'GroupId' has not-null constraint; cannot set to-one to null");
        }
        this.examGroup = examGroup;
        // The group must already carry an id, because it is unboxed into the primitive GroupId.
        GroupId = examGroup.getId();
        examGroup__resolvedKey = GroupId;
    }

    /** To-one relationship, resolved on first access. */
    public Subject getSubject() {
        // Same lazy reload rule, keyed on SubjectId. A detached entity throws here even when the
        // subject was set by hand, as long as the key no longer matches the one it was loaded for.
        if ((subject__resolvedKey == null) || (!subject__resolvedKey.equals(SubjectId))) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SubjectDao targetDao = daoSession.getSubjectDao();
            subject = targetDao.load(SubjectId);
            subject__resolvedKey = SubjectId;
        }
        return subject;
    }

    public void setSubject(Subject subject) {
        if (subject == null) {
            throw new DaoException("To-one property 'SubjectId' has not-null constraint; cannot set to-one to null");
        }
        this.subject = subject;
        SubjectId = subject.getId();
        subject__resolvedKey = SubjectId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Deletion goes through the DAO captured in __setDaoSession. A detached entity fails
        // before any database access.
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
        // Writes every column of this entity to the row with its id.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields with the current row values.
        myDao.refresh(this);
    }

    public boolean hasValidGrade() {
        // A grade counts as valid only when it is present and strictly positive and a weight is
        // set. Grade 2.0 with weight 1.0 passes; grade 0 or any missing weight fails.
        return getGrade() != null && getGrade() > 0 && getWeight() != null;
    }

    public boolean isOver() {
        // Compares against the device clock at call time. A TimeMillis of 1000 is over; a null
        // time never is.
        return getTimeMillis() != null && getTimeMillis() < System.currentTimeMillis();
    }

}
