/*
 * Represents one task row from table TASK, holding its column values and lazily loading its
 * Subject through the DaoSession attached by __setDaoSession. After attachment, delete, update and
 * refresh pass the entity to the session's TaskDao. Before attachment, or after a null session is
 * set, they throw DaoException. Custom helpers check that a task is complete, build a
 * weekday-and-date label from the due time, and use the subject's name as the display text.
 */
package deluxe.timetable.database;

import de.greenrobot.dao.DaoException;

import deluxe.timetable.datastructure.SubjectDepended;
import deluxe.timetable.entity.IScheduleEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Entity mapped to table TASK.
 */
public class Task implements IScheduleEntity, SubjectDepended {

    /**
     * Every non-transient field maps to a column of table TASK; the full constructor sets them
     * all in that order.
     */
    private Long id;
    private String GlobalId;
    private String Name;
    private Boolean isDone;
    private String Description;
    /**
     * Boxed so it can be null, which is what setSubject(null) stores.
     */
    private Long SubjectId;
    private int Priority;
    /**
     * Milliseconds since the epoch, because getDueToDateString passes it straight to new
     * Date(long).
     */
    private long DueUntil;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaskDao myDao;

    /**
     * Cached subject. It is only valid while subject__resolvedKey equals SubjectId.
     */
    private Subject subject;
    /**
     * Records which SubjectId the cached subject was loaded for, so a changed id forces a reload.
     */
    private Long subject__resolvedKey;


    public Task() {
    }

    public Task(Long id) {
        this.id = id;
    }

    public Task(Long id, String GlobalId, String Name, Boolean isDone, String Description, Long SubjectId, int Priority, long DueUntil) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Name = Name;
        this.isDone = isDone;
        this.Description = Description;
        this.SubjectId = SubjectId;
        this.Priority = Priority;
        this.DueUntil = DueUntil;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao too, so the active operations below throw again until a
        // session is set.
        myDao = daoSession != null ? daoSession.getTaskDao() : null;
    }
    
    @Override 
	public Long getId() {
        return id;
    }

    @Override 
	public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getGlobalId() {
        return GlobalId;
    }
    
    public void setGlobalId(String GlobalId) {
        this.GlobalId = GlobalId;
    }

    @Override
    public String getName() {
        return Name;
    }
    
    public void setName(String Name) {
        this.Name = Name;
    }
    
    public Boolean getIsDone() {
        return isDone;
    }
    
    public void setIsDone(Boolean isDone) {
        this.isDone = isDone;
    }

    public String getDescription() {
        return Description;
    }
    
    public void setDescription(String Description) {
        this.Description = Description;
    }

	public Long getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(Long SubjectId) {
        this.SubjectId = SubjectId;
    }

    /**
     * SubjectDepended overload. The long is autoboxed into the same field, and the cached subject
     * is reloaded on the next getSubject because the key no longer matches.
     */
    @Override 
	public void setSubjectId(long SubjectId) {
        this.SubjectId = SubjectId;
    }
    
    public int getPriority() {
        return Priority;
    }
    
    public void setPriority(int Priority) {
        this.Priority = Priority;
    }

    public long getDueUntil() {
        return DueUntil;
    }
    
    public void setDueUntil(long DueUntil) {
        this.DueUntil = DueUntil;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Subject getSubject() {
        // Loads only when nothing has been resolved yet or SubjectId has changed. For example,
        // after resolving subject 3, setSubjectId(7) makes the next call load 7. A cached hit
        // returns without touching daoSession, so it works even when detached.
        if (subject__resolvedKey == null || !subject__resolvedKey.equals(SubjectId)) {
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
        this.subject = subject;
        // Keeps the foreign key and resolved key in step with the given object, so the next
        // getSubject returns it without a query.
        SubjectId = subject == null ? null : subject.getId();
        subject__resolvedKey = SubjectId;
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

    // KEEP METHODS - put your custom methods here
    public boolean isTaskSetUp(){
    	// A task counts as set up only with a name, a global id and a non-empty description. An
    	// empty name still passes.
    	if(this.getName() == null || this.getDescription() == null || this.getDescription().length()<=0 ||this.getGlobalId() == null)
    		return false;
    	return true;
    }
    
    public CharSequence getDueToDateString(){
    	String localstring = new java.util.Date(this.getDueUntil()).toLocaleString();
    	// Cuts the locale string two characters before the first colon to drop the time of day. If
    	// the colon is at index 14, the first 12 characters remain. With no colon the position is
    	// -3 and the whole string is kept, as it also is when the position is 0.
    	int position = localstring.indexOf(":")-2;
    	if(position > 0 && position < localstring.length())
    		localstring = localstring.substring(0,position );
    	
    	// "EEEE" gives the full weekday name in the default locale. The result reads "<weekday>,
    	// <date part>".
    	SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
    	String dayname = formatter.format(new java.util.Date(
    			this.getDueUntil()));
    	return dayname+", "+localstring;
    }
    
    @Override
    public String toString(){
    	// getSubject may query the database, and it throws DaoException when the entity is
    	// detached and the subject is not yet cached.
    	if(this.getSubject() != null)
    		return this.getSubject().getName();
    	return "unnamed";
    }
    
    // KEEP METHODS END

}
