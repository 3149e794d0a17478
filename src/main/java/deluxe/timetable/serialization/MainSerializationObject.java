/*
 * Holds the top-level JSON object of a backup. Gson fills the four fields from the keys settings,
 * timetables, holidays and homework, and any key missing from the file leaves its field null, so
 * callers must check each getter's result before use.
 */
package deluxe.timetable.serialization;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Timetable;

import java.util.Collection;

public class MainSerializationObject {

    @SerializedName("settings")
    private SettingsStore settings = null;

    @SerializedName("timetables")
    private Collection<Timetable> timetables = null;

    @SerializedName("holidays")
    private Collection<Holiday> holidays = null;

    /**
     * The homework key holds Task entities, which ImportTimetableTask stores through a
     * TaskManager.
     */
    @SerializedName("homework")
    private Collection<Task> homework = null;

    public SettingsStore getSettings() {
        return settings;
    }
    public void setSettings(SettingsStore settings) {
        this.settings = settings;
    }

    public Collection<Timetable> getTimetables() {
        return timetables;
    }
    public void setTimetables(Collection<Timetable> timetables) {
        this.timetables = timetables;
    }

    public Collection<Holiday> getHolidays() {
        return holidays;
    }
    public void setHolidays(Collection<Holiday> holidays) {
        this.holidays = holidays;
    }

    public Collection<Task> getHomework() {
        return homework;
    }
    public void setHomework(Collection<Task> homework) {
        this.homework = homework;
    }
}
