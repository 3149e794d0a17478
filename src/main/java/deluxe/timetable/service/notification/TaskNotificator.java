/*
 * Posts one reminder per open task due within a day, provided the user turned the task setting on
 * in the default preferences. Because the upcoming tasks arrive soonest first, the loop stops at
 * the first task due after the cutoff. Each task's "already reminded" flag sits in the shared
 * service preferences as the prefix plus the task id, and it is written before the notification is
 * posted.
 */
package deluxe.timetable.service.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import deluxe.timetable.database.Task;
import deluxe.timetable.entity.task.TaskManager;
import deluxe.timetable.service.ServiceConstants;

import tobi.tools.timetable.R;

/**
 * Reminds once of each open task due within a day, if ser_notify_tasks is on.
 */
public class TaskNotificator {

	private Context mContext;

	public TaskNotificator(Context context) {
		mContext = context;
	}

	public void displayNotification() {
		// When the setting is missing it counts as off, so nothing is posted until the user
		// enables it.
		if (!PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(
				ServiceConstants.KEY_NOTIFY_TASKS, false))
			return;
		SharedPreferences preferences = mContext.getSharedPreferences(
				ServiceConstants.PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// For example, with now at 1,000 ms the cutoff is 1,000 + 86,400,000 = 86,401,000 ms.
		long due = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;

		// open tasks come soonest first
		for (Task task : new TaskManager(mContext).getUpcomingTasks()) {
			// Because of the sort order, every task after this one is due even later, so the loop
			// can stop instead of continuing.
			if (task.getDueUntil() > due)
				break;
			String key = ServiceConstants.TASK_PREFERENCE_PREFIX + task.getId();
			if (preferences.getBoolean(key, false))
				continue;
			// Committed synchronously before notifying, so the same task is never reminded again,
			// even if posting fails.
			preferences.edit().putBoolean(key, true).commit();

			String title = mContext.getString(R.string.task) + ": " + task.getName();
			Notification notification = new Notification.Builder(mContext)
					.setSmallIcon(R.drawable.icon).setTicker(title)
					.setContentTitle(title).setContentText(task.getDueToDateString())
					.setAutoCancel(true).build();
			// The "task" tag keeps task ids from colliding with exam notifications that share the
			// same number.
			manager.notify("task", task.getId().intValue(), notification);
		}
	}
}
