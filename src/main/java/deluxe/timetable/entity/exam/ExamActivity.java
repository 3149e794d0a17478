/*
 * Tab host for the exam screens. Each tab carries a three-state Boolean, and selecting the tab
 * builds a new fragment that replaces whatever is in fragment_content. False and true become the
 * showClosed argument of an exam list, and null picks the score fragment. Fragments are created
 * fresh on each selection, so no tab keeps state across switches.
 */
package deluxe.timetable.entity.exam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import tobi.tools.timetable.R;

/**
 * The exams, in action-bar tabs: the upcoming ones, the written ones and the grade averages.
 */
public class ExamActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// FALSE, TRUE and null select the upcoming list, the written list and the score view.
		addTab(actionBar, R.string.exams_upcoming, Boolean.FALSE);
		addTab(actionBar, R.string.exams_written, Boolean.TRUE);
		addTab(actionBar, R.string.exams_score, null);
	}

	/**
	 * A tab with showClosedExams null shows the grade averages, otherwise a list of exams.
	 */
	private void addTab(ActionBar actionBar, int title, final Boolean showClosedExams) {
		actionBar.addTab(actionBar.newTab().setText(title).setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				Fragment fragment;
				// The score fragment gets no arguments; only the list fragments carry the flag.
				if (showClosedExams == null) {
					fragment = new ExamScoreFragment();
				} else {
					fragment = new ExamListFragment();
					Bundle arguments = new Bundle();
					arguments.putBoolean(ExamListFragment.KEY_SHOW_CLOSED, showClosedExams);
					fragment.setArguments(arguments);
				}
				// The transaction is supplied by the action bar, which commits it after this
				// returns, so there is no commit here.
				ft.replace(R.id.fragment_content, fragment);
			}

			// Nothing is needed here, because the next selected tab's replace removes this
			// fragment.
			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			}

			// Reselecting a tab keeps the fragment already shown.
			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
			}
		}));
	}
}
