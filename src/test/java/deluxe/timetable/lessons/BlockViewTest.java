/*
 * Checks how the Schedule screen draws lessons as blocks in the R.id.blocks container, where child
 * 1 is the lesson block under test. The tests cover a block's position and size, the highlight on
 * the lesson running now, and a lesson with neither teacher nor room.
 */
package deluxe.timetable.lessons;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.schedule.LessonView;
import deluxe.timetable.schedule.Schedule;

import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class BlockViewTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aLessonIsABlockInItsDayColumnAsHighAsItLasts() {
		TestLessons.monday(context, 0);
		ActivityController<Schedule> controller = Robolectric.buildActivity(Schedule.class).setup();
		// Pausing and resuming before the checks shows that a reload still leaves exactly two
		// children, with no block added twice.
		controller.pause().resume();
		ShadowLooper.idleMainLooper();

		ViewGroup blocks = (ViewGroup) controller.get().findViewById(R.id.blocks);
		assertEquals(2, blocks.getChildCount());
		View block = blocks.getChildAt(1);
		assertEquals(LessonView.class, block.getClass());
		// the ruler's styled header is 40dp, an hour 60dp at the default 45-minute lesson: 80dp
		assertEquals(40, block.getLeft());
		assertEquals(60, block.getHeight());
		// The width after the 40-pixel left offset is split into seven day columns by integer
		// division: a width of 480 gives 440 / 7 = 62.
		assertEquals((blocks.getWidth() - 40) / 7, block.getWidth());
	}

	@Test
	public void theRunningLessonIsHighlighted() {
		Calendar now = Calendar.getInstance();
		TestLessons.lesson(context, now.get(Calendar.DAY_OF_WEEK),
				now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 1, 0);
		Schedule schedule = Robolectric.setupActivity(Schedule.class);
		ShadowLooper.idleMainLooper();

		ViewGroup blocks = (ViewGroup) schedule.findViewById(R.id.blocks);
		// An alpha of 255 is a fully opaque background, which marks the running lesson.
		assertEquals(255, blocks.getChildAt(1).getBackground().getAlpha());
	}

	@Test
	public void aLessonWithoutRoomOrTeacherIsABlockToo() {
		Lesson lesson = TestLessons.monday(context, 0);
		// Both ids are set to null and saved again, so the schedule has to draw a lesson with no
		// room and no teacher.
		lesson.setTeacherId(null);
		lesson.setLocationId(null);
		new LessonManager(context).save(lesson);
		Schedule schedule = Robolectric.setupActivity(Schedule.class);
		ShadowLooper.idleMainLooper();

		ViewGroup blocks = (ViewGroup) schedule.findViewById(R.id.blocks);
		assertEquals(LessonView.class, blocks.getChildAt(1).getClass());
	}
}
