/*
 * Runs a backup export off the UI thread. It gathers the settings, the timetables with their
 * lessons and exams, the holidays and the homework into one MainSerializationObject, writes it as
 * JSON to a file in the configured directory, and then offers the file through a share chooser.
 * onPreExecute shows a progress dialog, doInBackground builds and writes the data, and
 * onPostExecute closes the dialog and reports the result in the status view. The target file sits
 * in a static field that doInBackground sets and onPostExecute reads. When filtering is on, each
 * collection is narrowed in place to the ids held by the Export object, using the activity's
 * filter method.
 */
package deluxe.timetable.serialization;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.task.TaskManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import tobi.tools.timetable.R;

class ExportTimetableTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "SDX_ExportTask";


    private TextView mStatus;

    private ProgressDialog dialog;

    ImportExportActvity ieActivity;

    private Export export;

    /**
     * When true, every fetched collection is narrowed to the id lists in export. The constructor
     * always overwrites this default.
     */
    private boolean filterObjects = true;

    /**
     * Static, so it is shared by all instances. It is assigned in doInBackground and read in
     * onPostExecute to build the share URI.
     */
    private static File file;

    ExportTimetableTask(ImportExportActvity ieActivity, TextView importExportStatus, Export export,
                        boolean filterObjects) {
        this.ieActivity = ieActivity;
        mStatus = importExportStatus;
        this.export = export;
        this.filterObjects = filterObjects;
        // Built here with the activity as context so that onPreExecute only has to set the message
        // and show it.
        dialog = new ProgressDialog(ieActivity);

    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage(ieActivity.getString(R.string.backup_exporting));
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d(TAG, "checking directory");
        File exportDir = ieActivity.getSettings().getDirectory();
        // If the directory cannot be created, the later createNewFile throws an IOException, which
        // is caught below and ends the task with false.
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        file = new File(exportDir, export.getFilename());
        // Calendars become one number of milliseconds through CalendarSerializer instead of Gson's
        // default field-by-field form.
        GsonBuilder gb = new GsonBuilder()
                .registerTypeAdapter(GregorianCalendar.class, new CalendarSerializer());
        Gson gson = gb.create();
        try {
            Log.d(TAG, "fetching data");
            MainSerializationObject mso = createExportObject(filterObjects);
            exportMainObject(gson, mso);
            return true;
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getLocalizedMessage()));
        }
        return false;
    }

    private void exportMainObject(Gson gson, MainSerializationObject mso) throws IOException {
        Log.d(TAG, "creating file");
        // createNewFile returns false without error when the file already exists; the FileWriter
        // below then replaces its whole content.
        file.createNewFile();
        Log.d(TAG, "writing file " + file.getAbsolutePath());

        // The whole JSON text is built in memory as one string before anything is written.
        String res = gson.toJson(mso);
        // try-with-resources closes the writer, flushing its buffer, even when write throws.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            out.write(res);
        }
    }

    private MainSerializationObject createExportObject(boolean filter) {
        MainSerializationObject mso = new MainSerializationObject();
        mso.setSettings(serializeSettings());
        mso.setTimetables(serializeTimetable(filter));
        mso.setHolidays(serializeHolidays(filter));
        mso.setHomework(serializeHomework(filter));

        return mso;
    }

    private SettingsStore serializeSettings() {

        SettingsStore store;
        try {

            Log.d(TAG, "Serialize Settings");
            // Reads the current preferences into the store, then stamps it with the app's version
            // code and the creation time.
            store = new SettingsStore(new TimetableConfiguration(ieActivity));
            store.readPreferences(ieActivity);


            PackageInfo pinfo;
            pinfo = ieActivity.getPackageManager().getPackageInfo(ieActivity.getPackageName(), 0);
            int versionNumber = pinfo.versionCode;

            Log.d(TAG, "Serialize Settings: got versionsNr ");
            store.setVersionNr(versionNumber);


            GregorianCalendar date = new GregorianCalendar();
            store.setCreationDate(date);
            Log.d(TAG, "Serialize Settings: got date");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the export still goes ahead with null settings;
            // Gson's default setup leaves null fields out of the JSON.
            store = null;
        }
        return store;
    }

    private Collection<Holiday> serializeHolidays(boolean filter) {
        Log.d(TAG, "Serialize Holidays");
        HolidayManager hm = new HolidayManager(ieActivity);
        Collection<Holiday> holidays = hm.fetchAll();
        // filter clears the fetched collection and refills it with only the matching holidays, so
        // the returned collection is already narrowed.
        if (filter) ieActivity.filter(holidays, export.getHolidays());
        return holidays;
    }

    private Collection<Task> serializeHomework(boolean filter) {
        TaskManager tm = new TaskManager(ieActivity);
        Log.d(TAG, "Serialize Homework");
        Collection<Task> tasks = tm.fetchAll();
        if (filter) ieActivity.filter(tasks, export.getTasks());
        // touch related entities so they are loaded before serialization
        for (Task task : tasks) {
            task.getSubject();
        }
        return tasks;
    }

    private Collection<Timetable> serializeTimetable(boolean filter) {
        Log.d(TAG, "Serialize Lessons");
        TimetableManager ttc = new TimetableManager(ieActivity);
        Collection<Timetable> timetables = ttc.fetchAll();
        if (filter) ieActivity.filter(timetables, export.getTimetables());
        // touch related entities so they are loaded before serialization
        for (Timetable tt : timetables) {
            List<Lesson> lessons = tt.getLessonList();
            List<Exam> exams = tt.getExamList();
            // Only exams are filtered here; every lesson of a kept timetable is exported. filter
            // removes each matched id from the export's list, so an exam id matched in one
            // timetable is not matched again in a later one.
            if (filter) ieActivity.filter(exams, export.getExams());
            for (Lesson l : lessons) {
                l.getSubject();
                l.getTeacher();
                l.getLocation();
                l.getLessonType();
            }
            for (Exam e : exams) {
                e.getSubject();
                e.getExamGroup();
                e.getExamType();
            }
        }
        return timetables;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The dialog is dismissed only if it is still showing and is dropped afterwards, so this
        // task instance cannot show it again.
        if (dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (success) {

            mStatus.setText(ieActivity.getString(R.string.backup_successful));
            mStatus.setVisibility(View.VISIBLE);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/json");

            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            ieActivity.startActivity(Intent.createChooser(share, ieActivity.getString(R.string.share)));

        } else {
            mStatus.setText(ieActivity.getString(R.string.backup_failed));
            // On failure the status text turns red; the success branch sets no colour.
            mStatus.setTextColor(Color.RED);
            mStatus.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes a GregorianCalendar as its epoch milliseconds, so a time one second after the epoch
     * becomes the JSON number 1000.
     */
    private class CalendarSerializer implements JsonSerializer<GregorianCalendar> {

        public JsonElement serialize(GregorianCalendar src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTimeInMillis());
        }
    }

}
