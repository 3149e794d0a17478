package deluxe.timetable.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the boot of the device.
 * 
 * sets up the alarms of the services
 * 
 */
public class BackgroundBootReceiver extends BroadcastReceiver {
    private static final String LOGTAG = "Background Operations";

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // Alarms do not survive a reboot, so both chains are armed again here.
        MainReceiver.setNextAlarm(context);
        Watchdog.setNextAlarm(context);
    }
}
