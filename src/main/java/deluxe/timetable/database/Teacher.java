/*
 * Plain data holder for one teacher row: the local row key, a global identifier and a display
 * name. It has no DAO session of its own, so it only carries values that TeacherDao reads and
 * writes.
 */
package deluxe.timetable.database;

import deluxe.timetable.entity.IScheduleEntity;

/**
 * Entity mapped to table TEACHER.
 */
public class Teacher implements IScheduleEntity {

    private Long id;
    private String GlobalId;
    private String Name;

    public Teacher() {
    }

    public Teacher(Long id) {
        this.id = id;
    }

    public Teacher(Long id, String GlobalId, String Name) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Name = Name;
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

    @Override
    public String toString() {
        // Returns the name as it stands, so this is null while no name is set.
        return getName();
    }

}
