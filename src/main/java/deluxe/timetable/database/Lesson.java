/*
 * Represents one timetable lesson as ids, a weekday, start and end times and optional links. Its
 * timetable, subject, teacher, location and lesson type are loaded lazily through an attached
 * DaoSession. Each to-one getter caches the loaded object with the key it was loaded for and
 * reloads when the id field has changed. Delete, update and refresh go through the Lesson DAO
 * taken from the session, so they and the relation getters need __setDaoSession called first. The
 * time helpers compare StartTime and EndTime against the current time of day in minutes.
 */
package deluxe.timetable.database;

import android.content.Context;

import de.greenrobot.dao.DaoException;

import deluxe.timetable.datastructure.SubjectDepended;
import deluxe.timetable.entity.IScheduleEntity;
import deluxe.timetable.tool.Tools;

import java.util.Calendar;

/**
 * Entity mapped to table LESSON.
 */
public class Lesson implements IScheduleEntity, SubjectDepended {

    private Long id;
    private String GlobalId;
    private String Name;
    /**
     * TimetableId and SubjectId are primitives, so every lesson has these links. TeacherId,
     * LocationId and TypeId are boxed and may be null.
     */
    private long TimetableId;
    private long SubjectId;
    /**
     * startsIn compares DayId with Calendar.DAY_OF_WEEK, so it only matches when DayId uses
     * Calendar's numbering, 1 for Sunday through 7 for Saturday.
     */
    private int DayId;
    private int StartTime;
    private int EndTime;
    private Long ValidFrom;
    private Long ValidTo;
    private Integer WeekId;
    private String Note;
    private Long TeacherId;
    private Long LocationId;
    private Long TypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LessonDao myDao;

    private Timetable timetable;
    /**
     * This is the id the cached timetable was loaded for; null means nothing has been resolved
     * yet. Each resolvedKey field below works the same way.
     */
    private Long timetable__resolvedKey;

    private Subject subject;
    private Long subject__resolvedKey;

    private Teacher teacher;
    private Long teacher__resolvedKey;

    private Location location;
    private Long location__resolvedKey;

    private LessonType lessonType;
    private Long lessonType__resolvedKey;


    public Lesson() {
    }

    public Lesson(Long id) {
        this.id = id;
    }

    public Lesson(Long id, String GlobalId, String Name, long TimetableId, long SubjectId, int DayId, int StartTime, int EndTime, Long ValidFrom, Long ValidTo, Integer WeekId, String Note, Long TeacherId, Long LocationId, Long TypeId) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Name = Name;
        this.TimetableId = TimetableId;
        this.SubjectId = SubjectId;
        this.DayId = DayId;
        this.StartTime = StartTime;
        this.EndTime = EndTime;
        this.ValidFrom = ValidFrom;
        this.ValidTo = ValidTo;
        this.WeekId = WeekId;
        this.Note = Note;
        this.TeacherId = TeacherId;
        this.LocationId = LocationId;
        this.TypeId = TypeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getLessonDao() : null;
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

    public long getTimetableId() {
        return TimetableId;
    }

    public void setTimetableId(long TimetableId) {
        this.TimetableId = TimetableId;
    }

    public long getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(long SubjectId) {
        this.SubjectId = SubjectId;
    }

    public int getDayId() {
        return DayId;
    }

    public void setDayId(int DayId) {
        this.DayId = DayId;
    }

    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int StartTime) {
        this.StartTime = StartTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setEndTime(int EndTime) {
        this.EndTime = EndTime;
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

    public Integer getWeekId() {
        return WeekId;
    }

    public void setWeekId(Integer WeekId) {
        this.WeekId = WeekId;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public Long getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(Long TeacherId) {
        this.TeacherId = TeacherId;
    }

    public Long getLocationId() {
        return LocationId;
    }

    public void setLocationId(Long LocationId) {
        this.LocationId = LocationId;
    }

    public Long getTypeId() {
        return TypeId;
    }

    public void setTypeId(Long TypeId) {
        this.TypeId = TypeId;
    }

    /** To-one relationship, resolved on first access. */
    public Timetable getTimetable() {
        // Reloads when nothing has been resolved yet or when TimetableId changed since the last
        // load. For example, after setTimetableId(5) the next call loads id 5 even though another
        // timetable is cached. A detached entity only throws when a load is needed.
        if ((timetable__resolvedKey == null) || (!timetable__resolvedKey.equals(TimetableId))) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TimetableDao targetDao = daoSession.getTimetableDao();
            timetable = targetDao.load(TimetableId);
            timetable__resolvedKey = TimetableId;
        }
        return timetable;
    }

    public void setTimetable(Timetable timetable) {
        if (timetable == null) {
            throw new DaoException("To-one property 'TimetableId' has not-null constraint; cannot set to-one to null");
        }
        this.timetable = timetable;
        // getId() is unboxed into the primitive field, so a Timetable without an id fails here.
        // Setting the resolved key lets the getter return this object without a reload.
        TimetableId = timetable.getId();
        timetable__resolvedKey = TimetableId;
    }

    /** To-one relationship, resolved on first access. */
    public Subject getSubject() {
        // Follows the same reload rule as getTimetable, keyed on SubjectId.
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
        // As in setTimetable, the Subject must already have an id.
        SubjectId = subject.getId();
        subject__resolvedKey = SubjectId;
    }

    /** To-one relationship, resolved on first access. */
    public Teacher getTeacher() {
        // While TeacherId is null the resolved key also stays null, so every call goes back to the
        // DAO instead of using the cache.
        if ((teacher__resolvedKey == null) || (!teacher__resolvedKey.equals(TeacherId))) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TeacherDao targetDao = daoSession.getTeacherDao();
            teacher = targetDao.load(TeacherId);
            teacher__resolvedKey = TeacherId;
        }
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
        // Passing null clears both the id and the cache key, whereas setTimetable and setSubject
        // reject null.
        TeacherId = (teacher == null) ? null : teacher.getId();
        teacher__resolvedKey = TeacherId;
    }

    /** To-one relationship, resolved on first access. */
    public Location getLocation() {
        if ((location__resolvedKey == null) || (!location__resolvedKey.equals(LocationId))) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocationDao targetDao = daoSession.getLocationDao();
            location = targetDao.load(LocationId);
            location__resolvedKey = LocationId;
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
        LocationId = (location == null) ? null : location.getId();
        location__resolvedKey = LocationId;
    }

    /** To-one relationship, resolved on first access. */
    public LessonType getLessonType() {
        // TypeId is nullable, so a null value reloads on each call, as in getTeacher.
        if ((lessonType__resolvedKey == null) || (!lessonType__resolvedKey.equals(TypeId))) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LessonTypeDao targetDao = daoSession.getLessonTypeDao();
            lessonType = targetDao.load(TypeId);
            lessonType__resolvedKey = TypeId;
        }
        return lessonType;
    }

    public void setLessonType(LessonType lessonType) {
        this.lessonType = lessonType;
        TypeId = (lessonType == null) ? null : lessonType.getId();
        lessonType__resolvedKey = TypeId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is only non-null after __setDaoSession was given a non-null session.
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

    public final String getDayOfWeek(Context context) {
        return Tools.getWeekdayName(context, getDayId());
    }

    public final String getStartTimeString() {
        return Tools.createTimeString(getStartTime());
    }

    public final String getEndTimeString() {
        return Tools.createTimeString(getEndTime());
    }

    public final int timeleft() {
        Calendar nowCal = Calendar.getInstance();
        // The current time of day in minutes; for example, 14:30 gives 14 * 60 + 30 = 870.
        int now = nowCal.get(Calendar.HOUR_OF_DAY) * 60 + nowCal.get(Calendar.MINUTE);

        // Minutes until EndTime on today's clock, floored at 0 once that time has passed; DayId is
        // not considered.
        return Math.max(getEndTime() - now, 0);
    }

    public int startsIn() {
        Calendar nowCal = Calendar.getInstance();
        int now = nowCal.get(Calendar.HOUR_OF_DAY) * 60 + nowCal.get(Calendar.MINUTE);

        int timeleft;
        if (getStartTime() > now) {
            timeleft = getStartTime() - now;
            // The weekday search below begins today in this branch and tomorrow in the other.
        }
        else {
            // When the start time has passed today, or is now, the count runs to midnight and on
            // to StartTime the next day. At now 600 with StartTime 480, this gives 1440 - 600 +
            // 480 = 1320.
            timeleft = 1440 - now + StartTime;
            nowCal.add(Calendar.DAY_OF_WEEK, 1);
        }

        // advance day by day until the lesson's weekday is reached
        for (int i = 0; i < 7; i++)
            if (getDayId() == nowCal.get(Calendar.DAY_OF_WEEK)) {
                break;
            }
            else {
                nowCal.add(Calendar.DAY_OF_WEEK, 1);
                // Each day that does not match adds a full day. Continuing the example, a lesson
                // on today's weekday is reached after six more days: 1320 + 6 * 1440 = 9960. If
                // DayId matches no weekday, seven days are added.
                timeleft += 1440;
            }

        // The result is never below 1.
        return Math.max(timeleft, 1);
    }

    public int getDuration() {
        // Gives the length in minutes, which is negative when EndTime is earlier than StartTime.
        return EndTime - StartTime;
    }

}
