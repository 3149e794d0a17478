/*
 * Tab host for the task lists. Each tab holds the argument key of one filter, and selecting the
 * tab creates a fresh TaskListFragment with only that key set to true, which then replaces the
 * content of fragment_content. The action bar owns and commits the transaction.
 */
package deluxe.timetable.entity.task;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import tobi.tools.timetable.R;

/**
 * The tasks, in action-bar tabs: the important open ones, all open ones and the done ones.
 */
public class TaskActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Order of addTab calls decides tab order; the first tab added is selected initially.
		addTab(actionBar, R.string.tasks_important, TaskListFragment.KEY_SHOW_IMPORTANT);
		addTab(actionBar, R.string.tasks_open, TaskListFragment.KEY_SHOW_OPEN);
		addTab(actionBar, R.string.tasks_done, TaskListFragment.KEY_SHOW_CLOSED);
	}

	private void addTab(ActionBar actionBar, int title, final String filter) {
		actionBar.addTab(actionBar.newTab().setText(title).setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				TaskListFragment fragment = new TaskListFragment();
				Bundle arguments = new Bundle();
				// The filter constant is used as the argument key itself, so each fragment
				// receives exactly one true flag and no others.
				arguments.putBoolean(filter, true);
				fragment.setArguments(arguments);
				// This is not committed here; the action bar commits the transaction after the
				// callback.
				ft.replace(R.id.fragment_content, fragment);
			}

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
			}
		}));
	}
}
