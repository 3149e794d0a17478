/*
 * Deprecated list-activity base that only adds analytics: it starts a tracker session and records
 * a page view with the class name on each resume, dispatches on pause and stops the session on
 * destroy.
 */
package deluxe.timetable.activities;

import com.actionbarsherlock.app.SherlockListActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

@Deprecated
public class BaseListActivityOLD extends SherlockListActivity {

	private GoogleAnalyticsTracker tracker;

	@Override
	protected void onResume() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.trackPageView(getClass().getSimpleName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		tracker.dispatch();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		tracker.stopSession();
		super.onDestroy();
	}

	protected final GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

}
