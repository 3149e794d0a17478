/*
 * Plain data holder for one lesson type row: a numeric id that LessonTypeDao uses as the table
 * key, a global id string and a name, each with a getter and setter and no checks on any value.
 */
package deluxe.timetable.database;

/**
 * Entity mapped to table LESSON_TYPE.
 */
public class LessonType {

    private Long id;
    private String GlobalId;
    private String Name;

    public LessonType() {
    }

    public LessonType(Long id) {
        this.id = id;
    }

    public LessonType(Long id, String GlobalId, String Name) {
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
        // The text form is the name alone, and it is null when no name is set.
        return getName();
    }

}
