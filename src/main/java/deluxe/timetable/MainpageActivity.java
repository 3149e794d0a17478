/*
 * Home screen of the app: a grid of shortcuts opens the lesson, week, exam, task, holiday,
 * settings and profile screens, and the action bar holds an add button plus feedback, social,
 * upgrade, about and translate entries. onCreate counts the start, wires the grid and footer, and
 * builds the add quick action. onResume writes today's date as the subtitle and the active
 * timetable into the footer. Tapping the footer opens a single-choice dialog that switches the
 * active timetable and calls onResume again to refresh that text.
 */
package deluxe.timetable;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import deluxe.timetable.activities.AboutActivity;
import deluxe.timetable.activities.BaseActivity;
import deluxe.timetable.activities.BaseListActivity;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.datastructure.HomeScreenShortcutAdapter;
import deluxe.timetable.entity.exam.ExamActivity;
import deluxe.timetable.entity.exam.ExamEditActivity;
import deluxe.timetable.entity.holiday.HolidayEdit;
import deluxe.timetable.entity.lesson.LessonEdit;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.task.TaskActivity;
import deluxe.timetable.lessons.LessonTablePlus;
import deluxe.timetable.lessons.LessonWeek;
import deluxe.timetable.notes.TaskEditActivity;
import deluxe.timetable.profile.UserCredentialsFragment;
import deluxe.timetable.quickaction.ActionItem;
import deluxe.timetable.quickaction.QuickAction;
import deluxe.timetable.settings.SettingsOverview;

import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tobi.tools.timetable.R;

public class MainpageActivity extends BaseActivity {
	private static final String TAG = "MAINPAGE";

	// ACTIVITIES
	private static final int ACTIVITY_TIMETABLE_PLUS = 0;
	/**
	 * Ids 0 to 6 are the values startActivity(long) switches on, and grid item ids are read as
	 * these.
	 */
	private static final int ACTIVITY_WEEK = 1;
	private static final int ACTIVITY_EXAMS = 2;
	private static final int ACTIVITY_TASKS = 3;
	private static final int ACTIVITY_HOLIDAYS = 4;
	private static final int ACTIVITY_SETTINGS = 5;
	private static final int ACTIVITY_PROFILE = 6;

	// Options Menu
	private static final int M_FEEDBACK = 1;
	private static final int M_FACEBOOK = 2;
	private static final int M_SUPPORT = 3;
	private static final int M_ABOUT = 4;
	private static final int M_TRANSLATE = 5;

	/**
	 * Request code whose successful result reruns onCreate.
	 */
	protected static final int LICENSE_CHECK = 777;
	private TextView mFooter;
	private QuickAction mQuickAction;
	private ActionBar actionBar;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mainpage);
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.app_name));
		Drawable background = getResources().getDrawable(
				R.drawable.ab_unselected_green);
		actionBar.setBackgroundDrawable(background);

		// record the start
		getSettings().getAndIncreaseAppStartCount();

		// set up the basic view
		GridView grid = (GridView) findViewById(R.id.grid);
		// Landscape widens the grid to three columns; in portrait the layout's own column count
		// stays.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			grid.setNumColumns(3);
		grid.setAdapter(new HomeScreenShortcutAdapter(getApplicationContext()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter's item id, not the position, selects the screen.
				startActivity(id);
			}
		});

		mFooter = (TextView) findViewById(R.id.mainpage_footer_text);
		mFooter.setClickable(true);
		mFooter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A new dialog is built on every tap, so its list reflects timetables added since
				// the page opened.
				getTimetableDialog().show();
			}
		});

		// and create the quickaction
		createQuickaction();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result finishes the page, including results from other screens
		// started here.
		if (requestCode == LICENSE_CHECK && resultCode == RESULT_OK) // starting
																		// the
																		// app
		{
			// Rebuilds the page through onCreate, which also counts another app start.
			onCreate(null);
		} else
			finish();
	}

	@SuppressLint("ShowToast")
	final AlertDialog getTimetableDialog() {

		final TimetableManager ttc = new TimetableManager(
				getApplicationContext());
		final List<Timetable> schedules = ttc.fetchAll();
		Log.d(TAG, "got " + schedules.size() + " schedules.");
		Iterator<Timetable> iterator = schedules.iterator();
		// Null entries are dropped so every row has a name and dialog positions line up with the
		// timetables list.
		while (iterator.hasNext()) {
			Timetable s = iterator.next();
			if (s != null)
				Log.d(TAG, "schedule " + s.getId() + " - " + s.getName());
			else {
				Log.d(TAG, "schedule is null");
				iterator.remove();
			}
		}
		// Copied into an ArrayList so the click listener can look entries up by the clicked
		// position.
		final ArrayList<Timetable> timetables = new ArrayList<Timetable>(
				schedules);
		final CharSequence[] items = new CharSequence[timetables.size()];
		// Stays -1, leaving no row checked, when the active id matches none of the timetables.
		int checkedItem = -1;

		long activeId = ttc
				.getActiveTimeTableID(getApplicationContext());

		// Example: ids [3, 7] with active id 7 give checkedItem 1, so the second name is
		// preselected.
		for (int i = 0; i < timetables.size(); i++) {
			items[i] = timetables.get(i).getName();
			if (timetables.get(i).getId() == activeId) {
				checkedItem = i;
			}
		}
		
		Log.d(TAG, "creating Dialog with " + timetables.size() + "items.");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_active_timetable);
		builder.setSingleChoiceItems(items, checkedItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Log.d(TAG, "selected item: " + item);
						ttc.setActiveTimeTableID(timetables.get(item)
								.getId());
						dialog.dismiss();
						// Calling onResume directly refreshes the subtitle and footer for the
						// newly active timetable without recreating the page.
						onResume();
					}
				});
		return builder.create();
	}

	@Override
	protected final void onResume() {
		super.onResume();

		Format df = DateFormat.getDateInstance(DateFormat.FULL);
		// FULL date style in the default locale, prefixed with a space.
		String subtitle = " " + df.format(new Date());
		actionBar.setSubtitle(subtitle);
		setActiveTimetableInfo();
	}

	protected final void startActivity(long mItem) {
		Intent i = null;

		// The long id is cast to int; ids outside 0 to 6 leave i null and nothing is started.
		switch ((int) mItem) {
		case ACTIVITY_TIMETABLE_PLUS:
			i = new Intent(this, LessonTablePlus.class);
			break;

		case ACTIVITY_WEEK:
			i = new Intent(this, LessonWeek.class);
			break;

		case ACTIVITY_EXAMS:
			i = new Intent(this, ExamActivity.class);
			break;

		case ACTIVITY_TASKS:
			i = new Intent(this, TaskActivity.class);
			break;

		case ACTIVITY_HOLIDAYS:
			i = new Intent(this, BaseListActivity.class);
			// Holidays reuse the generic list screen, which this extra switches to its holiday
			// list.
			i.putExtra(BaseListActivity.KEY_LISTTYPE, BaseListActivity.KEY_HOLIDAY_LIST);
			break;

		case ACTIVITY_SETTINGS:
			i = new Intent(this, SettingsOverview.class);
			break;

		case ACTIVITY_PROFILE:
			i = new Intent(this, UserCredentialsFragment.class);
			break;
		}

		if (i != null)
			this.startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "creating options menu");
		// Id 10 is the add button, always shown in the action bar; onOptionsItemSelected opens the
		// quick action for it.
		menu.add(0, 10, 0, "Add")
				.setIcon(android.R.drawable.ic_menu_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.addSubMenu(0, M_FEEDBACK, 0, R.string.send_feedback).setIcon(
				android.R.drawable.ic_menu_send);
		menu.addSubMenu(0, M_FACEBOOK, 0, R.string.facebook).setIcon(
				R.drawable.icon_facebook);

		// The upgrade entry is added only when the plus version is not active.
		if (!getSettings().isPlusVersion())
			menu.addSubMenu(0, M_SUPPORT, 0, R.string.timetable_deluxe_plus)
					.setIcon(R.drawable.ic_menu_star);
		menu.addSubMenu(0, M_ABOUT, 0, R.string.about).setIcon(
				R.drawable.ic_menu_help);
		menu.addSubMenu(0, M_TRANSLATE, 0, R.string.translate).setIcon(
				android.R.drawable.ic_menu_agenda);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case M_FEEDBACK:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Two paths: the positive button starts a support mail, and the negative one opens the
			// feedback site in a browser. Each tracks its own page view first.
			builder.setMessage(R.string.feedback_dialog_message)
					.setPositiveButton("Private Mail",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									getTracker().trackPageView(
											"/Mainpage/PrivateMail");
									sendMailToDeveloper();
								}
							})
					.setNegativeButton("Improvement / Bug",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									getTracker().trackPageView(
											"/Mainpage/Feedback");
									String myUrl = "http://feedback.app.example";
									Intent myIntent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(myUrl));
									startActivity(myIntent);
								}
							});
			builder.create().show();
			break;

		case M_FACEBOOK:
			getTracker().trackPageView("/Mainpage/Feedback");
			String facebookUrl = "https://www.facebook.com/ExamplePage";
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
			startActivity(intent);
			break;

		case M_SUPPORT:
			getTracker().trackPageView("/Mainpage/DeluxePlus");
			// Searches the store for the app's package by name through a market URI.
			String plusurl = "market://search?q=pname:tobi.tools.timetable";
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(plusurl));

			startActivity(in);
			break;

		case M_ABOUT:
			getTracker().trackPageView("/Mainpage/About");
			Intent aboutIntent = new Intent(this.getApplicationContext(),
					AboutActivity.class);
			startActivity(aboutIntent);
			break;

		case M_TRANSLATE:
			getTracker().trackPageView("/Mainpage/Translate");
			String translationUrl = "http://translate.app.example";
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(translationUrl));
			startActivity(myIntent);
			break;
		case 10:
			// Anchors the popup on the footer text view.
			getTracker().trackEvent("Mainpage", "Quickaction",
					"clicked", 1);
			mQuickAction.show(mFooter);
			break;
		}

		// Every branch, handled or not, returns the base class's result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Prepares a mail for support.
	 */
	@SuppressLint("DefaultLocale")
	private void sendMailToDeveloper() {
		Intent emailIntent;
		emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		// Check language and send Mail to right developer.
		String language = Locale.getDefault().getDisplayLanguage();
		Log.d(TAG, "Language: " + language);
		String mailadress;
		// The display language, as the device names it, is compared with a fixed name to choose a
		// separate support address; every other language gets the default address.
		if (language.equalsIgnoreCase("\u0440\u0443\ufffd?\ufffd?\u043a\u0438\u0439"))
			mailadress = "support-ru@app.example";
		else
			mailadress = "support@app.example";

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { mailadress });
		String mySubject = getString(R.string.feedback_subject);
		// The subject carries the display language in brackets, for example "... [English]" on an
		// English device.
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject
				+ " [" + language + "]");
		String myBodyText = getString(R.string.feedback_body);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);

		// A chooser lets the user pick which app handles ACTION_SEND.
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	private void setActiveTimetableInfo() {
		TimetableManager sm = new TimetableManager(
				this.getApplicationContext());
		Timetable activeTimetable = sm
				.getActiveTimeTable(getApplicationContext());
		// Concatenation uses the Timetable's toString and prints "null" when no timetable is
		// active.
		mFooter.setText(getString(R.string.active_timetable) + " "
				+ activeTimetable);
	}

	@SuppressWarnings("deprecation")
	private void createQuickaction() {
		Log.d(TAG, "creating add-quickaction");

		ActionItem addLesson = new ActionItem();
		addLesson.setTitle(getString(R.string.add_lesson));
		addLesson.setIcon(this.getResources().getDrawable(
				R.drawable.ic_menu_add));

		ActionItem addTask = new ActionItem();
		addTask.setTitle(getString(R.string.add_task));
		addTask.setIcon(this.getResources()
				.getDrawable(R.drawable.ic_menu_add));

		ActionItem addExam = new ActionItem();
		addExam.setTitle(getString(R.string.add_exam));
		addExam.setIcon(this.getResources()
				.getDrawable(R.drawable.ic_menu_add));

		ActionItem addHoliday = new ActionItem();
		addHoliday.setTitle(getString(R.string.add_holiday));
		addHoliday.setIcon(this.getResources().getDrawable(
				R.drawable.ic_menu_add));

		// The order of the addActionItem calls fixes the positions: the click listener maps 0 to 3
		// to the lesson, task, exam and holiday editors.
		mQuickAction = new QuickAction(this);

		mQuickAction.addActionItem(addLesson);

		mQuickAction.addActionItem(addTask);

		mQuickAction.addActionItem(addExam);

		mQuickAction.addActionItem(addHoliday);

		// setup the action item click listener
		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@SuppressWarnings("all")
					public void onItemClick(int pos) {
						Intent addActivity = null;
						switch (pos) {
						case 0: // add lesson
							addActivity = new Intent(getApplicationContext(),
									LessonEdit.class);
							break;
						case 1: // add task
							addActivity = new Intent(getApplicationContext(),
									TaskEditActivity.class);
							break;

						case 2: // add exam
							addActivity = new Intent(getApplicationContext(),
									ExamEditActivity.class);
							break;

						case 3: // add holiday
							addActivity = new Intent(getApplicationContext(),
									HolidayEdit.class);
							break;

						// Any other position shows a short toast and starts nothing.
						default:
							Toast.makeText(getApplicationContext(),
									R.string.add_task, Toast.LENGTH_SHORT)
									.show();
							break;
						}
						if (addActivity != null) {
							startActivity(addActivity);
						} else
							Log.d("Stundenplan",
									"there was no activity to start");
					}
				});

		// setup on dismiss listener
		mQuickAction
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
					}
				});
	}
}
