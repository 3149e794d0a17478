/*
 * Base activity for widget configuration screens; its shared helper reschedules widget refreshing
 * through MainReceiver using the refresh time stored in settings.
 */
package deluxe.timetable.widget;

import android.app.Activity;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.service.MainReceiver;

public abstract class AppwidgetConfig extends Activity
{
	protected final void setAlarmmanager(int repeating)
	{
		TimetableConfiguration settings = new TimetableConfiguration(this);
		MainReceiver.setRefreshTime(this, settings.getRefreshTime(), true);
	}
}
