package deluxe.timetable.tool;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;

/**
 * Puts an ad into a screen's footer in the free version, and pauses and resumes it with the
 * screen.
 */
public class AdManager {

	private AdView adView;

	/**
	 * @return false when there is no ad to resume, so the caller adds one
	 */
	public boolean resumeAd() {
		if (adView == null) {
			return false;
		}
		adView.setVisibility(View.VISIBLE);
		return true;
	}

	public void addAdToView(Activity activity, LinearLayout footer) {
		footer.addView(getAdmobAd(activity));
	}

	public void pauseAd() {
		if (adView != null) {
			adView.setVisibility(View.INVISIBLE);
		}
	}

	public View getAdmobAd(Activity activity) {
		adView = new AdView(activity);
		return adView;
	}
}
