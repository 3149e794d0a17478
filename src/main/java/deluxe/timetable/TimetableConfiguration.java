/*
 * Wraps the app's default SharedPreferences with typed getters and setters for weekend days,
 * lesson length, A/B week alternation, widget options, licence check timestamps, auto-mute state,
 * ratings, exam sort order and one-time hints. Every setter opens an editor, writes its values and
 * calls commit, so the new value is readable as soon as the call returns. Numeric settings are
 * stored as strings, parsed on each read, and replaced by a default when parsing fails. Per-widget
 * values use a key prefix followed by the app widget ID, and whole widget configurations are
 * stored as Gson JSON. The ProfileManager built in the constructor is used only to read the user's
 * status.
 */
package deluxe.timetable;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import de.greenrobot.dao.Property;

import deluxe.timetable.database.ExamDao;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.profile.Profile;
import deluxe.timetable.profile.ProfileManager;
import deluxe.timetable.profile.UserStatus;
import deluxe.timetable.tool.Tools;
import deluxe.timetable.widget.Widget;

import java.io.File;
import java.util.Calendar;

import tobi.tools.timetable.R;

public class TimetableConfiguration {
	final String APP_STARTS = "spp_start_count";
	final String KEY_WIDGET_TT = "timetable_id_for_widget";
	static final String LOG_TAG = "CONFIG: ";
	private static final int DEFAULT_LESSON_DURATION = 45;

	/**
	 * Key prefix for a widget's JSON config; the app widget ID is appended, so widget 7 is stored
	 * under "single_widget_object_config_7".
	 */
	static String KEY_WIDGET_CONFIG = "single_widget_object_config_";
	private Context mContext;
	private SharedPreferences preferences;
	private ProfileManager profileManager;

	public TimetableConfiguration(final Context c) {
		mContext = c;
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		profileManager = new ProfileManager(mContext);
	}

	public final boolean isSaturdayEnabled() {
		return preferences.getBoolean("saturday", false);
	}

	public boolean isSundayEnabled() {
		return preferences.getBoolean("sunday", false);
	}

	/**
	 * Reads the default lesson length; an invalid stored value is reset to
	 * the default duration.
	 */
	public int getDefaultLessonLength() {
		// The default is passed as the string "45" because the setting is stored as text; a stored
		// "50" parses to 50.
		int length;
		try {
			length = Integer.parseInt(preferences.getString(
					SETTINGS_LESSON_LENGTH, String
							.valueOf(DEFAULT_LESSON_DURATION)));
		} catch (NumberFormatException e) {
			length = DEFAULT_LESSON_DURATION;
			// A non-numeric stored value such as "abc" is overwritten with "45", so later reads
			// parse cleanly instead of failing each time.
			setDefaultLessonLength(length);
		}
		return length;
	}

	public void setDefaultLessonLength(int length) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SETTINGS_LESSON_LENGTH, String.valueOf(length));
		editor.commit();
	}

	public int getLastChangelogVersion() {
		return preferences.getInt("CHANGELOG_VERSION_VIEWED", 0);
	}

	public void setLastChangelogVersion(final int versionCode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("CHANGELOG_VERSION_VIEWED", versionCode);
		editor.commit();
	}

	public final boolean isPlusVersion() {
		return mContext.getPackageName().equalsIgnoreCase(
				"com.example.timetable.plus");
	}

	public final Intent getPlusIntent() {
		String plusURL = "market://details?id=com.example.timetable";
		Intent invokeIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(plusURL));
		return invokeIntent;
	}

	public boolean isABenabled() {
		return preferences.getBoolean("ab_enabled", false);
	}

	public boolean isAeven() {
		return preferences.getBoolean("a_is_even", false);
	}

	public final int getCurrentWeek() {
		// Both the A/B flag and the parity flag are passed to Tools, which picks the week to load.
		return Tools.getWeekToLoad(isABenabled(), isAeven());
	}

	public final void switchWeek() {
		SharedPreferences.Editor editor = preferences.edit();
		// Flipping the parity flag swaps which week counts as A; getCurrentWeek reads the
		// committed value on its next call.
		editor.putBoolean("a_is_even", !isAeven());
		editor.commit();
	}

	public final long getActiveTimetableID() {
		long timetableID = preferences.getLong("activetimetableid", -1);

		// -1 is the "nothing stored" default, and any negative value falls back to
		// TimetableManager; the looked-up ID is not written back, so the lookup repeats on every
		// call until the preference is set.
		if (timetableID < 0) {
			TimetableManager sm = new TimetableManager(mContext);
			timetableID= sm.getActiveTimeTableID(mContext);
		}
		return timetableID;
	}

	public final boolean isLightWidgetEnabled() {
		return preferences.getBoolean("lightwidget", true);
	}

	/*
	 * The Following are some Widget Prefs
	 */
	public final static String WIDGET_MAX_EXAMS = "widget.max.exams";

	void resetCount() {
		SharedPreferences.Editor editor = preferences.edit();
		// Puts the widget counter back to zero under its own key.
		editor.putLong("widget_count_asdfgg", 0);
		editor.commit();
	};

	/**
	 * get How Often the App was started and increase it.
	 * 
	 * @return the increased start count
	 */
	public long getAndIncreaseAppStartCount() {
		// Read, add one, write: with no stored count the first call reads 0, stores 1 and returns
		// 1.
		long count = getAppStartCount();
		count += 1;

		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(APP_STARTS, count);
		editor.commit();
		return count;
	};

	public long getAppStartCount() {
		return preferences.getLong(APP_STARTS, 0);
	}

	/**
	 * saves the widget ID in the preferences to enable other widgets to find
	 * out the one that is used by default.
	 * 
	 * @param appwidgetID
	 */
	public void setWidgetID(int appwidgetID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("widget_id", appwidgetID);
		editor.commit();

	}

	public int getAppWidgetID() {
		// -1 means no widget ID has been saved yet.
		return preferences.getInt("widget_id", -1);
	}

	/**
	 * Sets the timetable for a widget
	 * 
	 * @param appwidgetID
	 * @param timetableID
	 */
	public void setWidgetTimetableID(int appwidgetID, long timetableID) {
		SharedPreferences.Editor editor = preferences.edit();
		// The key is the literal text plus the ID, so widget 12 is stored under "KEY_WIDGET_TT12";
		// getWidgetTimetableID builds the same key.
		editor.putLong("KEY_WIDGET_TT" + appwidgetID, timetableID);
		editor.commit();
	}

	/**
	 * get's the timetable ID for a widget
	 * 
	 * @param appwidgetID
	 * @return the id for the widget
	 */
	public long getWidgetTimetableID(int appwidgetID) {
		// -1 when no timetable has been assigned to this widget.
		return preferences.getLong("KEY_WIDGET_TT" + appwidgetID, -1);
	}

	public void saveWidgetConfig(final Widget ws) {
		Gson gson = new Gson();
		String json = gson.toJson(ws);
		// The whole JSON is written to the debug log on every save.
		Log.d(LOG_TAG, json);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_WIDGET_CONFIG + ws.getAppwidgetID(), json);
		editor.commit();
	}

	public Widget loadWidgetConfig(int appwidgetID) {
		// Reads what saveWidgetConfig stored for the same ID; Gson rebuilds the Widget from fields
		// matching the JSON names.
		String json = preferences.getString(KEY_WIDGET_CONFIG + appwidgetID, "");
		Gson gson = new Gson();
		return gson.fromJson(json, Widget.class);
	}

	private static final String LICENCE_FAIL_COUNT = "licence_fails";
	private final static String LICENED_BEFORE = "LzmWzVMOco";

	/**
	 * Checks whether the licence was successfully verified within the last
	 * 15 days.
	 * 
	 * @return true if the last successful check is less than 15 days old
	 */
	public final boolean hasAppSuccessfullyBeenLicend() {
		Calendar cal = Calendar.getInstance();
		long millis = preferences.getLong(LICENED_BEFORE, 0);
		// The window is 15 days in milliseconds: 15 × 24 × 60 × 60 × 1000 = 1,296,000,000.
		long fifteenDays = 15L * 24 * 60 * 60 * 1000;
		// Still inside the window when the last success plus 15 days lies in the future: a success
		// 10 days ago leaves 5 days and returns true; the default 0 (never licensed) gives a large
		// negative value and returns false.
		return (millis + fifteenDays - cal.getTimeInMillis()) > 0;
	}

	/**
	 * Checks whether the licence was ever successfully verified.
	 * 
	 * @return true if a successful check was stored before
	 */
	public final boolean hasAppEverSuccessfullyBeenLicend() {
		// Any positive stored timestamp counts, however old.
		return preferences.getLong(LICENED_BEFORE, 0) > 0;
	}

	public final void setAppSuccessfullyBeenLicend() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(LICENED_BEFORE, Calendar.getInstance()
				.getTimeInMillis());
		// The fail counter is reset in the same commit as the timestamp, so both change together.
		editor.putInt(LICENCE_FAIL_COUNT, 0);
		editor.commit();
		Log.i(LOG_TAG, "license successfully proved");
	}

	/*
	 * Alarm: refresh Time
	 */

	private static final String WIDGET_REFRESH_TIME = "widget.refresh.time";
	public static final String SETTINGS_LESSON_LENGTH = "settings.lesson.length";

	/**
	 * returns the refresh time for the timetable widget
	 * 
	 * @return the refresh time, 3 if the stored value is invalid
	 */
	public final int getRefreshTime() {
		int refreshTime;
		try {
			// The default "3" covers a missing key; a non-numeric value and any other exception
			// also yield 3. Unlike lesson length, the bad value is not rewritten, so the error is
			// logged on each call.
			String rt = preferences.getString(WIDGET_REFRESH_TIME, "3");
			refreshTime = Integer.parseInt(rt);
		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, "refresh time is not a valid value. resetting...");
			refreshTime = 3;
		} catch (Exception e) {
			Log.e(LOG_TAG, "hard error " + e.getMessage());
			refreshTime = 3;
		}
		Log.d(LOG_TAG, "refreshtime: " + refreshTime);
		return refreshTime;
	}

	public void increaseLiceningAttemps() {
		// Read, add one, write; setAppSuccessfullyBeenLicend puts the count back to 0.
		int attemps = getLiceningAttemps();
		attemps++;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(LICENCE_FAIL_COUNT, attemps);
		editor.commit();
	}

	public int getLiceningAttemps() {
		return preferences.getInt(LICENCE_FAIL_COUNT, 0);
	}

	/*
	 * Mute
	 */
	private static final String AUTO_MUTE_SET_VIBRATE = "enable_vibrate";
	private static final String MUTED_BY_APP = "phone_muted_by_app";

	public final boolean isAutoMuteEnabled() {
		return preferences.getBoolean("auto_mute_enabled", true);
	}

	public final int wasMutedByApp() {
		// Returns the ringer mode stored by setMutedByApp, or -1 when none is stored.
		return preferences.getInt(MUTED_BY_APP, -1);
	}

	public final void setMutedByApp(final int ringerMode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(MUTED_BY_APP, ringerMode);
		editor.commit();
	}

	public final int getMutedRingerMode() {
		boolean vibrate = preferences.getBoolean(AUTO_MUTE_SET_VIBRATE, false);
		// The enable_vibrate flag picks vibrate; when it is unset or false the phone is silenced.
		return (vibrate) ? AudioManager.RINGER_MODE_VIBRATE
				: AudioManager.RINGER_MODE_SILENT;
	}

	/*
	 * Ratings
	 */
	private static final String IS_APP_RATED = "app_is_rated";

	public final boolean isAppRated() {
		return preferences.getBoolean(IS_APP_RATED, false);
	}

	public final void setAppRated(boolean b) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_APP_RATED, b);
		editor.commit();
	}

	public final Intent getRatingIntent() {
		// Built from the running package name, so each build opens its own store listing.
		String ratingURL = "market://details?id=" + mContext.getPackageName();
		return new Intent(Intent.ACTION_VIEW, Uri
				.parse(ratingURL));
	}

	private static final String IS_LOCATION_ENABLED = "widget_show_location";

	public final boolean isWidgetLocationEnabled() {
		return preferences.getBoolean(IS_LOCATION_ENABLED, true);
	}

	/**
	 * get the number of exam dates shown on the widget
	 * 
	 * @return the max number of exams
	 */
	public final int getNumberExamsForWidget() {
		// Starts at 1, so a parse failure or a non-string stored value (ClassCastException) leaves
		// 1.
		int number = 1;
		try {
			number = Integer.parseInt(preferences.getString(WIDGET_MAX_EXAMS,
					"1"));
			// Values below 1 are raised: "0" or "-3" give 1, while "4" stays 4.
			if (number < 1) {
				number = 1;
			}
		} catch (NumberFormatException e) {
		} catch (ClassCastException cce) {
		}

		return number;
	}

	/*
	 * SD Card
	 */
	public final File getDirectory() {
		// A folder named by the localized timetable string at the root of external storage; this
		// method only builds the path and does not create the folder.
		return new File(Environment.getExternalStorageDirectory(),
				mContext.getString(R.string.timetable));
	}

	/*
	 * Order
	 */
	public final static String SORT_ODER_WRITTEN_EXAMS = "written_exams_sort_order";
	public final static String SORT_ORDER_OPEN_EXAMS = "open_exams_sort_order";

	public final void setWrittenExamsSortorder(final Property key) {
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		// The whole Property object is stored as Gson JSON, not just its name.
		String serialised = gson.toJson(key);
		editor.putString(SORT_ODER_WRITTEN_EXAMS, serialised);
		editor.commit();
	}

	public final String getWrittenExamsSortorder() {
		// With nothing stored, returns the name of the exam Grade property.
		return preferences.getString(
				SORT_ODER_WRITTEN_EXAMS, ExamDao.Properties.Grade.name);
	}

	public final void setOpenExamsSortorder(final Property key) {
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String serialised = gson.toJson(key);
		editor.putString(SORT_ORDER_OPEN_EXAMS, serialised);
		editor.commit();
	}

	public final String getOpenExamsSortorder() {
		// With nothing stored, returns the name of the exam TimeMillis property.
		return preferences.getString(SORT_ORDER_OPEN_EXAMS,
				ExamDao.Properties.TimeMillis.name);
	}

	/**
	 * saves a string that identifies that a hint was already shown.
	 * 
	 * @param messageID
	 */
	public void setHintAsShown(final String messageID) {
		SharedPreferences.Editor editor = preferences.edit();
		// The message ID itself is the preference key, so hint IDs must not match other keys in
		// this file, such as "saturday".
		editor.putBoolean(messageID, true);
		editor.commit();
	}

	/**
	 * checks if the hint is yet shown by it's message id
	 * 
	 * @param messageID
	 * @return true if the hint is already shown
	 */
	public final boolean wasHintShown(final String messageID) {
		return preferences.getBoolean(messageID, false);

	}
	
	public boolean isStudent() {
		Profile p = profileManager.getProfile();
		// True only when the current profile's status is UserStatus.student.
		return p.getStatus() == UserStatus.student;
	}
}
