/*
 * Switches the phone's ringer between the user's mode and a configured muted mode, depending on
 * the lesson running now in the active timetable. setVolumeStatus takes the first current lesson
 * and either mutes for it or restores the ringer. Muting records the previous ringer mode in
 * TimetableConfiguration and posts notification 1. Restoring uses that record, resets it to -1 and
 * cancels notification 1. Tapping the notification opens AudioDialog, whose cancel choice is read
 * back by checkMutingDisabled to skip a lesson for the rest of that day.
 */
package deluxe.timetable.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.tool.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import tobi.tools.timetable.R;

/**
 * Manages the mute service
 *
 */
public class Audioman {
    private Context mContext;
    private TimetableConfiguration mSettings;
    private AudioManager mAudiomanager;
    private NotificationManager mNotificationManager;
    private static final String LOGTAG = "TT_Audioman";

    /**
     * Creates an Audioman-object
     * @param context
     */
    public Audioman(Context context) {
        mContext = context;
        mSettings = new TimetableConfiguration(mContext);
        mAudiomanager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mNotificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /**
     * Mutes  or unmutes the phone according to the current time
     */
    public final void setVolumeStatus(){
        LessonManager lManager = new LessonManager(mContext);
        ArrayList<Lesson> lessons = lManager.getCurrentLessons(mSettings.getActiveTimetableID());

        if(lessons.size() > 0){
            Lesson curentLesson = lessons.get(0);
            setMutedIfLessonActive(curentLesson);
        }else{
            setNoLessonCurrentlyActive();
        }
    }

    /**
     * Mutes the phone during the lesson (if phone is not silent, muting is enabled...)
     *
     * @param lesson
     */
    public final void setMutedIfLessonActive(Lesson lesson) {
        if(isDeviceReadyToBeMuted(lesson)){
            if(isPhoneRingerModeNormal()){
                // Saves the current mode, normal at this point, so setNoLessonCurrentlyActive can
                // restore it; it must be stored before the mode is changed.
                mSettings.setMutedByApp(mAudiomanager.getRingerMode());
                mAudiomanager.setRingerMode(mSettings.getMutedRingerMode());

                Log.i(LOGTAG, "Phone set to silent");
                setMutedNotification(lesson);
            }else{
                Log.d(LOGTAG, "Phone is already silent");
            }
        }
    }
    
    /**
     * True only when every check holds: today is not a holiday (isHolyday returned null), the
     * ringer is neither silent nor vibrate, auto-mute is enabled, the user has not cancelled
     * muting for this lesson today, and the lesson belongs to the active timetable.
     */
    private boolean isDeviceReadyToBeMuted(Lesson lesson){
        HolidayManager hManger = new HolidayManager(mContext);
        Calendar now = new GregorianCalendar();
        boolean noHolidays = hManger.isHolyday(now) == null ? true : false;
        
        boolean mutingPossible = (!isPhoneSilent() &&
                mSettings.isAutoMuteEnabled() && !checkMutingDisabled(lesson));
        boolean mutingAllowed = lesson.getTimetableId() == mSettings.getActiveTimetableID() ? 
                true : false;
        return mutingPossible && mutingAllowed && noHolidays;
    }
    
    /**
     * True if the stored cancel time for this lesson falls on today's year and day of year, e.g. a
     * cancel at 10:15 keeps the lesson unmuted until midnight. With no stored value the default 0
     * gives a 1970 date, which never matches today.
     */
    private boolean checkMutingDisabled(Lesson lesson){
        SharedPreferences preferences = mContext.getSharedPreferences(
                ServiceConstants.PREFERENCES_NAME,
                Context.MODE_MULTI_PROCESS);
        long milis = preferences.getLong(ServiceConstants.LESSON_MUTE_CANCELED_DATE +
                lesson.getId(), 0);
        Calendar muteCanceledAt = Calendar.getInstance();
        muteCanceledAt.setTimeInMillis(milis);
        Calendar today = Calendar.getInstance();
        return muteCanceledAt.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                muteCanceledAt.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
    
    private void setMutedNotification(Lesson lesson){
        CharSequence tickerText = mContext.getString(R.string.notification_ticker_sound_muted);
        Notification notification = Tools.createAppNotification(tickerText);

        CharSequence contentTitle =
            mContext.getString(R.string.notification_title_the_sound_is_muted_now_);
        CharSequence contentText = mContext.getString(R.string.notification_mute_message_s,
                lesson.getSubject().getName());

        Intent notificationIntent = new Intent(mContext, AudioDialog.class);
        // Required because the activity is started from a context that is not an activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

        // Keeps clear-all from removing the notice while the phone stays muted.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        notification = Notification.Builder.recoverBuilder(mContext, notification)
                .setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).build();

        // Id 1 is also cancelled in setNoLessonCurrentlyActive; posting again with the same id
        // replaces the earlier notice.
        mNotificationManager.notify(1, notification);
    }


    public final void setNoLessonCurrentlyActive() {
        //Set the ringer mode back to normal
        if (mSettings.isAutoMuteEnabled() && isPhoneSilent()) {
            // -1 means the app did not mute the phone, so a silent or vibrate mode set by the user
            // is kept.
            if (mSettings.wasMutedByApp() > -1) {
                mAudiomanager.setRingerMode(mSettings.wasMutedByApp());
                mSettings.setMutedByApp(-1);
                Log.i(LOGTAG, "Phone ringer mode reseted");
                mNotificationManager.cancel(1);
            }else{
                Log.d(LOGTAG, "phone was not unmuted because user manually muted " +
                    "the phone.");
            }
        }
    }

    // checks if the phone is in normal ringing mode.
    private boolean isPhoneRingerModeNormal() {
        return mAudiomanager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    // checks if the phone is in silent mode.
    private boolean isPhoneSilent() {
        // Vibrate counts as silent here, so a phone on vibrate is never muted by this class, while
        // a vibrate mode set by the app can still be restored.
        return (mAudiomanager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                || mAudiomanager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
    }
}
