/*
 * Re-arms MainReceiver's alarm and then schedules itself again one hour later, so the main alarm
 * is rescheduled at least hourly for as long as this chain keeps running.
 */
package deluxe.timetable.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
 * Periodically restarts the alarm of the main receiver.
 * 
 */
public class Watchdog extends BroadcastReceiver{
    
    private static final String LOGTAG = "TT_Watchdog";
    
    @Override
    public void onReceive(Context context, Intent intent){
        
        Log.i(LOGTAG, "Restart Mainreceiver");
        MainReceiver.setNextAlarm(context);
        setNextAlarm(context);
    }
    
    
    /**
     * Sets the next alarm when this receiver is called.
     * 
     * @param context
     */
    public static void setNextAlarm(Context context){
        Log.i(LOGTAG, "Watchdog alive");
        
        Intent myIntent = new Intent(context, Watchdog.class);
        // The intent and request code are the same each time, so the PendingIntent matches the
        // earlier one and set replaces the pending alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
        
        AlarmManager alarmManager = 
            (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        long triggerTime = ServiceConstants.WATCHDOG_ALARM_MINUTES*1000*60;//1 Hour
        Calendar cal = Calendar.getInstance();
        long triggerAtTime = cal.getTimeInMillis() + triggerTime;
        Log.d(LOGTAG, "triggerTime " + triggerTime);
        // RTC does not wake the device; an alarm that falls due while it sleeps is delivered at
        // the next wake-up.
        alarmManager.set(AlarmManager.RTC, triggerAtTime, pendingIntent);
    }
}
