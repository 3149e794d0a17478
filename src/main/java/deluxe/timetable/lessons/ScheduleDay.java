/*
 * Collects the lessons of one weekday together with display settings pushed in from ScheduleWeek:
 * the start time, the time factor and whether breaks are shown.
 */
package deluxe.timetable.lessons;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import deluxe.timetable.database.Lesson;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleDay {

	private int day;
	private Context context;
	private Float timefactor;
	private int startTime;
	private ArrayList<Lesson> lessons = new ArrayList<Lesson>();
	/**
	 * Weight 1 lets a view share the remaining space, while the wrap params below use weight 0 so
	 * views keep their natural size.
	 */
	private LinearLayout.LayoutParams weightParamFill = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT, 1);

	private boolean showBreaks;
	private LinearLayout.LayoutParams weightParamWrap = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, 0);

	/**
	 * Set once in the constructor by comparing day with Calendar's weekday (1 Sunday to 7
	 * Saturday), so an object kept past midnight keeps the old answer.
	 */
	private boolean thisIsToday = false;

	public ScheduleDay(final Context context, final int day) {
		this.context = context;
		this.day = day;
		
		isThisToday();
	}

	private void isThisToday() {
		int dayOfTheWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		
		if(day==dayOfTheWeek){
			thisIsToday=true;
		}else{
			thisIsToday=false;
		}
	}

	public void addLesson(final Lesson l) {
		lessons.add(l);
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setTimeFactor(float timefactor) {
		this.timefactor = timefactor;
	}

	public void setShowBreaks(boolean showBreaks) {
		this.showBreaks = showBreaks;
	}

}
