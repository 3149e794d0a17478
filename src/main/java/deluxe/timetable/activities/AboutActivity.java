/*
 * Shows one TextView holding the R.string.hello text as the whole screen, without a layout file.
 */
package deluxe.timetable.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import tobi.tools.timetable.R;

public class AboutActivity extends Activity {

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.hello);
		setContentView(text);
	}

}
