/*
 * Start screen that starts crash reporting, shows the version name, and on each resume picks at
 * most one dialog. The order is: the changelog when the installed version code is newer than the
 * last one viewed; otherwise a random hint about one time in three; otherwise a rating request
 * once the app has started more than 30 times and is not yet rated. It then reschedules the
 * MainReceiver and Watchdog alarms. Finally it runs StartScreenWorker with the progress bar and
 * the chosen dialog, which may be null.
 */
package deluxe.timetable.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import deluxe.timetable.HintManager;
import deluxe.timetable.StartScreenWorker;
import deluxe.timetable.service.MainReceiver;
import deluxe.timetable.service.Watchdog;

import java.net.URL;
import java.util.Random;

import tobi.tools.timetable.R;

public class StartScreenActivity extends BaseActivity {

	private ProgressBar mProgressbar;

	private static final String LOGTAG = "Startscreen";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Crash reporting is set up before anything else runs in onCreate.
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		// The layout is set before super.onCreate so BaseActivity can find the footer view.
		setContentView(R.layout.startscreen);
		super.onCreate(savedInstanceState);
		mProgressbar = (ProgressBar) findViewById(R.id.startscreenprogress);
		mProgressbar.setProgress(0);

		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			TextView tvAppVersion = (TextView) findViewById(R.id.app_version_info);
			tvAppVersion.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			BugSenseHandler.sendException(e);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		AlertDialog hint = null;
		
		// wasAppUpdated also fills currentVersionCode, so it must run before displayChangeLog
		// reads that value.
		if (wasAppUpdated()) {
			hint = displayChangeLog(currentVersionCode);
		}
		else if (new Random().nextInt(100) > 66) {
			HintManager hm = new HintManager(this);
			Log.d(LOGTAG, "fetching a new hint");
			hint = hm.getHint();
			Log.d(LOGTAG, "got a new hint");
		} else if (!getSettings().isAppRated() && getSettings().getAppStartCount()>30) {
			hint = askForAppRating();
		}
		
		if (hint != null)
			hint.show();
		
		MainReceiver.setNextAlarm(getApplicationContext());
		Watchdog.setNextAlarm(getApplicationContext());

		Log.d(LOGTAG, "Starting Worker");
		// The hint dialog is handed on to the worker even when it is null.
		new StartScreenWorker(this, mProgressbar, hint).execute(new URL[] {});

	}

	/* Changelog */
	/**
	 * The version code of the current app version
	 */
	private int currentVersionCode;

	/**
	 * Check if the Application was Updated since the changelog was last viewed.
	 * 
	 * @return true if the viewed changelog version is older than the current
	 *         version
	 */
	private boolean wasAppUpdated() {
		boolean updated = false;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Stored in a field so onResume can pass it to displayChangeLog; if the lookup fails
			// it keeps its previous value, 0 at first.
			currentVersionCode = packageInfo.versionCode;
			
			int viewedChangelogVersion = getSettings().getLastChangelogVersion();
			
			// On first install the viewed version is the default 0, so a current code of 5 counts
			// as updated; once the changelog is closed, 5 is stored and the check turns false.
			if (viewedChangelogVersion < currentVersionCode) {
				updated = true;
			} else{
				updated = false;
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.w("Unable to get version code. Will not show changelog", e);
		}
		return updated;
	}

	private AlertDialog displayChangeLog(final int versionCode) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.changelog_view, null);

		WebView myWebView = (WebView) view.findViewById(R.id.webview);
		// With a WebViewClient set, links on the page open inside this view instead of an outside
		// browser.
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);

		myWebView.loadUrl("https://www.app-notes.example/changelog");

		AlertDialog changelog = new AlertDialog.Builder(this).setTitle(
				R.string.changelog_title).setIcon(
				android.R.drawable.ic_menu_info_details).setView(view)
				.setNegativeButton(getString(R.string.close),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								// Only the close button stores the version; dismissing the dialog
								// any other way leaves it unstored, so the changelog appears again
								// on the next resume.
								getSettings().setLastChangelogVersion(
										versionCode);
							}
						}).create();

		return changelog;
	}

	private AlertDialog askForAppRating() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user has to pick one of the three buttons.
		builder.setMessage(R.string.rate_app_message)
				.setCancelable(false)

				.setPositiveButton(R.string.rate_app_now,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									int which) {
								Intent intent = getSettings().getRatingIntent();
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Log.w(LOGTAG, "no app to handle the rating intent", e);
								}
								getSettings().setAppRated(true);
								dialog.cancel();
							}
						})
				.setNeutralButton(R.string.rate_app_later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// "Later" only closes the dialog, so the request can come back on
								// a later resume while the count stays above 30.
								dialog.cancel();
							}
						})
				.setNegativeButton(R.string.rate_app_not,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								// Declining marks the app as rated, so the request is not shown
								// again.
								getSettings().setAppRated(true);
								dialog.cancel();
							}
						});
		return builder.create();
	}

}
