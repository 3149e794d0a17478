/*
 * Activity that shows the active timetable as a grid of day columns built by LessonTableHelper.
 * Each onResume creates a new helper so current preferences apply, picks the fit-width or plain
 * layout, and builds the table only when the timetable has lessons. createTable sets up the
 * long-click QuickAction first, then adds the optional time column, Monday to Friday, and Saturday
 * or Sunday when they are enabled. The options menu adds a lesson, opens settings, switches the
 * A/B week or takes a screenshot. Week switching and lesson deletion call onResume again so the
 * grid is rebuilt with fresh data.
 */
package deluxe.timetable.lessons;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import deluxe.timetable.PlusInfo;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.activities.BaseActivity;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.lesson.LessonEdit;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectEditActivity;
import deluxe.timetable.quickaction.ActionItem;
import deluxe.timetable.quickaction.QuickAction;
import deluxe.timetable.settings.PreferencesTimeTable;
import deluxe.timetable.tool.Screenshot;
import deluxe.timetable.tool.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import tobi.tools.timetable.R;

public class LessonTablePlus extends BaseActivity {


    private static final int M_TIMETABLE_SETTINGS = 1;
    private static final int M_TIMETABLE_CAHNGEWEEK = 2;
    private static final int M_TIMETABLE_NEW = 3;
    private static final int M_TIMETABLE_SCREENSHOT = 4;
    private static final String LOGTAG = "LessonTablePlus";

    // ---------------------------------------------------------------------------------------
    private QuickAction mQuickAction;
    private LinearLayout mInfo;
    private LinearLayout lessonTable;


    private LessonManager mLessonmanager;
    private TimetableConfiguration mSettings;
    private LessonTableHelper lessonTableHelper;


    @Override
    protected void onCreate(Bundle instances) {
        // The layout set here is replaced in onResume according to the fit-width preference.
        setContentView(R.layout.lessontablefitwidth);
        super.onCreate(instances);

        mLessonmanager = new LessonManager(
                getApplicationContext()
        );
        mSettings = new TimetableConfiguration(
                getApplicationContext()
        );


    }

    @Override
    protected final void onResume() {
        super.onResume();

        //re-init to get the new preference settings
        lessonTableHelper = new LessonTableHelper(getApplicationContext());
        lessonTableHelper.reloadSettings();

        // Setting the content view again discards the table built before, so every rebuild starts
        // from an empty container.
        if (lessonTableHelper.isLessonSetToFitWidth())
            setContentView(R.layout.lessontablefitwidth);
        else
            setContentView(R.layout.lessontable);

        lessonTable = (LinearLayout) findViewById(R.id.lessontimetable);
        // Only used to decide between building the grid and showing the empty-table message.
        ArrayList<Lesson> lessons = mLessonmanager.fetchAll(mSettings.getActiveTimetableID());

        if (lessons.size() > 0) {
            createTable();
        } else {
            TextView tv = new TextView(getApplicationContext());
            tv.setText("there are no lessons");
            lessonTable.addView(tv);
        }

        toastCurrentWeekIfAB();



    }

    /**
     * Shows which week is active when A/B weeks are on; it depends on a_is_even, which the helper
     * loads in reloadSettings, so it must run after onResume has made the helper.
     */
    private void toastCurrentWeekIfAB() {
        if (getSettings().isABenabled()) {
            int week = Tools.getWeekToLoad(true, lessonTableHelper.settings_a_is_even);
            Tools.toastActiveWeek(getApplicationContext(), week);
        }
    }

    private void createTable() {
        Log.d(LOGTAG, "LessontablePlus.createTable()");

        // Clears any earlier columns, because createTable can run again on the same container.
        lessonTable.removeAllViews();
        lessonTable.setBackgroundColor(Color.WHITE);

        // - Create Quickaction Menu -----------------------
        this.createQuickaction();
        lessonTableHelper.setQuickAction(mQuickAction);
        // - Create Table Body ----------------------------
        // Linear Layout as replacement for TableRow
        LinearLayout tableBody = new LinearLayout(getApplicationContext());

        if (lessonTableHelper.isFirstColumnEnabled()) {
            View timeView = lessonTableHelper.getTimeColumn();
            tableBody.addView(timeView);
            Log.d(LOGTAG, "first column added");
        }

        // Monday to Friday come first. Saturday and Sunday follow in that order, so Sunday is the
        // last column.
        for (int i = Calendar.MONDAY; i < Calendar.SATURDAY; i++) {
            // Calendar.MONDAY is 2 and SATURDAY is 7, so this builds days 2 to 6, Monday to
            // Friday.
            LinearLayout dayView = lessonTableHelper.getDay(i);
            tableBody.addView(dayView);
        }
        Log.d(LOGTAG, "monday to friday added");
        if (getSettings().isSaturdayEnabled()) {
            tableBody.addView(lessonTableHelper.getDay(Calendar.SATURDAY));
            Log.d(LOGTAG, "saturday added");
        }
        if (getSettings().isSundayEnabled()) {
            tableBody.addView(lessonTableHelper.getDay(Calendar.SUNDAY));
            Log.d(LOGTAG, "sunday added");
        }

        lessonTable.addView(tableBody);
        Log.d(LOGTAG, "... body complete.");
    }


    private void addDeluxeInfo() {

        mInfo = new LinearLayout(getApplicationContext());
        mInfo.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 0));

        TextView deluxeInfo = new TextView(getApplicationContext());
        deluxeInfo.setGravity(Gravity.CENTER);

        Calendar date = Calendar.getInstance();

        TimetableManager ttc = new TimetableManager(getApplicationContext());
        Timetable timetable = ttc.getActiveTimeTable(getApplicationContext());

        deluxeInfo.setText("Stundenplan Deluxe: " + timetable.getName() + " | " + date.getTime().toString());
        deluxeInfo.setTextColor(getResources().getColor(R.color.basecolor_text_color));
        mInfo.addView(deluxeInfo);

        lessonTable.addView(mInfo);
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Kept always visible in the action bar, while the settings item stays in the overflow
        // menu.
        menu.add(0, M_TIMETABLE_NEW, 0, R.string.add_lesson)
                .setIcon(android.R.drawable.ic_menu_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // this item will just be displayed as a menu item for this case
        menu.add(0, M_TIMETABLE_SETTINGS, 0, R.string.button_timetable_settings)
                .setIcon(android.R.drawable.ic_menu_preferences);

        // The week switch item is only offered when A/B weeks are enabled.
        if (getSettings().isABenabled())
            menu.add(0, M_TIMETABLE_CAHNGEWEEK, 0, R.string.button_switch_week)
                    .setIcon(R.drawable.ic_menu_rotate);


        menu.addSubMenu(0, M_TIMETABLE_SCREENSHOT, 0, R.string.screenshot)
                .setIcon(android.R.drawable.ic_menu_camera);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case M_TIMETABLE_NEW:
                intent = new Intent(
                        getApplicationContext(),
                        LessonEdit.class
                );
                startActivity(intent);
                break;
            case M_TIMETABLE_SCREENSHOT:
                // Screenshots are only taken in the plus version; otherwise the plus info screen
                // opens and this activity finishes.
                if (getSettings().isPlusVersion()) {
                    Screenshot sh = new Screenshot();
                    if (lessonTable != null)
                        sh.take(this, lessonTable);
                } else {
                    intent = new Intent(
                            getApplicationContext(),
                            PlusInfo.class
                    );
                    startActivity(intent);
                    finish();
                }
                break;

            case M_TIMETABLE_SETTINGS:
                intent = new Intent(
                        getApplicationContext(),
                        PreferencesTimeTable.class
                );
                startActivity(intent);
                break;
            case M_TIMETABLE_CAHNGEWEEK:
                // onResume is called directly so that a new helper reads the switched week and the
                // grid is rebuilt at once.
                getSettings().switchWeek();
                onResume();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void createQuickaction() {
        // prepare the quickaction buttons
        ActionItem editLesson = new ActionItem();
        editLesson.setTitle(getString(R.string.edit_lesson));
        editLesson.setIcon(this.getResources().getDrawable(R.drawable.ic_menu_edit));

        ActionItem editSubject = new ActionItem();
        editSubject.setTitle(getString(R.string.edit_subject));
        editSubject.setIcon(this.getResources().getDrawable(R.drawable.ic_menu_edit));

        ActionItem delete = new ActionItem();
        delete.setTitle(getString(R.string.delete));
        delete.setIcon(this.getResources().getDrawable(R.drawable.ic_menu_delete));

        // Item positions 0, 1 and 2 in onItemClick follow the order the items are added below:
        // edit lesson, edit subject, delete.
        mQuickAction = new QuickAction(this);
        mQuickAction.addActionItem(editLesson);
        mQuickAction.addActionItem(editSubject);
        mQuickAction.addActionItem(delete);

        // setup the action item click listener
        // these things happen if the quickaction buttons are clicked
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos == 0) {
                    // goto LessonEdit with this lesson as parameter
                    Intent intent = new Intent(getApplicationContext(), LessonEdit.class);
                    // selectedID is the lesson id that the helper's long-click listener stored
                    // before showing the menu.
                    intent.putExtra("lesson_id", mQuickAction.selectedID);
                    startActivity(intent);

                } else if (pos == 1) {
                    Log.d(LOGTAG, "edit subject");
                    Lesson lesson = mLessonmanager.fetch(mQuickAction.selectedID);
                    // Nothing happens if no lesson is found for the stored id.
                    if (lesson != null) {
                        long subjectID = lesson.getSubjectId();
                        Intent editSubject = new Intent(getApplicationContext(), SubjectEditActivity.class);
                        editSubject.putExtra("subject_id", subjectID);
                        startActivity(editSubject);
                    }
                } else if (pos == 2) {
                    // Deletes the lesson, then rebuilds the whole table so that its block
                    // disappears.
                    mLessonmanager.delete(mQuickAction.selectedID);
                    onResume();
                }
            }
        });

        mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }
}
