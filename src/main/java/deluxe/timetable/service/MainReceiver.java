package deluxe.timetable.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.service.notification.ExamNotificator;
import deluxe.timetable.service.notification.TaskNotificator;
import deluxe.timetable.widget.AppwidgetUpdater;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class is the heart of the automute-Service.
 * 
 * The service enables to mute the phone while a lesson is running.
 * 
 */
public class MainReceiver extends BroadcastReceiver {
	private static final String LOGTAG = "MainReceiver";

	private static TimetableConfiguration mSettings = null;
	private static Audioman mAudioman = null;

	private static SharedPreferences mGlobalPreferences = null;
	private static ExamNotificator eNotificator = null;
	private static TaskNotificator tNotificator = null;

	/**
	 * Static, so after a process restart it is one minute until onReceive applies the configured
	 * value.
	 */
	private static int usualRefreshTime_mls = 1000 * 60;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d(LOGTAG, "starts execution");

		init(context);
		TimetableConfiguration settings = new TimetableConfiguration(context);
		// display exam and task notifications
		setRefreshTime(context, settings.getRefreshTime(), false);
		eNotificator.displayNotification();
		tNotificator.displayNotification();

		setNextAlarm(context);
	}

	/**
	 * Sets the usual refresh time and refreshes the widget directly if requested.
	 * 
	 * @param context
	 */
	public static void setRefreshTime(Context context, int time_in_minutes,
			boolean directWidgetRefresh) {
		// Milliseconds in an int, e.g. 30 minutes gives 1,800,000. This holds up to 35,791
		// minutes.
		usualRefreshTime_mls = 1000 * 60 * time_in_minutes;
		if (directWidgetRefresh)
			refreshWidget(context);
	}

	public static int getRefreshTimeInMinutes() {
		return usualRefreshTime_mls / (1000 * 60);
	}

	private static void refreshWidget(Context context) {
		AppwidgetUpdater widgetReciver = new AppwidgetUpdater();
		widgetReciver.updateWidgets(context);
	}

	/**
	 * Sets the time when the next alarm should start
	 * 
	 * @param context
	 */
	public static void setNextAlarm(Context context) {
		// update the widgets
		refreshWidget(context);

		// processService reads the static fields, so they must exist before it runs.
		init(context);

		Intent myIntent = new Intent(context, MainReceiver.class);
		// Same intent and request code every time, so set() replaces the pending alarm and only
		// one MainReceiver alarm exists.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				myIntent, 0);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		long triggerTime = processService(context);
		Calendar cal = Calendar.getInstance();
		long triggerAtTime = cal.getTimeInMillis() + triggerTime;

		// RTC_WAKEUP wakes a sleeping device so muting and unmuting happen on time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
	}

	private static long processService(Context context) {
		long result;
		try {
			LessonManager lessonManeger = new LessonManager(context);

			Calendar currTime = Calendar.getInstance();
			int day = currTime.get(Calendar.DAY_OF_WEEK);
			// Minutes since midnight, e.g. 08:30 gives 510.
			int time = 60 * currTime.get(Calendar.HOUR_OF_DAY)
					+ currTime.get(Calendar.MINUTE);


			long refreshTime = 1;


			/*
			 * The following code reacts twofold: (1) it checks if
			 * there is a lesson now and if this lesson's end needs a shown
			 * notification (2) or checks if next lesson has to trigger a
			 * notification when it begins.
			 * 
			 * If nothing happens, it will calculate the time when the next alarm
			 * has to be triggered.
			 */

			ArrayList<Lesson> currLessons = lessonManeger
					.getCurrentLessons(mSettings.getActiveTimetableID());

			// (1) A lesson is running now
			if (currLessons.size() > 0) {
				refreshTime = processLesson(context, lessonManeger, refreshTime,
						currLessons);
			} else { // (2) There is further lesson (or not)
				refreshTime = processNoLesson(context, lessonManeger, day, time);
			}

			Log.d(LOGTAG, "next alarm in " + refreshTime + " Minutes");
			// Minutes to milliseconds, e.g. 5 gives 300,000.
			result = 1000 * 60 * refreshTime;
		} catch (Exception e) {
			Log.d(LOGTAG, "exception occures");
			// Any failure falls back to the usual refresh time so the alarm chain keeps running.
			result = usualRefreshTime_mls;

		}
		return result;
	}

	private static long processNoLesson(Context context,
			LessonManager lessonManeger, int day, int time) {
		long refreshTime;
		Lesson nextLesson = lessonManeger.getNextLesson(
				mSettings.getActiveTimetableID(), day, time);
		// The ringer is restored whenever no lesson runs, before the next lesson is examined.
		mAudioman.setNoLessonCurrentlyActive();

		if (nextLesson == null) {
			// there is no next lesson
			refreshTime = getRefreshTimeInMinutes();
			Log.d(LOGTAG, "There is NO lessons now");
		} else {
			Log.d(LOGTAG, "Lesson is coming");
			int timeleft = (nextLesson.getDayId() - day + 7) % 7 * 24 * 60
					+ nextLesson.getStartTime() - time;

			if (timeleft / (24 * 60) > 1) {
				// next lesson is more than one day away
			}

			// send a notification if it scheduled
			if (timeleft == getRefreshTimeBevoreLessonBegins()) {

				// Runs only when the alarm fires at exactly the configured lead time. A run one
				// minute late skips both pre-muting and vibration.
				if (mGlobalPreferences.getBoolean(
						"ser_set_muted_bevore", false))
					mAudioman.setMutedIfLessonActive(nextLesson);

				if (mGlobalPreferences.getBoolean(
						"ser_notify_bevore_lesson_begin", false)) {
					if (mSettings.isPlusVersion())
						vibrateNotification(context);
				}
			}
			refreshTime = computeAlarmNoLesson(timeleft);
		}
		return refreshTime;
	}

	private static long processLesson(Context context,
			LessonManager lessonManager, long refreshTime,
			ArrayList<Lesson> currLessons) {
		Log.d(LOGTAG, "There is a lesson now");
		Lesson lesson = currLessons.get(0);

		// Send notification if configured
		if (mGlobalPreferences
				.getBoolean("ser_notify_bevore_lesson_end", false)) {
			if (mSettings.isPlusVersion()) {
				if (lesson.timeleft() - getRefreshTimeBevoreLessonEnds() > 0) {
					// Wake at the lead time before the end, e.g. 20 minutes left and lead 3 gives
					// 17.
					refreshTime = lesson.timeleft() - getRefreshTimeBevoreLessonEnds();
				}
				if (lesson.timeleft() == getRefreshTimeBevoreLessonEnds()) {
					vibrateNotification(context);
				}
			}
		} else {
			// Without an end notification, wake one minute after the lesson ends, e.g. 20 left
			// gives 21.
			refreshTime = Math.max(lesson.timeleft() + 1, 1);
		}
		// Never wait longer than the usual refresh time.
		refreshTime = Math.min(refreshTime, getRefreshTimeInMinutes());

		// mute the sound if auto-mute is enabled
		if (mSettings.isAutoMuteEnabled())
			mAudioman.setMutedIfLessonActive(lesson);

		return refreshTime;
	}

	private static long computeAlarmNoLesson(int timeleft) {

		long refreshTime;
		// E.g. timeleft 40 and lead 3 gives 37. Inside the lead window the wait is timeleft+1, at
		// most 15.
		if (timeleft - getRefreshTimeBevoreLessonBegins() > 0) {
			refreshTime = Math.max(timeleft - getRefreshTimeBevoreLessonBegins(),
							1);
		} else {
			// the next lesson begins within the configured time before lesson begin
			refreshTime = Math.min(timeleft + 1,
					15);
		}

		refreshTime = Math.min(refreshTime, getRefreshTimeInMinutes());
		return refreshTime;
	}

	private static int getRefreshTimeBevoreLessonBegins() {
		// Stored as text. A non-numeric value keeps the default of 3.
		String time = mGlobalPreferences.getString(
				"ser_time_bevore_lesson_begin", "3");
		int minutes = ServiceConstants.REFRESH_MIN_BEVORE_LESSONBEGIN;
		try {
			minutes = Integer.parseInt(time);
		} catch (NumberFormatException ex) {
		}
		return minutes;
	}

	private static int getRefreshTimeBevoreLessonEnds() {
		String time = mGlobalPreferences.getString(
				"ser_time_bevore_lesson_end", "3");
		int minutes = 3;
		try {
			minutes = Integer.parseInt(time);
		} catch (NumberFormatException ex) {
		}
		return minutes;
	}

	private static void vibrateNotification(  Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		int dot = 200;      // Length of a Morse Code "dot" in milliseconds
		int short_gap = 200;    // Length of Gap Between dots/dashes

		long[] pattern = {
		    0, dot, short_gap, dot, short_gap
		};

		// -1 plays the pattern once: no delay, then two 200 ms pulses, each followed by a 200 ms
		// gap.
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Creates the settings, audioman, preferences and notificator objects
	 * if they do not exist yet
	 */
	private static void init(Context context) {
		// Objects are built with the first context passed and reused afterwards.
		if (mSettings == null)
			mSettings = new TimetableConfiguration(context);
		if (mAudioman == null)
			mAudioman = new Audioman(context);
		if (mGlobalPreferences == null)
			mGlobalPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		if (eNotificator == null)
			eNotificator = new ExamNotificator(context);
		if (tNotificator == null)
			tNotificator = new TaskNotificator(context);
	}
}
