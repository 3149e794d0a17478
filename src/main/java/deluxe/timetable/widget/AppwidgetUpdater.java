/*
 * Refreshes every placed widget of both provider classes. For each id, the stored Widget config
 * picks the small or big layout and a light or dark scheme. The headline comes from the widget's
 * timetable for today's day and week. The lesson list comes from LessonManager, capped at two or
 * five entries. Only the big layout also gets the upcoming exams, one per line. Ids without a
 * saved config are skipped until they are configured.
 */
package deluxe.timetable.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.schedule.TimetableManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import tobi.tools.timetable.R;

/**
 * Renders every configured big and small widget: headline, next lessons and, on the big one,
 * the upcoming exams.
 */
public class AppwidgetUpdater {
	/**
	 * Number of upcoming lessons listed on the big and the small layout.
	 */
	private static final int LESSONS_BIG = 5;
	private static final int LESSONS_SMALL = 2;

	public void updateWidgets(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		update(context, manager, manager.getAppWidgetIds(
				new ComponentName(context, AppwidgetProviderBig.class)));
		update(context, manager, manager.getAppWidgetIds(
				new ComponentName(context, AppwidgetProviderSmall.class)));
	}

	/**
	 * Day, week and time are read once per call, so all widgets of one provider show the same
	 * moment.
	 */
	private void update(Context context, AppWidgetManager manager, int[] ids) {
		TimetableConfiguration settings = new TimetableConfiguration(context);
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_WEEK);
		int week = settings.getCurrentWeek();
		// Minutes after midnight: 14:30 gives 14 * 60 + 30 = 870.
		int time = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

		for (int id : ids) {
			Widget w = settings.loadWidgetConfig(id);
			// not configured yet
			if (w == null)
				continue;
			RemoteViews views = new RemoteViews(context.getPackageName(),
					w.isSmall() ? R.layout.widget_small : R.layout.widget_big);
			// Text is the opposite of the background: black on white for light widgets, white on
			// black otherwise.
			int textColor = w.isLight() ? Color.BLACK : Color.WHITE;
			views.setInt(R.id.widget_root, "setBackgroundColor",
					w.isLight() ? Color.WHITE : Color.BLACK);

			views.setTextViewText(R.id.widget_headline, new AppwidgetHelper(context)
					.getWidgetInfoHeadline(new TimetableManager(context).fetch(w.getTimetableID()),
							day, week));
			views.setTextColor(R.id.widget_headline, textColor);
			views.setTextViewText(R.id.widget_lessons, new LessonManager(context).getUpcomingLessons(
					w.getTimetableID(), day, week, time, w.isSmall() ? LESSONS_SMALL : LESSONS_BIG));
			views.setTextColor(R.id.widget_lessons, textColor);

			if (!w.isSmall()) {
				StringBuilder exams = new StringBuilder();
				DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
				for (Exam e : new ExamManager(context).getUpcomingExams(
						settings.getNumberExamsForWidget())) {
					// Each exam line is the short date, a pipe framed by no-break spaces so it is
					// not split from the date and name, then the name.
					exams.append(format.format(new Date(e.getTimeMillis())) + "\u00A0|\u00A0"
							+ e.getName() + "\n");
				}
				views.setTextViewText(R.id.widget_exams, exams.toString());
				views.setTextColor(R.id.widget_exams, textColor);
			}
			// Nothing changes on screen until updateAppWidget pushes the built views for this id.
			manager.updateAppWidget(id, views);
		}
	}
}
