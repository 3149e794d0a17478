package deluxe.timetable.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.activities.BaseActivity;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.include.iosched.BlocksLayout;

import java.util.ArrayList;

import tobi.tools.timetable.R;

/**
 * Activity for displaying the new schedule.
 */
public class Schedule extends BaseActivity
{
	private View rootView;
	private BlocksLayout blocksView;
	private TimetableConfiguration settings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iosched_blocks_content);

		rootView = findViewById(android.R.id.content);

		settings = new TimetableConfiguration(this);

		blocksView = (BlocksLayout) rootView.findViewById(R.id.blocks);

		TextView another = new TextView(getApplicationContext());
		another.setText("Another Test");
	}

	@Override
	protected void onResume() {
		super.onResume();

		getTracker().trackPageView("/schedule-new");

		// Lessons are reloaded on every resume, so edits made elsewhere appear.
		LessonManager lessonManager = new LessonManager(getApplicationContext());
		addLessons(lessonManager.fetchAll(settings.getActiveTimetableID()));
	}

	/**
	 * Add a list of lessons to the scheduleView
	 *
	 * @param lessons the list of lessons
	 */
	private void addLessons(ArrayList<Lesson> lessons)
	{
		// Clears old blocks so that repeated resumes don't stack duplicate views.
		blocksView.removeAllBlocks();

		for (Lesson lesson : lessons)
		{
			// Each view gets a fresh ScheduleSettings with its defaults, so markIfActive compares
			// against today's weekday.
			LessonView lv = new LessonView(this, lesson, new ScheduleManager.ScheduleSettings());
			blocksView.addBlock(lv);
		}
	}
}
