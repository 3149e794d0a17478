/*
 * Tests for the app widget configuration screens and the views they produce. setUp stores two
 * Maths entries in the active timetable: a lesson starting 30 minutes from now on today's weekday,
 * and an exam five days ahead. Each test creates a widget through ShadowAppWidgetManager, opens
 * its config activity with the widget id extra, presses OK and inspects the rendered view.
 */
package deluxe.timetable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.entity.exam.ExamManager;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.schedule.TimetableManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.tool.Tools;

import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class AppwidgetTest {

	private Context context;
	private ShadowAppWidgetManager widgets;
	private long timetableId;
	private int day;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(context));
		timetableId = new TimetableConfiguration(context).getActiveTimetableID();

		SubjectManager sm = new SubjectManager(context);
		Subject s = sm.createNewSubject();
		s.setName("Maths");
		sm.save(s);
		Calendar cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_WEEK);
		Lesson l = new Lesson();
		l.setTimetableId(timetableId);
		l.setSubjectId(s.getId());
		l.setDayId(day);
		// Start is now in minutes plus 30; 10:15 gives 615 + 30 = 645, with the end at 690.
		l.setStartTime(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE) + 30);
		l.setEndTime(l.getStartTime() + 45);
		l.setWeekId(0);
		new LessonManager(context).save(l);

		ExamManager em = new ExamManager(context);
		Exam e = em.createNewExam(timetableId);
		e.setSubjectId(s.getId());
		// The 5L keeps the product in long: 5 * 86,400,000 = 432,000,000 ms.
		e.setTimeMillis(System.currentTimeMillis() + 5L * 24 * 60 * 60 * 1000);
		em.save(e);
	}

	private Activity configure(Class<? extends AppwidgetConfig> config, int widgetId) {
		// The config activity reads the widget id from this extra, and the test expects the same
		// id back in its result intent.
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(config, intent).setup().get();
	}

	private String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void configuredBigWidgetShowsTheNextLessonsAndExams() {
		int id = widgets.createWidget(AppwidgetProviderBig.class, R.layout.widget_big);
		Activity config = configure(AppwidgetConfigBig.class, id);
		// Pressing the color toggle once is expected to give the big widget a white background.
		config.findViewById(R.id.toggleWidgetColor).performClick();
		config.findViewById(R.id.widgetokconfig).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(id, shadowOf(config).getResultIntent()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		View widget = widgets.getViewFor(id);
		// The headline must start with today's weekday name as Tools.getWeekdayName renders it.
		assertTrue(text(widget, R.id.widget_headline).startsWith(Tools.getWeekdayName(context, day)));
		assertTrue(text(widget, R.id.widget_lessons).contains("Maths"));
		assertTrue(text(widget, R.id.widget_exams).contains("Maths"));
		assertEquals(Color.WHITE, ((ColorDrawable) widget.getBackground()).getColor());
	}

	@Test
	public void smallWidgetInTheFreeVersionKeepsTheActiveTimetable() {
		Timetable other = new Timetable();
		other.setName("Other");
		new TimetableManager(context).save(other);
		int id = widgets.createWidget(AppwidgetProviderSmall.class, R.layout.widget_small);
		Activity config = configure(AppwidgetConfigSmall.class, id);

		Spinner spinner = (Spinner) config.findViewById(R.id.widget_timetablespinner);
		// Picking position 2 must be refused: the spinner falls back to position 0 and the
		// widget_timetable_selection_only_plus toast appears.
		spinner.setSelection(2);
		// Idling lets the spinner's selection listener run before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals(0, spinner.getSelectedItemPosition());
		assertEquals(context.getString(R.string.widget_timetable_selection_only_plus),
				ShadowToast.getTextOfLatestToast());
		config.findViewById(R.id.widgetokconfig).performClick();

		View widget = widgets.getViewFor(id);
		assertTrue(text(widget, R.id.widget_lessons).contains("Maths"));
		// The small layout has no exams view, and without the toggle its background stays black.
		assertNull(widget.findViewById(R.id.widget_exams));
		assertEquals(Color.BLACK, ((ColorDrawable) widget.getBackground()).getColor());
	}
}
