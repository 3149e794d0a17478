/*
 * Bundles schedule display options in the nested ScheduleSettings class, whose fields take their
 * defaults when an instance is created; today is read from the device calendar at that moment and
 * stays fixed afterwards.
 */
package deluxe.timetable.schedule;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleManager
{
	public static class ScheduleSettings
	{
		boolean showLessonBegin = true;
		boolean showLessonEnd = true;
		boolean showLessonLocation = false;
		boolean fitWidth = true;
		boolean shortNamesEnabled = true;
		float timefactor = 1;

		public LinearLayout.LayoutParams weightParamFill = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT, 1);

		public LinearLayout.LayoutParams weightParamWrap = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 0);

		/**
		 * LessonView compares a lesson's day id with this value, today's Calendar DAY_OF_WEEK.
		 */
		public int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		public boolean shortNamesEnabled()
		{
			// Short names are on whenever fitWidth is set, so clearing shortNamesEnabled alone
			// changes nothing while fitWidth stays true; with the defaults this returns true.
			return fitWidth || shortNamesEnabled;
		}
	}

	ArrayList<LessonView> lessonViews;

	public ScheduleManager()
	{

	}
}
