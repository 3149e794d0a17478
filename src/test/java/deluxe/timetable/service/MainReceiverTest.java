/*
 * Tests for MainReceiver's alarm handling, with onReceive called directly on the application
 * context. setUp clears the receiver's static helpers by reflection, stores a Maths subject, and
 * pins the current weekday and minute of day. Each test then places lessons, exams and tasks
 * relative to now. The tests cover four areas: muting and restoring the ringer around a lesson and
 * through the cancel dialog, muting ahead of a lesson, once-only exam and task notifications, and
 * the two alarms that boot and the watchdog schedule.
 */
package deluxe.timetable.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.task.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class MainReceiverTest {

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. The L suffix makes DAY a long, so products such as 10 *
	 * DAY are computed in long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Context context;
	private AudioManager audio;
	private NotificationManager manager;
	private ShadowNotificationManager notifications;
	private long timetableId;
	private Subject maths;
	private int day;
	/**
	 * Minutes since midnight at setup; 14:05 gives 14 * 60 + 5 = 845.
	 */
	private int now;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		// MainReceiver keeps its helpers in static fields built with the first context
		for (String name : new String[] { "mSettings", "mAudioman", "mGlobalPreferences",
				"eNotificator", "tNotificator" }) {
			Field field = MainReceiver.class.getDeclaredField(name);
			field.setAccessible(true);
			// The fields are static, so the target object is null. Clearing them keeps helpers
			// built with an earlier test's context and state out of this test.
			field.set(null, null);
		}
		context = RuntimeEnvironment.getApplication();
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
		timetableId = new TimetableConfiguration(context).getActiveTimetableID();
		SubjectManager sm = new SubjectManager(context);
		maths = sm.createNewSubject();
		maths.setName("Maths");
		sm.save(maths);
		// the receiver reads the clock in minutes: keep the test inside one minute
		while (Calendar.getInstance().get(Calendar.SECOND) > 50)
			Thread.sleep(500);
		Calendar cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_WEEK);
		now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	private Lesson lesson(int start, int end) {
		Lesson l = new Lesson();
		l.setTimetableId(timetableId);
		l.setSubjectId(maths.getId());
		l.setDayId(day);
		l.setStartTime(start);
		l.setEndTime(end);
		l.setWeekId(0);
		new LessonManager(context).save(l);
		return l;
	}

	private void alarm() {
		// Runs one alarm pass synchronously, without going through AlarmManager.
		new MainReceiver().onReceive(context, new Intent(context, MainReceiver.class));
	}

	private void setPreference(String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).commit();
	}

	@Test
	public void alarmMutesDuringALessonAndRestoresTheRingerAfterwards() {
		// The lesson began 10 minutes ago and ends in 30, so now falls inside it.
		Lesson l = lesson(now - 10, now + 30);
		alarm();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Notification 1 must be the ongoing mute notice. FLAG_NO_CLEAR keeps it from being
		// cleared, and its content intent opens AudioDialog.
		Notification n = notifications.getNotification(1);
		assertEquals("The sound is muted now.", n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Maths: the phone is muted", n.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(AudioDialog.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);

		// With the lesson ended a minute ago, the next pass must restore normal ringing and remove
		// notification 1.
		l.setEndTime(now - 1);
		new LessonManager(context).save(l);
		alarm();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertNull(notifications.getNotification(1));

		// a ringer the user silenced is neither muted again nor restored
		l.setEndTime(now + 30);
		new LessonManager(context).save(l);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		alarm();
		l.setEndTime(now - 1);
		new LessonManager(context).save(l);
		alarm();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void cancelingTheMuteHoldsForTheRestOfTheDay() {
		lesson(now - 10, now + 30);
		alarm();
		// Confirming the dialog restores the ringer at once. The follow-up pass, still inside the
		// same lesson, must not mute again.
		AudioDialog dialog = Robolectric.setupActivity(AudioDialog.class);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isFinishing());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		alarm();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void phoneIsMutedAtTheLeadTimeBeforeALessonBegins() {
		// This preference enables muting ahead of lessons. The lesson starts 3 minutes from now,
		// so the lead time must cover at least 3 minutes.
		setPreference("ser_set_muted_bevore");
		lesson(now + 3, now + 48);
		alarm();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void examRemindersComeAtSevenThreeAndOneDaysEachOnce() {
		ExamManager em = new ExamManager(context);
		Exam exam = em.createNewExam(timetableId);
		exam.setSubjectId(maths.getId());
		// 6 days ahead is inside the seven-day reminder and 10 days ahead is outside it, so
		// exactly one notification is expected.
		exam.setTimeMillis(System.currentTimeMillis() + 6 * DAY);
		em.save(exam);
		Exam later = em.createNewExam(timetableId);
		later.setSubjectId(maths.getId());
		later.setTimeMillis(System.currentTimeMillis() + 10 * DAY);
		em.save(later);

		alarm();
		alarm();
		// Two passes still give a single notification, tagged "exam" with the exam's id as the
		// notification id.
		assertEquals(1, notifications.size());
		assertEquals("Exam: Maths", notifications.getNotification("exam", exam.getId().intValue())
				.extras.getCharSequence(Notification.EXTRA_TITLE));
		// Once the seven-day reminder has been given, a further pass must not post it again even
		// after the user clears it.
		manager.cancelAll();
		alarm();
		assertEquals(0, notifications.size());

		// 2 days ahead is inside the three-day window, which must produce one new reminder.
		exam.setTimeMillis(System.currentTimeMillis() + 2 * DAY);
		em.save(exam);
		alarm();
		assertEquals(1, notifications.size());
	}

	@Test
	public void dueTasksAreRemindedOnceWhenSwitchedOn() {
		TaskManager tm = new TaskManager(context);
		Task task = tm.createNewTask(timetableId);
		task.setName("Essay");
		// Due in 12 hours, yet nothing is posted until KEY_NOTIFY_TASKS is switched on.
		task.setDueUntil(System.currentTimeMillis() + DAY / 2);
		tm.save(task);

		alarm();
		assertEquals(0, notifications.size());
		setPreference(ServiceConstants.KEY_NOTIFY_TASKS);
		alarm();
		assertEquals("Task: Essay", notifications.getNotification("task", task.getId().intValue())
				.extras.getCharSequence(Notification.EXTRA_TITLE));
		manager.cancelAll();
		alarm();
		assertEquals(0, notifications.size());
	}

	@Test
	public void bootAndWatchdogArmTheAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE));
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Boot must schedule exactly two alarms: a Watchdog alarm of type RTC and a MainReceiver
		// alarm of type RTC_WAKEUP.
		assertEquals(2, scheduled.size());

		ShadowAlarmManager.ScheduledAlarm watchdog = null;
		for (ShadowAlarmManager.ScheduledAlarm a : scheduled) {
			String target = shadowOf(a.operation).getSavedIntent().getComponent().getClassName();
			if (target.equals(Watchdog.class.getName())) {
				watchdog = a;
				assertEquals(AlarmManager.RTC, a.type);
			} else {
				assertEquals(MainReceiver.class.getName(), target);
				assertEquals(AlarmManager.RTC_WAKEUP, a.type);
			}
		}
		// Taken before firing, so the rescheduled watchdog alarm must be at least an hour past
		// this moment. The count staying at 2 shows firing replaces alarms instead of adding them.
		long hourAhead = System.currentTimeMillis() + 60 * 60 * 1000;
		alarms.fireAlarm(watchdog);
		ShadowLooper.idleMainLooper();
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (a.type == AlarmManager.RTC)
				assertTrue(a.triggerAtTime >= hourAhead);
	}
}
