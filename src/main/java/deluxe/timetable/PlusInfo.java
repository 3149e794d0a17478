/*
 * Shows the upgrade page and, when its button is tapped, starts the plus intent taken from the
 * settings.
 */
package deluxe.timetable;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import deluxe.timetable.activities.BaseActivity;
import deluxe.timetable.tool.Tools;

import tobi.tools.timetable.R;

public class PlusInfo extends BaseActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.plusview);
		super.onCreate(savedInstanceState);

		Button gotoApp = (Button) findViewById(R.id.buttonGotoPlus);
		gotoApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					startActivity(getSettings().getPlusIntent());
				} catch (ActivityNotFoundException e) {
					Tools.longToast("seems as if you got no valid marked on your phone?",
							getApplicationContext());
				}
			}
		});
	}
}
