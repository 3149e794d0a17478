package deluxe.timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;

import deluxe.timetable.deprecated.UpdateDatabaseScheme;
import deluxe.timetable.profile.Profile;
import deluxe.timetable.profile.ProfileEditActivity;
import deluxe.timetable.profile.ProfileManager;
import deluxe.timetable.profile.UserStatus;
import deluxe.timetable.tool.Tools;

import java.net.URL;
import java.util.Calendar;

/**
 * Runs the startup steps off the UI thread and drives the progress bar up to 100. Once the dialog
 * is closed it opens the profile editor on a first start, else the main page unless the
 * installation has expired. The start screen is finished in every case.
 */
public class StartScreenWorker extends AsyncTask<URL, Integer, Long> {
	private ProgressBar mProgressbar;
	private AlertDialog mAltertDialog;
	private int progress = 0;
	private Activity mActivity;
	private boolean validInstallation = true;
	private TimetableConfiguration settings;
    private boolean appStartDelegated=false;
	public StartScreenWorker(Activity activity, ProgressBar progressbar,
			AlertDialog alert) {
		mProgressbar = progressbar;
		this.mAltertDialog = alert;
		this.mActivity = activity;
		settings = new TimetableConfiguration(mActivity);
	}

	protected Long doInBackground(URL... arg0) {
		// Here progress counts steps, published times five: 5, 10, 15, 20. Later lines overwrite
		// it with absolute values.
		publishProgress(++progress * 5);
		checklicence();
		publishProgress(++progress * 5);
        updateDatabase();
        publishProgress(++progress * 5);
		publishProgress(++progress * 5);
		checkExpiration();
		publishProgress(progress = 15);
		setUpUser();
		publishProgress(progress = 50);
		// Steps from 50 up to 99, sleeping 15 ms each, which takes about 0.75 s.
		while (progress < 100) {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			publishProgress(progress++);
		}
		publishProgress(100);

		// Polls every 50 ms while the dialog is showing, so onPostExecute waits until the user
		// closes it.
		while (mAltertDialog != null && mAltertDialog.isShowing()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

    private void setUpUser() {
        // load the user
        ProfileManager pm = new ProfileManager(mActivity);
        Profile profile = pm.getProfile();
        //if the userstatus is null or unknown, this is the first time, the app is launched.
        if(profile.getStatus()==null || profile.getStatus() == UserStatus.unknown){
            // onPostExecute opens the profile editor instead of the main page.
            appStartDelegated=true;
        }
    }

    private void updateDatabase() {
        SharedPreferences  mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
        String key = "is_new_database_schema";
        // did the db-migration already happened?
        if (mSharedPreferences.getInt(key, 0) == 0) {
            Log.i("migration", "starting migration");
            // no: migrate, but only if the app was started before.
            if(settings.getAppStartCount()>1) {
                UpdateDatabaseScheme updater =
                        new UpdateDatabaseScheme(mActivity);
                updater.update();
            }
            // mark the migration as done.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(key, 1);
            editor.commit();
        }
    }

    private void checklicence() {
	}

	private void checkExpiration() {
		Calendar now = Calendar.getInstance();
		Calendar limit = Calendar.getInstance();
		limit.set(2013, 0, 01, 0, 0, 0);

		// Once the current time is past the fixed limit, the main page is not opened and only the
		// update toast is shown.
		if (now.after(limit))
			validInstallation = false;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mProgressbar.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Long result) {
		boolean firststart = false;
		if (appStartDelegated)
			mActivity.startActivity(new Intent(mActivity, ProfileEditActivity.class));
		if (!firststart && !appStartDelegated)
		{
			if (validInstallation) { // the installation is valid
				Intent app = new Intent(mActivity, MainpageActivity.class);
				mActivity.startActivity(app);
			} else
				Tools.longToast("Please update to the latest Version.",
						mActivity);
		}
		// Runs whether the main page, the profile editor or nothing was started.
		mActivity.finish(); // finish the starting screen
	}
}
