package deluxe.timetable.profile;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import tobi.tools.timetable.R;

/**
 * The profile: who the user is (UserStatusFragment, whose confirm button opens the main page) and
 * the stored credentials (UserCredentialsFragment).
 */
public class ProfileEditActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit);
	}
}
