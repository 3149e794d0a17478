/*
 * Base activity that adds an ad footer and analytics page tracking. Subclasses must call
 * setContentView before super.onCreate, because onCreate looks up the footer in the current
 * layout. Ads run only when that footer exists and the app is not the plus build; otherwise the
 * footer is hidden. Each resume starts a tracker session and records a page view, pause dispatches
 * it, and destroy stops the session.
 */
package deluxe.timetable.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.tool.AdManager;

import tobi.tools.timetable.R;

public class BaseActivity extends SherlockActivity {

	private AdManager am;
	private final static String TAG = "Baseactivity";
	private LinearLayout footer;
	private TimetableConfiguration mSettings;
	/**
	 * whether ads are shown in the footer.
	 */
	private boolean adsEnabled = false;

	/**
	 * initialise the ads
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSettings = new TimetableConfiguration(this);

		footer = (LinearLayout) findViewById(R.id.footer);
		// With a footer and no plus build, ads are enabled; with a footer in the plus build it is
		// hidden; with no footer only an error is logged.
		if (footer != null && !mSettings.isPlusVersion()) {
			Log.d(TAG, "ads enabled");
			adsEnabled = true;
			am = new AdManager();
		} else if (footer != null) {
			Log.d(TAG, "ads disabled");

			footer.setVisibility(View.GONE);
		} else {
			Log.e(TAG,
					"What about setting your layout first and right after that call super.onCreate()?");
		}
	}

	private GoogleAnalyticsTracker tracker;

	/**
	 * start Tracking and show the first ad
	 */
	@Override
	protected void onResume() {

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int versionNumber = pinfo.versionCode;
			// The page name combines the version code and the class name, for example
			// "42/StartScreenActivity".
			tracker.trackPageView(versionNumber + "/"
					+ getClass().getSimpleName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			tracker.trackPageView("???/" + getClass().getSimpleName());
		}

		// The adsEnabled check comes first, so am is only used when it was created; when there is
		// no ad to resume, a new one is added to the footer.
		if (adsEnabled && !am.resumeAd())
			am.addAdToView(this, footer);

		super.onResume();
	}

	@Override
	protected void onPause() {
		tracker.dispatch();
		if (am != null)
			am.pauseAd();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Guards the case where the activity is destroyed before onResume ever created the
		// tracker.
		if (tracker != null) {
			tracker.stopSession();
		}
		super.onDestroy();
	}

	protected final GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	protected TimetableConfiguration getSettings() {
		return mSettings;
	}
}
