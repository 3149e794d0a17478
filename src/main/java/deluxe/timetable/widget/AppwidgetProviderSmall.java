/*
 * Widget provider that, for every broadcast it receives, first lets AppWidgetProvider dispatch it
 * and then reschedules the refresh through MainReceiver using the refresh time from settings.
 */
package deluxe.timetable.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.service.MainReceiver;

public class AppwidgetProviderSmall extends AppWidgetProvider {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		// get all settings and staff
		TimetableConfiguration settings = new TimetableConfiguration(context);		
		MainReceiver.setRefreshTime(context, settings.getRefreshTime(), true);
	}
}
