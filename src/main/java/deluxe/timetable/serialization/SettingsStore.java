/*
 * Captures the user's preferences and profile status for a backup, which Gson serializes under the
 * keys given in @SerializedName. readPreferences fills the fields from the default
 * SharedPreferences and the current profile, and the getters expose them. getStatus turns the
 * stored int back into a UserStatus. creationDate and versionNr change only through their setters.
 * config is transient, so Gson neither writes nor reads it.
 */
package deluxe.timetable.serialization;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.profile.ProfileManager;
import deluxe.timetable.profile.UserStatus;

import java.util.Calendar;

public class SettingsStore {

    /**
     * Holds the id of a UserStatus, not the enum itself; getStatus converts it back with fromId.
     */
    @SerializedName("userstatus")
    private int status;

    /**
     * The JSON key stays spelled as written. Renaming it would leave this field false when reading
     * files that use that key.
     */
    @SerializedName("satruday")
    private boolean satruday;

    @SerializedName("sunday")
    private boolean sunday;

    @SerializedName("duration")
    private int duration;

    @SerializedName("format")
    private String format;

    @SerializedName("auto_mute_enabled")
    private boolean autoMuteEnabled;

    @SerializedName("vibrate")
    private boolean vibrate;

    @SerializedName("ab_enabled")
    private boolean abEnabled;

    @SerializedName("a_is_even")
    private boolean aIsEven;

    @SerializedName("widget_refresh")
    private int widgetRefresh;

    @SerializedName("show_location")
    private boolean showLocation;

    @SerializedName("max_exams")
    private int maxExams;

    @SerializedName("fit_timetable_to_screen")
    private boolean fitTimetableToScreen;

    @SerializedName("timefactor")
    private float timefactor;

    @SerializedName("use_short_names")
    private boolean useShortNames;

    @SerializedName("show_breaks")
    private boolean showBreaks;

    @SerializedName("show_start")
    private boolean showStart;

    /**
     * The key is kept as written for the same reason as satruday: files already written with it
     * must still fill showEnd.
     */
    @SerializedName("showe_end")
    private boolean showEnd;

    @SerializedName("show_first_column")
    private boolean showFirstColumn;

    @SerializedName("show_room")
    private boolean showRoom;

    /**
     * ImportTimetableTask reads this value from a millisecond number through its Calendar
     * deserializer.
     */
    @SerializedName("creation_date")
    private Calendar creationDate;

    @SerializedName("versionnr")
    private int versionNr;

    /**
     * A store created by Gson from JSON gets no config from the file, because the field is
     * transient.
     */
    transient TimetableConfiguration config;

    public SettingsStore(TimetableConfiguration config) {
        this.config = config;
    }

    /**
     * Overwrites every serialized field except creationDate and versionNr. The preference keys
     * differ from the JSON keys in several places, such as enable_vibrate for vibrate and
     * showfirstcolumn for show_first_column.
     */
    public void readPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The profile's status is stored as its numeric id, matching what getStatus expects.
        status = new ProfileManager(context).getProfile().getStatus().getId();
        satruday = preferences.getBoolean("saturday", false);
        sunday = preferences.getBoolean("sunday", false);
        // Duration, widget refresh, max exams and timefactor are stored as strings and parsed
        // here. A stored "45" gives 45, and a non-numeric string throws NumberFormatException.
        duration = Integer.parseInt(preferences.getString("duration", "45"));
        format = preferences.getString("screenshot_format", "PNG");
        autoMuteEnabled = preferences.getBoolean("auto_mute_enabled", true);
        vibrate = preferences.getBoolean("enable_vibrate", false);
        abEnabled = preferences.getBoolean("ab_enabled", false);
        aIsEven = preferences.getBoolean("a_is_even", false);
        widgetRefresh = Integer.parseInt(preferences.getString("widget_refresh_time", "10"));
        showLocation = preferences.getBoolean("widget_show_location", false);
        maxExams = Integer.parseInt(preferences.getString("widget_max_exams", "1"));
        fitTimetableToScreen = preferences.getBoolean("fit_timetable_to_screen", true);
        // The default string "1.5" parses to 1.5f.
        timefactor = Float.parseFloat(preferences.getString("timefactor", "1.5"));
        showFirstColumn = preferences.getBoolean("showfirstcolumn", true);
        showBreaks = preferences.getBoolean("show_breaks", false);
        showEnd = preferences.getBoolean("show_end", true);
        showRoom = preferences.getBoolean("show_room", true);
        showStart = preferences.getBoolean("show_start", true);
        useShortNames = preferences.getBoolean("use_short_names",true);

    }

    public Calendar getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Calendar creationDate) {
        this.creationDate = creationDate;
    }

    public int getVersionNr() {
        return versionNr;
    }

    public void setVersionNr(int nr) {
        this.versionNr = nr;
    }

    public boolean isFitTimetableToScreen() {
        return fitTimetableToScreen;
    }

    public float getTimefactor() {
        return timefactor;
    }

    public boolean isShowFirstColumn() {
        return showFirstColumn;
    }

    public boolean isUseShortNames() {
        return useShortNames;
    }

    public boolean isShowStart() {
        return showStart;
    }

    public boolean isShowEnd() {
        return showEnd;
    }

    public boolean isShowRoom() {
        return showRoom;
    }

    public boolean isShowBreaks() {
        return showBreaks;
    }

    public TimetableConfiguration getConfig() {
        return config;
    }

    /**
     * Converts the numeric id read from the file or profile back into a UserStatus, which
     * storeSettings in ImportTimetableTask applies to the profile.
     */
    public UserStatus getStatus() {
        return UserStatus.fromId(status);
    }

    public boolean isSatruday() {
        return satruday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public int getDuration() {
        return duration;
    }

    public String getFormat() {
        return format;
    }

    public boolean isAutoMuteEnabled() {
        return autoMuteEnabled;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isAbEnabled() {
        return abEnabled;
    }

    public boolean isaIsEven() {
        return aIsEven;
    }

    public int getWidgetRefresh() {
        return widgetRefresh;
    }

    public boolean isShowLocation() {
        return showLocation;
    }

    public int getMaxExams() {
        return maxExams;
    }
}
