/*
 * Builds exam reminders from the upcoming exams returned by ExamManager. For each exam it walks
 * the stages in array order and stops at the first stage whose window, DAYS[i] days from now,
 * already contains the exam. If that stage's preference flag is unset, it sets the flag for that
 * stage and for every later stage, then posts one notification. Flags live in a shared preferences
 * file keyed by stage prefix plus exam id, and that is what keeps a stage from firing twice across
 * runs.
 */
package deluxe.timetable.service.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import deluxe.timetable.database.Exam;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.service.ServiceConstants;

import java.text.DateFormat;
import java.util.Date;

import tobi.tools.timetable.R;

/**
 * Reminds of upcoming exams 7, 3 and 1 day(s) ahead, each reminder once per exam.
 */
public class ExamNotificator {
	/**
	 * DAYS and PREFIXES are parallel arrays: index i pairs a window length in days with the
	 * flag-key prefix for that stage, so both need the same length and order.
	 */
	private static final int[] DAYS = { ServiceConstants.EXAM_NOTIFICATION_DAYS_3,
			ServiceConstants.EXAM_NOTIFICATION_DAYS_2, ServiceConstants.EXAM_NOTIFICATION_DAYS_1 };
	private static final String[] PREFIXES = { ServiceConstants.EXAM_PREFERENCE_PREFIX_3,
			ServiceConstants.EXAM_PREFERENCE_PREFIX_2, ServiceConstants.EXAM_PREFERENCE_PREFIX_1 };

	private Context mContext;

	public ExamNotificator(Context context) {
		mContext = context;
	}

	/**
	 * Shows the reminder of the closest stage an exam has reached, unless already shown; the
	 * stages further off are then marked shown as well.
	 */
	public void displayNotification() {
		// MODE_MULTI_PROCESS makes the preferences reload from disk, so flags written by another
		// process are seen.
		SharedPreferences preferences = mContext.getSharedPreferences(
				ServiceConstants.PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long now = System.currentTimeMillis();

		for (Exam exam : new ExamManager(mContext).getUpcomingExams(Integer.MAX_VALUE)) {
			for (int i = 0; i < DAYS.length; i++) {
				// For example, an exam 2.5 days away is skipped at a stage of 2 days, since 2.5 >
				// 2, but handled at a stage of 3 days.
				if (exam.getTimeMillis() - now > DAYS[i] * DateUtils.DAY_IN_MILLIS)
					continue;
				if (!preferences.getBoolean(PREFIXES[i] + exam.getId(), false)) {
					SharedPreferences.Editor editor = preferences.edit();
					for (int j = i; j < PREFIXES.length; j++)
						editor.putBoolean(PREFIXES[j] + exam.getId(), true);
					// The flags are committed synchronously before notifying, so a crash during
					// building does not make the next run repeat this stage.
					editor.commit();

					String title = mContext.getString(R.string.exam_) + " " + exam.getName();
					String text = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT)
							.format(new Date(exam.getTimeMillis()));
					Notification notification = new Notification.Builder(mContext)
							.setSmallIcon(R.drawable.icon).setTicker(title)
							.setContentTitle(title).setContentText(text)
							.setAutoCancel(true).build();
					// The "exam" tag keeps these notifications apart from task notifications with
					// the same numeric id. A later stage for the same exam replaces the earlier
					// one.
					manager.notify("exam", exam.getId().intValue(), notification);
				}
				// This break runs whether or not a notification was shown, so each exam gets at
				// most one stage checked per call.
				break;
			}
		}
	}
}
