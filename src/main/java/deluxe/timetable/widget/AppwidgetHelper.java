package deluxe.timetable.widget;

import android.content.Context;

import deluxe.timetable.database.Timetable;
import deluxe.timetable.tool.Tools;

import tobi.tools.timetable.R;

/**
 * Diese Klasse ist für Aufgaben innerhalb der Widget-RemoteView zuständig.
 */
public class AppwidgetHelper {

	private Context mContext;

	public AppwidgetHelper(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Builds the widget headline from the weekday name, the week (A or B)
	 * and, if set, the timetable name, separated by " | ".
	 * 
	 * @return the headline text for the widget
	 */
	public final String getWidgetInfoHeadline(Timetable activeTimetable, int activeWeekday , int activeWeek ) {
		// create variable
		StringBuilder widgetHeadlineText = new StringBuilder();

		widgetHeadlineText.append(Tools.getWeekdayName(mContext,activeWeekday));
		// Week 1 appends A and week 2 appends B; any other value, such as 0, adds no week part.
		switch (activeWeek) {
		case 1:
			widgetHeadlineText.append(" | " + mContext.getString(R.string.week) + " A");
			break;
		case 2:
			widgetHeadlineText.append(" | " + mContext.getString(R.string.week) + " B");
			break;
		}	
		
		// append the timetable name if it is set
		if (activeTimetable != null && activeTimetable.getName() != null) {
			widgetHeadlineText.append(" | " + activeTimetable.getName());
		}
		
		return widgetHeadlineText.toString();

	}
}
