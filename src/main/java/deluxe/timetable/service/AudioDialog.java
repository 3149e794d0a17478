/*
 * Shows a yes/no dialog for the first lesson running now in the active timetable, asking whether
 * its automatic muting should be cancelled. onResume builds and shows a fresh dialog each time the
 * screen comes to the front, and onPause dismisses it. Answering yes stores the current time under
 * a per-lesson key in the shared service preferences, which Audioman reads back to skip muting
 * that lesson for the rest of the day, and then has Audioman restore the ringer mode. Either
 * answer closes the screen.
 */
package deluxe.timetable.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.lesson.LessonManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import tobi.tools.timetable.R;

public class AudioDialog extends Activity{

    private static final String LOGTAG = "AUDIO_DIALOG";
    private static final int CANCEL_MUTED_DIALOG_ID = 0;
    private Lesson mLesson;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        LessonManager lessonManager = new LessonManager(getApplicationContext());
        TimetableConfiguration mSettings = new TimetableConfiguration(getApplicationContext());
        final ArrayList<Lesson> currLessons = lessonManager.getCurrentLessons(
                mSettings.getActiveTimetableID());
        Log.d(LOGTAG, "Start muting dialog...");
        
        // With no current lesson nothing is shown and the screen closes. Otherwise only the first
        // lesson of the list is offered.
        if(currLessons.size()>0){
            // Several lessons can run at once; only the first is named and recorded, and mLesson
            // must be set here before createCancelMutedDialog reads it.
            mLesson = currLessons.get(0);
            Log.d(LOGTAG, "Lesson " + mLesson.getSubject().getName() + " found");
            mDialog = createCancelMutedDialog();
            mDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // onResume shows the dialog again
        if (mDialog != null) mDialog.dismiss();
        super.onPause();
    }

    /**
     * Builds the same dialog as onResume for CANCEL_MUTED_DIALOG_ID; any other id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case CANCEL_MUTED_DIALOG_ID:
            dialog = createCancelMutedDialog();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    private Dialog createCancelMutedDialog(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled with the back key, so one of the two buttons must close
        // the screen.
        builder.setMessage(getString(R.string.disable_muted, mLesson.getSubject().getName()))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences preferences = 
                    getSharedPreferences(ServiceConstants.PREFERENCES_NAME,
                            Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = preferences.edit();
                Calendar date = new GregorianCalendar();
                // The key is the prefix plus the lesson id, e.g. lesson 12 gives
                // "lesson_id_mute_canceled_date 12"; only the calendar day of this timestamp
                // matters when it is read back.
                editor.putLong(ServiceConstants.LESSON_MUTE_CANCELED_DATE + mLesson.getId(),
                        date.getTimeInMillis());
                // commit writes synchronously, so the cancel time is stored before Audioman is
                // asked to unmute below.
                editor.commit();
                Log.d(LOGTAG, ServiceConstants.LESSON_MUTE_CANCELED_DATE + mLesson.getId() +
                        " at " + date.getTimeInMillis());
                Audioman audio = new Audioman(getApplicationContext());
                // Restores the ringer mode only if this app muted the phone; a mode the user set
                // by hand is left as it is.
                audio.setNoLessonCurrentlyActive();
                AudioDialog.this.finish();
            }
        })
        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                AudioDialog.this.finish();
            }
        });
        final AlertDialog alert = builder.create();

        alert.setOwnerActivity(AudioDialog.this);
        return alert;
    }

    
}
