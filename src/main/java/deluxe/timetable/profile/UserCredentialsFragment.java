/*
 * Shows the stored user name and password in two edit fields when the view is created. The values
 * come from a new ProfileManager's snapshot, and the status text stays hidden until setStatus
 * shows it.
 */
package deluxe.timetable.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import tobi.tools.timetable.R;

public class UserCredentialsFragment extends SherlockFragment {
	private TextView mEmailEdit;
	private TextView mPasswordEdit;
	private TextView mTextViewStatus;
	private Button recoverButton;
	private Profile profile;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The profile is read each time the view is built, so the fields show what the preferences
		// hold at that moment.
		ProfileManager pm = new ProfileManager(this.getSherlockActivity());
		profile = pm.getProfile();

		View view = inflater.inflate(R.layout.user_credentials,
				container, false);
		
		mEmailEdit = (EditText) view.findViewById(R.id.email_edit);
		mEmailEdit.setText(profile.getUsername());
		mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
		mPasswordEdit.setText(profile.getPassword());
		mTextViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
		recoverButton = (Button) view.findViewById(R.id.button_recover);

		return view;
	}
	
	/**
	 * Makes the status line visible and sets its text.
	 */
	private void setStatus(String status){
		mTextViewStatus.setVisibility(View.VISIBLE);
		mTextViewStatus.setText(status);
	}
}
