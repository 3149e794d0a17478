/*
 * Shows lessons in an action bar of day tabs covering today and the next fourteen days, each tab
 * swapping a LessonDayFragment for its weekday into the weekDayFragment container. onCreate reads
 * the settings and builds the tabs. onResume reselects the current tab to reload it, then shows or
 * hides the ad footer. The options and context menus open LessonEdit or SubjectOverviewActivity,
 * delete a lesson or switch between week A and B. TimetableConfiguration is the shared state that
 * decides weekend tabs, the A/B label, the week-switch item and the footer.
 */
package deluxe.timetable.lessons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.entity.lesson.LessonDayFragment;
import deluxe.timetable.entity.lesson.LessonEdit;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.subject.SubjectOverviewActivity;
import deluxe.timetable.tool.AdManager;
import deluxe.timetable.tool.Tools;

import java.util.Calendar;

import tobi.tools.timetable.R;

public class LessonWeek extends SherlockFragmentActivity {

	private static final String TAG = "Lesson Week View";

	private TimetableConfiguration mSettings;
	private LessonManager mlessonManager;
	
	/**
	 * Assigned in onResume, which the lifecycle runs before onPause and onDestroy use it.
	 */
	private GoogleAnalyticsTracker tracker;
	private LinearLayout mFooter;

	// Menu Items
	private static final int M_TIMETABLE_NEW = Menu.FIRST;
	private static final int M_TIMETABLE_CAHNGEWEEK = Menu.FIRST + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weekdays);

		mSettings = new TimetableConfiguration(getApplicationContext());
		mlessonManager = new LessonManager(getApplicationContext());

		mFooter = (LinearLayout) findViewById(R.id.footer);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle(R.string.weekdays);
		setActionbarSubtitle(actionBar);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ab_unselected_green));

		addTabs(actionBar);

	}


	/**
	 * Combines today's calendar week with an A/B label: a current week id of 1 gives "(A)", 2
	 * gives "(B)", and any other value gives an empty label, so calendar week 12 in week 2 is
	 * formatted with 12 and "(B)".
	 */
	private void setActionbarSubtitle(ActionBar actionBar) {
		int weekid = mSettings.getCurrentWeek();
		
		String weekname="";
		switch(weekid){
		case(1):weekname="(A)";break;
		case(2):weekname="(B)";break;
		}
		int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
		actionBar.setSubtitle(getString(R.string.calendarweek_x_s, week, weekname));
	}

	/**
	 * Walks fifteen consecutive days starting today and adds a tab for each, skipping Saturdays
	 * and Sundays unless they are enabled. For example, starting on Wednesday the 10th with both
	 * weekend days off, the 13th, 14th, 20th and 21st are skipped, leaving 11 tabs.
	 */
	private void addTabs(ActionBar actionBar) {
		Calendar cal = Calendar.getInstance();
		// Only the day of month is compared, which is enough because fifteen days never wrap
		// around to the same day of month again.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i <= 14; i++) {
			if((mSettings.isSaturdayEnabled() || cal.get(Calendar.DAY_OF_WEEK)!=Calendar.SATURDAY)
				&&(mSettings.isSundayEnabled() || cal.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY)){
				
				addTab(actionBar, today, cal);
			}
			// Advanced after the check so each tab reads its own date from the shared calendar.
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private void addTab(ActionBar actionBar, int today, Calendar cal) {
		// The label is the weekday name followed by the date, so a Monday the 3rd shows the Monday
		// name and "(3.)".
		String tabText = dayName(cal.get(Calendar.DAY_OF_WEEK))+" ("+cal.get(Calendar.DAY_OF_MONTH)+".)";

		// The tag and listener carry only Calendar's weekday (1 Sunday to 7 Saturday), not the
		// date, so the same weekday in two consecutive weeks gives two tabs showing the same day's
		// lessons.
		ActionBar.Tab tab = actionBar.newTab().setText(tabText)
				.setTag(cal.get(Calendar.DAY_OF_WEEK))
				.setTabListener(new WeekDayTabListener(getApplicationContext(), cal.get(Calendar.DAY_OF_WEEK)));
		
		if(cal.get(Calendar.DAY_OF_MONTH)==today){
			actionBar.addTab(tab, true);
		} else {
			actionBar.addTab(tab, false);
		}
	}

	/**
	 * Holds one fragment per tab, created with the weekday under key_day; the tab's tag is read
	 * again on every selection.
	 */
	public static class WeekDayTabListener implements ActionBar.TabListener {

		private LessonDayFragment mFragment;
		private static final String LOGTAG = "Lesson Week";
		private int mDay;

		public WeekDayTabListener(final Context context, final int day) {
			mDay = day;
			
			// set up a fragment for the day tab
			final Bundle bundle = new Bundle();
			bundle.putInt("key_day", mDay);
			
			mFragment = new LessonDayFragment();
			mFragment.setArguments(bundle);
		}

		public final void onTabSelected(final ActionBar.Tab tab,
				final FragmentTransaction ft) {

			mDay = (Integer) tab.getTag();
			Log.d(LOGTAG, "Tab slected for day " + mDay);

			// On a normal selection the existing fragment is reused, told its day, then swapped
			// into the container.
			mFragment.setDay(mDay);

			ft.replace(R.id.weekDayFragment, mFragment);
		}

		public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		}

		public final void onTabReselected(final ActionBar.Tab tab,
				final FragmentTransaction ft) {
			Log.d(LOGTAG, "Tab RE-slected");

			mDay = (Integer) tab.getTag();

			// Reselecting builds a fresh fragment instead of reusing the old one, and reloadTab
			// and the week switch rely on this to redraw the day's lessons.
			final Bundle bundle = new Bundle();
			bundle.putInt("key_day", mDay);

			mFragment = new LessonDayFragment();
			mFragment.setArguments(bundle);

			ft.replace(R.id.weekDayFragment, mFragment);
		}

	}

	@Override
	protected void onResume() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.trackPageView("/LessonWeek");

		reloadTab();

		if (!mSettings.isPlusVersion()) {
			AdManager addManager = new AdManager();
			// Cleared first so that repeated resumes do not stack one ad view per resume.
			mFooter.removeAllViews();
			mFooter.addView(addManager.getAdmobAd(this));
		} else {
			mFooter.setVisibility(View.GONE);
		}
		super.onResume();

	}

	/**
	 * Selecting the already selected index goes through the listener's reselect path, which
	 * rebuilds the shown day. A negative index means no tab is selected and is only logged, and an
	 * IllegalStateException from the selection is dropped.
	 */
	private void reloadTab() {
		int selectedTab = getSupportActionBar().getSelectedNavigationIndex();
		if (selectedTab >= 0) {
		try{	
			getSupportActionBar().setSelectedNavigationItem(selectedTab);
		}catch(IllegalStateException e){
			// ignored: the tab cannot be reselected in this state
		}
		}else {
			Log.d(TAG, "no valid tab selected: "+selectedTab);
		}
	}

	@Override
	protected void onPause() {
		tracker.dispatch();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stopSession();
	}


	/**
	 * Liefert den Namen des Tages zurueck (als Anzeige)
	 * @param day Tag als int in Library von Java
	 * @return Als String
	 */
	private String dayName(int day) {
		return Tools.getWeekdayName(this.getApplicationContext(),day);
	}

	
	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {

		menu.add(0, M_TIMETABLE_NEW, 0, R.string.add_lesson).setIcon(android.R.drawable.ic_menu_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// The week-switch item exists only when A/B weeks are enabled, while the new-lesson item
		// is always added.
		if (mSettings.isABenabled()) {
			menu.add(0, M_TIMETABLE_CAHNGEWEEK, 0, R.string.button_switch_week).setIcon(R.drawable.ic_menu_rotate)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case (M_TIMETABLE_NEW): {
			// Neue Lesson (Intent mit LessonEdit)
			final Intent createLessonIntent = new Intent(getApplicationContext(), LessonEdit.class);

			startActivity(createLessonIntent);
			break;
		}
		case (M_TIMETABLE_CAHNGEWEEK): {
			// Zwischen Woche A und B wechseln
			mSettings.switchWeek();

			final ActionBar actionbar = getSupportActionBar();

			final int selected = actionbar.getSelectedNavigationIndex();
			if (selected >= 0) {
				// select same tab again
				getSupportActionBar().setSelectedNavigationItem(selected);
			}
			setActionbarSubtitle(getSupportActionBar());
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onCreateContextMenu(final ContextMenu menu, final View v,
																		final ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.context_list_headline);

		getMenuInflater().inflate(R.menu.add_contextmenu, menu);

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public final boolean onContextItemSelected(final android.view.MenuItem item) {
		Log.d(TAG, "Item selected: " + item.getItemId());

		// info.id is the row id of the long-pressed list entry and is used below as the lesson id.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		Log.d(TAG, "Position: " + info.position);
		Log.d(TAG, "ID: : " + info.id);

		switch (item.getItemId()) {
		case R.id.opt_edit: {
			// The long id is narrowed to int for the extra; edit and new both pass this lesson id
			// and differ only in the create-new flag.
			final Intent editIntent = createIntentWithExtra((int) info.id, false);
			Log.d(TAG, "Intent fuer <edit> wird nun gestartet");

			startActivity(editIntent);
			break;
		}
		case R.id.opt_new: {
			final Intent createNewIntent = createIntentWithExtra((int) info.id, true);
			Log.d(TAG, "Intent fuer <neu> wird nun gestartet");

			startActivity(createNewIntent);
			break;
		}
		case R.id.opt_subject_info: {
			final Intent infoIntent = new Intent(this,
					SubjectOverviewActivity.class);

			// The lesson is looked up so that its subject id, not the lesson id, is passed on.
			infoIntent.putExtra("subject_id", mlessonManager.fetch(info.id).getSubjectId());

			startActivity(infoIntent);
			break;
		}
		case R.id.opt_delete: {
			mlessonManager.delete(info.id);

			// The day is reloaded so the deleted lesson disappears from the list.
			reloadTab();
		}
		}
		
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds the LessonEdit intent, putting the lesson id under lesson_id and the flag under
	 * lesson_create_new.
	 */
	private Intent createIntentWithExtra(final int id, final boolean createNew) {
		Log.d(TAG, "Intent wird nun erstellt.");
		
		final Intent intent = new Intent(this, LessonEdit.class);

		intent.putExtra("lesson_id", id);
		intent.putExtra("lesson_create_new", createNew);

		return intent;
	}

}
