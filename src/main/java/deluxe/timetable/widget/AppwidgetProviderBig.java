/*
 * Widget provider that, for every broadcast it receives, logs it, lets AppWidgetProvider dispatch
 * it, and then reschedules the refresh through MainReceiver using the stored refresh time.
 */
package deluxe.timetable.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.service.MainReceiver;

public class AppwidgetProviderBig extends AppWidgetProvider {
	
	private static final String LOG_TAG = "appwidgetprovider big";
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d(LOG_TAG, "widget on receive");
		
		// The base class runs its widget callbacks before the refresh is rescheduled.
		super.onReceive(context, intent);
		
		// get all settings and staff
		TimetableConfiguration settings = new TimetableConfiguration(context);		
		MainReceiver.setRefreshTime(context, settings.getRefreshTime(), true);
	}
}
