/*
 * Imports a JSON backup file into the app's database on a background thread, with a progress
 * dialog while it runs and a status message when it ends. onPreExecute cancels the task when the
 * file is missing or unreadable. doInBackground reads the whole file, parses it with Gson into a
 * MainSerializationObject, then stores settings, timetables, holidays and homework in that order.
 * Each timetable is matched or saved first, so its lessons and exams can be linked to its database
 * id before they go through the shared storeObjects routine. The background result is null on
 * success or an exception message, which onPostExecute turns into a success or failure text.
 */
package deluxe.timetable.serialization;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.database.ExamType;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.datastructure.SubjectDepended;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.examtype.ExamTypeManager;
import deluxe.timetable.entity.holiday.HolidayManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.task.TaskManager;
import deluxe.timetable.profile.Profile;
import deluxe.timetable.profile.ProfileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

import tobi.tools.timetable.R;

/**
 * Takes no parameters and reports no progress; the String result is null for success and an error
 * message otherwise.
 */
class ImportTimetableTask extends AsyncTask<Void,Void,String> {

    /**
     * Used as the Context for every manager, for resource strings and as the owner of the progress
     * dialog.
     */
    ImportExportActvity ieActivity = null;
    private File importFile = null;
    /**
     * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute or
     * onCancelled, whichever the framework calls.
     */
    private final ProgressDialog dialog;
    private static final String TAG = "TT_Import";
    /**
     * Receives the outcome text through setMessage.
     */
    private TextView importStatus;

    public ImportTimetableTask(ImportExportActvity ieActivity, TextView importExportStatus,String filepath) {
        this.ieActivity = ieActivity;
        importFile = new File(filepath);
        importStatus = importExportStatus;
        dialog = new ProgressDialog(ieActivity);
    }

    @Override
    protected void onPreExecute() {
        // These checks run on the UI thread before any background work. After cancel(true) the
        // framework calls onCancelled instead of onPostExecute, and onCancelled dismisses the
        // dialog that is shown just below.
        if (!importFile.exists()) {
            setMessage(R.string.backup_import_nodata,false);
            cancel(true);
        } else if (!importFile.canRead()) {
            setMessage(R.string.backup_import_damaged,false);
            cancel(true);
        }
        dialog.setMessage(ieActivity.getString(R.string.backup_importing));
        dialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // readJsonFile returns whatever text it managed to read; if the file could not be opened,
        // that is an empty string.
        String json = readJsonFile();

        if (json != null) {
            try {
                Log.d(TAG, "Started to import");
                // Calendar values in the backup are epoch millisecond numbers, which
                // CalenderDeserializer turns into calendars.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Calendar.class, new CalenderDeserializer())
                        .create();
                // Gson fills the object from the top-level keys settings, timetables, holidays and
                // homework.
                MainSerializationObject mso = gson.fromJson(json, MainSerializationObject.class);
                Log.d(TAG, "Got MSO");
                // Any top-level key missing from the file leaves its field null. The settings and
                // collections below are null-checked for that reason.
                SettingsStore ss = mso.getSettings();
                Collection<Timetable> tts = mso.getTimetables();
                Collection<Holiday> holidays = mso.getHolidays();
                Collection<Task> tasks = mso.getHomework();

                if (ss != null) {
                    storeSettings(ss);
                }

                if (tts != null) {
                    for (Timetable tt : tts) {
                        Log.d(TAG, "Started to store TT");
                        // Each timetable also stores its own lessons and exams, linked to the id
                        // it ends up with.
                        storeTimetabele(tt);
                    }
                }
                Log.d(TAG,"Stored TT with lessons to DB");

                if (holidays != null){
                    // The manager is passed as a DatabaseManager, so storeObjects can match each
                    // holiday or insert it.
                    storeObjects(holidays, new HolidayManager(ieActivity));
                    Log.d(TAG,"Stored holidays to DB");
                }

                if (tasks != null){
                    storeObjects(tasks, new TaskManager(ieActivity));
                    Log.d(TAG,"Stored homework to DB");
                }

                Log.d(TAG,"Stored all to DB");

            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute shows the failure text when this message is not null.
                return e.getLocalizedMessage();
            }
        }
        Log.d(TAG, "Import successfull");
        return null;
    }

    /**
     * Only the user status from the backup is applied, through the saved profile; the other
     * SettingsStore values are not read here.
     */
    private void storeSettings(SettingsStore settings) {
        ProfileManager pm = new ProfileManager(ieActivity);
        Profile p = pm.getProfile();
        p.setStatus(settings.getStatus());
        pm.saveProfile(p);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ieActivity);
        SharedPreferences.Editor editor = pref.edit();
        editor.commit();
    }

    /**
     * Reuses a similar timetable when findSimilar finds one, otherwise saves it as a new row.
     * Either way, the id it ends with becomes the parent id for its lessons and exams.
     */
    private void storeTimetabele(Timetable tt) {
        Log.d(TAG,"storeTimetabele: begin");
        TimetableManager ttManager = new TimetableManager(ieActivity);
        long ttId = ttManager.findSimilar(tt);
        long newId;
        // -1 means no similar timetable exists yet
        if (ttId == -1L) {
            // a new row: the file's id may belong to another row here
            tt.setId(null);
            newId = ttManager.save(tt);
        } else {
            newId = ttId;
        }
        // The object now carries the database id, which matches either the reused row or the new
        // row.
        tt.setId(newId);
        List<Lesson> lessons = tt.getLessonList();
        storeLessons(newId,lessons);
        List<Exam> exams = tt.getExamList();
        storeExams(newId,exams);

        // Clears the lists held on the timetable object once their entries have been stored.
        tt.resetExamList();
        tt.resetLessonList();
        Log.d(TAG,"storeTimetabele: end");
    }

    /**
     * Exams that shared a group id in the export end up sharing one saved group. The first exam
     * with old id 7 saves its group and records 7 -> new id; later exams with 7 reuse that new id.
     * Exams without a group keep their group id. Each group goes in as a new row; types arrive the
     * same way.
     */
    private void storeExams(long newTimetableId, List<Exam> exams) {
        ExamManager eManager = new ExamManager(ieActivity);
        ExamTypeManager tManager = new ExamTypeManager(ieActivity);
        Hashtable<Long,Long> groupIds = new Hashtable<Long, Long>();
        Hashtable<Long,Long> typeIds = new Hashtable<Long, Long>();
        for (Exam exam : exams) {
            // Every exam is pointed at the timetable's database id before it is matched, so
            // findSimilar compares it within that timetable.
            exam.setTimetableId(newTimetableId);
            // an exam found here is reused as it is by storeObjects
            if (eManager.findSimilar(exam) != -1L) continue;
            ExamType type = exam.getExamType();
            if (type != null) {
                long oldTypeId = type.getId();
                if (!typeIds.containsKey(oldTypeId)) {
                    // The id is cleared before saving, so the type gets a fresh row instead of
                    // keeping the exported id.
                    type.setId(null);
                    typeIds.put(oldTypeId, tManager.save(type));
                }
                exam.setTypeId(typeIds.get(oldTypeId));
            }
            ExamGroup group = exam.getExamGroup();
            // An exam without a group only needs its timetable and type links before storeObjects
            // handles it.
            if (group == null) continue;
            long oldId = group.getId();
            if (!groupIds.containsKey(oldId)) {
                group.setId(null);
                long nId = eManager.saveExamGroup(group);
                groupIds.put(oldId,nId);
                exam.setGroupId(nId);
            } else {
                exam.setGroupId( groupIds.get(oldId));
            }
        }
        // By now the exams carry the new timetable, type and group ids; storeObjects then matches
        // or inserts each one.
        storeObjects(exams,eManager);
    }

    /**
     * Teacher and location are optional per lesson; only those present are matched by global id or
     * inserted as new rows, and linked by id.
     */
    private void storeLessons(long newtimetableId,List<Lesson> lessons) {
        LessonManager lManager = new LessonManager(ieActivity);
        for (Lesson lesson : lessons) {
            // Links each lesson to the timetable's database id, not the exported one.
            lesson.setTimetableId(newtimetableId);
            // The teacher object is read only when the lesson carries a teacher id. A lesson whose
            // teacher id is null is left without a teacher link.
            Teacher t = lesson.getTeacherId() == null ? null : lesson.getTeacher();
            if ( t != null ) {
                t.setId(null);
                // The returned id replaces the exported teacher id, which could point at a
                // different row in this database.
                lesson.setTeacherId(lManager.insertTeacher(t));
            }
            Location l = lesson.getLocationId() == null ? null : lesson.getLocation();
            if (l != null) {
                l.setId(null);
                // The location is handled the same way as the teacher, and the location id is
                // replaced by the returned one.
                lesson.setLocationId(lManager.insertLocation(l));
            }
        }
        storeObjects(lessons,lManager);
    }

    /**
     * Each entity reuses a similar existing row, otherwise it is inserted as a new row; its id is
     * then set to that row's id. Inserted subject-dependent entities get their subject matched or saved the
     * same way and linked by subject id.
     */
    private void storeObjects(Collection<?extends IScheduleEntity> dbObjects, DatabaseManager dbManager){
        Log.d(TAG,"Store objects to DB...");
        for (IScheduleEntity entity : dbObjects) {
            // findSimilar returns -1 when no matching row exists.
            long entityId = dbManager.findSimilar(entity);
            long newEntityId;
            if ( entityId == -1L ){
                // If the exported id were left in place, insertOrReplace could overwrite an
                // unrelated row that already holds that id.
                entity.setId(null);
                newEntityId = dbManager.getSession().insertOrReplace(entity);
            } else {
                newEntityId = entityId;
            }
            entity.setId(newEntityId);
            // Only newly inserted entities get their subject resolved; a matched row keeps the
            // subject it already has.
            if (entityId == -1L && entity instanceof SubjectDepended){
                SubjectDepended sd = (SubjectDepended)entity;
                Subject s = sd.getSubject();
                // The entity stays inserted without a subject link change.
                if (s == null) continue;
                SubjectManager sm = new SubjectManager(ieActivity);
                long subjectId = sm.findSimilar(s);
                long newSubjectId;
                if (subjectId == -1L) {
                    s.setId(null);
                    newSubjectId = sm.save(s);
                } else {
                    newSubjectId = subjectId;
                }
                sd.setSubjectId(newSubjectId);
                // The row was inserted before its subject was resolved, so this update writes the
                // new subject id into it.
                dbManager.getSession().update(entity);
            }
        }
        Log.d(TAG,"Stored objects to DB");
    }

    /**
     * Reads the file line by line and appends a newline after each line; try-with-resources closes
     * the reader. On an IOException it logs the error and returns the text collected so far.
     */
    private String readJsonFile() {
        Log.d(TAG, "reading file " + importFile.getPath());
        StringBuilder json = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(importFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                json.append(line);
                json.append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "IO Exception: " + e.getMessage());
        }
        return json.toString();

    }

    @Override
    protected void onPostExecute(String errMsg) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (errMsg == null) {
            setMessage(R.string.backup_import_successful,true);
        } else {
            setMessage(R.string.backup_import_failed,false);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the given string resource in the status view and makes the view visible. Failures are
     * coloured red.
     */
    private void setMessage( int id,boolean success) {
        if (!success) {
            importStatus.setTextColor(Color.RED);
        }
        importStatus.setText(ieActivity.getString(id));
        importStatus.setVisibility(View.VISIBLE);
    }


    /**
     * Turns a JSON number of epoch milliseconds into a GregorianCalendar in the default time zone;
     * for example, 86400000 becomes a calendar one day after the epoch.
     */
    private class CalenderDeserializer implements JsonDeserializer<Calendar> {

        @Override
        public Calendar deserialize(JsonElement jsn, Type type, JsonDeserializationContext context) throws JsonParseException {
            GregorianCalendar gc = new GregorianCalendar();
            // getAsJsonPrimitive throws when the value is an object or array; doInBackground
            // catches that and reports a failed import.
            long ms = jsn.getAsJsonPrimitive().getAsLong();
            gc.setTimeInMillis(ms);
            return gc;
        }
    }
}
