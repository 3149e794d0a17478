/*
 * Covers the task screens: the tabbed task list, and the editor that creates and edits tasks.
 * Tasks are stored directly through TaskManager with a name, priority and done flag. The list
 * helper then switches tabs and returns the list that tab shows. Taps and long presses are checked
 * against the stored tasks. The editor is checked for how it splits the typed body and for
 * updating, not duplicating, a task it was opened on.
 */
package deluxe.timetable.entity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import deluxe.timetable.TestDatabase;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.TaskDao;
import deluxe.timetable.notes.TaskEditActivity;
import tobi.tools.timetable.R;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

	private TaskManager tm;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		tm = new TaskManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Creates, fills and saves one task, so it is in the database before any screen opens.
	 */
	private Task task(String name, int priority, boolean done) {
		Task t = tm.createNewTask(1);
		t.setName(name);
		t.setPriority(priority);
		t.setIsDone(done);
		tm.save(t);
		return t;
	}

	/**
	 * Selects the given tab and runs the pending fragment transaction that shows its list. Idling
	 * the looper lets the list load its data before the ListView is looked up.
	 */
	private static ListView list(TaskActivity activity, int tab) {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		activity.getSupportFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper();
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void theTabsFilterTheTasksAndATapTicksOneDone() {
		Task important = task("Exam prep", 2, false);
		Task low = task("Tidy up", 0, false);
		task("Old", 1, true);
		TaskActivity activity = Robolectric.setupActivity(TaskActivity.class);

		ListView list = list(activity, 0);
		// Tab 0 shows only the undone priority-2 task; the priority-0 task and the done task are
		// left out.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(important.getId().longValue(), list.getAdapter().getItemId(0));
		// Tab 1 shows both undone tasks, and tab 2 only the done one.
		assertEquals(2, list(activity, 1).getAdapter().getCount());
		list = list(activity, 2);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Old", ((Task) list.getAdapter().getItem(0)).getName());

		list = list(activity, 1);
		// Measuring and laying out the list creates its rows; row 1 is the priority-0 task, as the
		// check on low shows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getChildAt(1).performClick();
		assertTrue(tm.fetch(low.getId()).getIsDone());

		// a long press offers edit and delete
		list.getChildAt(0).performLongClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()
				.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(null, tm.fetch(important.getId()));
	}

	@Test
	public void theEditorSavesANewTaskAndChangesAStoredOne() {
		TaskEditActivity activity = Robolectric.setupActivity(TaskEditActivity.class);
		((EditText) activity.findViewById(R.id.body)).setText("Buy milk today");
		((SeekBar) activity.findViewById(R.id.prioritySeekBar)).setProgress(2);
		// Menu item 7 saves the task and closes the editor.
		shadowOf(activity).clickMenuItem(7);
		assertTrue(activity.isFinishing());
		Task saved = tm.fetchAll().get(0);
		// The body is split at the first space: "Buy" becomes the name, and the rest, space
		// included, becomes the description " milk today".
		assertEquals("Buy", saved.getName());
		assertEquals(" milk today", saved.getDescription());
		assertEquals(2, saved.getPriority());

		Intent edit = new Intent(RuntimeEnvironment.getApplication(), TaskEditActivity.class)
				.putExtra(TaskDao.Properties.Id.columnName, saved.getId());
		ActivityController<TaskEditActivity> controller = Robolectric.buildActivity(TaskEditActivity.class, edit).setup();
		activity = controller.get();
		assertEquals("Buy", ((EditText) activity.findViewById(R.id.title)).getText().toString());
		((EditText) activity.findViewById(R.id.title)).setText("Shopping");
		// what is typed stays while the user is away
		controller.pause().resume();
		shadowOf(activity).clickMenuItem(7);
		// Still one task, now renamed.
		assertEquals(1, tm.fetchAll().size());
		assertEquals("Shopping", tm.fetch(saved.getId()).getName());
	}
}
