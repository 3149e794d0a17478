/*
 * Holds one widget's id, its timetable and two display flags. Both flags start false, and small
 * can only be switched on, never back off.
 */
package deluxe.timetable.widget;

/**
 * The settings of one home-screen widget, stored as JSON by TimetableConfiguration.
 */
public class Widget {
	private int appwidgetID;
	private long timetableID;
	private boolean small;
	private boolean light;

	public Widget(int appwidgetID, long timetableID) {
		this.appwidgetID = appwidgetID;
		this.timetableID = timetableID;
	}

	public int getAppwidgetID() {
		return appwidgetID;
	}

	public long getTimetableID() {
		return timetableID;
	}

	public boolean isSmall() {
		return small;
	}

	public void setSmall() {
		small = true;
	}

	public boolean isLight() {
		return light;
	}

	public void setLight(boolean light) {
		this.light = light;
	}
}
