/*
 * Keeps the user's name, password and status in the default shared preferences. The constructor
 * reads all three into a Profile snapshot, and getProfile returns that snapshot. saveProfile
 * writes a profile back and replaces the snapshot.
 */
package deluxe.timetable.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ProfileManager {
	
    private static final String USER_NAME="user.name";
    private static final String USER_PASSWORD="user.password";
    private static final String USER_STATUS="user.status.name";
	
	private Context mContext;
	private SharedPreferences mPreferences;

	private Profile mProfile;

	public ProfileManager(Context context) {
		mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		loadProfile();
	}
	
	private void loadProfile() {
		mProfile = new Profile();
		mProfile.setUsername(getUsername());
		mProfile.setPassword(getUserPassword());
		mProfile.setStatus(getUserStatus());
	}
	
	private String getUsername() {
		return mPreferences.getString(USER_NAME, "");
	}
	
	private String getUserPassword() {
		return mPreferences.getString(USER_PASSWORD, "");
	}
	
	private UserStatus getUserStatus() {
		String unknownStatus = UserStatus.unknown.toString();
		// A missing key yields the unknown constant's string, which valueOf parses back to
		// unknown.
		String status = mPreferences.getString(USER_STATUS, unknownStatus);
		Log.d("toString", UserStatus.unknown.toString());
		Log.d("getName", UserStatus.unknown.name());
		UserStatus userStatus;
		
		// Status is stored by enum name, so "teacher" reads back as teacher, while a stored value
		// such as "Teacher" throws and falls back to unknown.
		try {
			userStatus = UserStatus.valueOf(status);
		} catch (IllegalArgumentException e) {
			userStatus = UserStatus.unknown;
		}
		return userStatus;
	}

	public Profile getProfile() {
		return mProfile;
	}

	public void saveProfile(Profile profile) {
		mProfile = profile;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(USER_NAME, profile.getUsername());
		editor.putString(USER_PASSWORD, profile.getPassword());
		// getStatus must not be null here, or name() throws; commit writes the values
		// synchronously.
		editor.putString(USER_STATUS, profile.getStatus().name());
		editor.commit();
		
	}
}
