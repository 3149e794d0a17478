/*
 * Holds minute intervals, preference key prefixes and the preference file name shared by the
 * background services.
 */
package deluxe.timetable.service;

/**
 * Holds the constants used by the background services.
 * 
 */
public class ServiceConstants {

    /**
     * Fallback lead time in minutes that MainReceiver uses when the stored lead-time preference is
     * not a number.
     */
    static final int REFRESH_MIN_BEVORE_LESSONBEGIN = 3;
    static final int REFRESH_MIN_AFTER_LESSONBEGIN = 1;
    static final int REFRESH_MIN_BEVORE_LESSONEND = 5;
    static final int REFRESH_MIN_AFTER_LESSONEND = 1;
    /**
     * Refresh time in minutes between lessons.
     */
    static final int REFRESH_MIN_BETWEEN_LESSONS = 15;
    static final int REFRESH_MIN_NO_LESSONS = 20;
    
    /**
     * Prefix of the per-lesson cancel-time key; the lesson id is appended after the trailing
     * space.
     */
    static final String LESSON_MUTE_CANCELED_DATE = "lesson_id_mute_canceled_date ";
    /**
     * Watchdog turns this into milliseconds: 60 * 1000 * 60 = 3,600,000.
     */
    static final int WATCHDOG_ALARM_MINUTES = 60;

    public static final int EXAM_NOTIFICATION_DAYS_1 = 7;
    public static final int EXAM_NOTIFICATION_DAYS_2 = 3;
    public static final int EXAM_NOTIFICATION_DAYS_3 = 1;
    
    public static final String EXAM_PREFERENCE_PREFIX_1 = "exam_id_shown_1 ";
    public static final String EXAM_PREFERENCE_PREFIX_2 = "exam_id_shown_2 ";
    public static final String EXAM_PREFERENCE_PREFIX_3 = "exam_id_shown_3 ";
    
    public final static String KEY_NOTIFY_TASKS = "ser_notify_tasks";
    public static final String TASK_PREFERENCE_PREFIX = "task_id_shown ";
    
    /**
     * The name of the service-preference-file. Opened with MODE_MULTI_PROCESS.
     */
    public static final String PREFERENCES_NAME = "ServicePreferences";

    
}
