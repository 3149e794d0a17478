/*
 * Sorts a list of lessons into day buckets indexed by each lesson's day id and tracks the earliest
 * start and latest end across all lessons. It also reads the show-breaks and time-factor
 * preferences, and getDay passes these week-wide values to one day.
 */
package deluxe.timetable.lessons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.LinearLayout;

import deluxe.timetable.database.Lesson;

import java.util.List;

public class ScheduleWeek {

	/**
	 * Eight slots cover indices 0 to 7, so a day id is used directly as the index.
	 */
	private ScheduleDay[] days = new ScheduleDay[8];
	/**
	 * An empty lesson list leaves these at Integer.MAX_VALUE and 0; for lessons spanning 480–525
	 * and 540–585 they become 480 and 585.
	 */
	private int minTime = Integer.MAX_VALUE;
	private int maxTime = 0;
	private Float timefactor;
	private boolean showBreaks;

	public ScheduleWeek(final List<Lesson> lessons, final Context context) {

		for (int i = 0; i < days.length; i++) {
			days[i] = new ScheduleDay(context, i); // create day
		}

		for (final Lesson l : lessons) {
			days[l.getDayId()].addLesson(l);

			if (l.getStartTime() < minTime) {
				minTime = l.getStartTime();
			}
			if (l.getEndTime() > maxTime) {
				maxTime = l.getEndTime();
			}
		}

		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		showBreaks = preferences.getBoolean("show_breaks", false);

		final String tf = preferences
				.getString("settings.timefactor", "1.5");
		try {
			timefactor = Float.valueOf(tf);
		} catch (Exception e) {
			Log.d("schedule week", "EXCEPTION: rounding failed!!! -" + tf + "-");
		}

	}

	int getStartTime() {
		return minTime;
	}

	int getEndTime() {
		return maxTime;
	}

	public LinearLayout getDay(final int day) {
		days[day].setStartTime(getStartTime());
		days[day].setTimeFactor(timefactor);
		days[day].setShowBreaks(showBreaks);

		return null;
	}

}
