/*
 * Holds one subject row, whose teacher and location are kept only as Long ids, and can delete,
 * update or refresh itself once attached. SubjectDao's attachEntity hook calls __setDaoSession,
 * which stores the session and takes the SubjectDao from it; delete, update and refresh forward to
 * that DAO and throw DaoException while it is unset.
 */
package deluxe.timetable.database;

import de.greenrobot.dao.DaoException;

import deluxe.timetable.entity.IScheduleEntity;

/**
 * Entity mapped to table SUBJECT.
 */
public class Subject implements IScheduleEntity {

    private Long id;
    private String GlobalId;
    private String Name;
    private String ShortName;
    /**
     * Nullable; SubjectDao stores it in an INTEGER column and reads it back with getInt.
     */
    private Integer Color;
    private String Note;
    /**
     * TeacherId and LocationId are bare numbers: nothing here loads the referenced rows or checks
     * that they exist.
     */
    private Long TeacherId;
    private Long LocationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SubjectDao myDao;


    public Subject() {
    }

    public Subject(Long id) {
        this.id = id;
    }

    public Subject(Long id, String GlobalId, String Name, String ShortName, Integer Color, String Note, Long TeacherId, Long LocationId) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Name = Name;
        this.ShortName = ShortName;
        this.Color = Color;
        this.Note = Note;
        this.TeacherId = TeacherId;
        this.LocationId = LocationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity and makes the three methods
        // below throw.
        myDao = daoSession != null ? daoSession.getSubjectDao() : null;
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

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String ShortName) {
        this.ShortName = ShortName;
    }

    public Integer getColor() {
        return Color;
    }

    public void setColor(Integer Color) {
        this.Color = Color;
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

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            // Reached for a Subject created with new and never attached, or one attached by a
            // SubjectDao built without a session.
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
        // Reloads every field from the row with this id, overwriting changes made on the object
        // since it was read.
        myDao.refresh(this);
    }

    @Override
    public String toString() {
        return getName();
    }

}
