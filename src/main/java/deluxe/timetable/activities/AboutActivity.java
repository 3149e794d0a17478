package deluxe.timetable.activities;

import android.app.Activity;
import android.os.Bundle;

import com.mobfox.R;

/**
 * Fixed screen; onCreate is final, so subclasses cannot change it.
 */
public class AboutActivity extends Activity {

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.string.hello);
	}

}
