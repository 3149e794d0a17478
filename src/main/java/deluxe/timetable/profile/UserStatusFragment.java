/*
 * Lets the user choose a status with radio buttons, preselecting the stored one. Each new known
 * choice is saved at once through ProfileManager and enables the confirm button. Confirm opens the
 * main page and finishes the host activity.
 */
package deluxe.timetable.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;

import deluxe.timetable.MainpageActivity;

import tobi.tools.timetable.R;

public class UserStatusFragment extends SherlockFragment {
	private Button confirm;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ProfileManager pm = new ProfileManager(this.getSherlockActivity());
		Profile profile = pm.getProfile();
		
		View view = inflater.inflate(R.layout.user_status, container, false);
		confirm = (Button) view.findViewById(R.id.buttonOkay);
		// Preselecting runs before setUpListener, so checking the stored button does not save the
		// profile again; confirm must already be found because preSelectStatus enables it.
		preSelectStatus(profile.getStatus(), view);
		setUpConfirmButton();
		setUpListener(view);

		return view;
	}
	private void setUpConfirmButton(){
		confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent app = new Intent(getSherlockActivity(), MainpageActivity.class);
				startActivity(app);
				// Finishing the host activity keeps it out of the back stack behind the main page.
				getSherlockActivity().finish();
			}
			
		});
	}
	private void preSelectStatus(UserStatus status, View view){
		RadioButton radio = null; 
		switch(status){
		case pupil:
			radio = (RadioButton) view.findViewById(R.id.radioPupil);
			break;	
		case student:
			radio = (RadioButton) view.findViewById(R.id.radioStudent);
			break;			
		case parent:
			radio = (RadioButton) view.findViewById(R.id.radioParent);
			break;			
		case teacher:
			radio = (RadioButton) view.findViewById(R.id.radioTeacher);
			break;			
		// unknown falls through to default, so no button is checked and confirm is not enabled by
		// this method.
		case unknown:
			// don't preselect unknown
		default:
			break;
		}
		if(radio != null){
			radio.setChecked(true);
			confirm.setEnabled(true);
		}
	} 
private void setUpListener(View view){
	RadioGroup rg = (RadioGroup) view.findViewById(R.id.radioGroupStatus);
	rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id that matches no status button, such as -1 when none is checked, maps to
			// unknown and saves nothing.
			int id = group.getCheckedRadioButtonId();
			UserStatus status;
			switch(id){
			case R.id.radioPupil :
				status = UserStatus.pupil;
				break;
			case R.id.radioStudent:
				status = UserStatus.student;
				break;
			case R.id.radioParent:
				status = UserStatus.parent;
				break;
			case R.id.radioTeacher:
				status = UserStatus.teacher;
				break;
			default:
				status = UserStatus.unknown;
				break;
			}
			if(status != UserStatus.unknown){
				// A fresh ProfileManager re-reads the preferences, so the stored name and password
				// are written back unchanged with the new status.
				ProfileManager pm = new ProfileManager(getSherlockActivity());
				Profile profile = pm.getProfile();
				profile.setStatus(status);
				pm.saveProfile(profile);
				confirm.setEnabled(true);
			}
		}
		
	});
}

}
