/*
 * Builds "did you know" dialogs from a fixed set of hint strings and picks one at random that the
 * stored configuration has not marked as shown. getHint rebuilds the hint list on each call and
 * draws up to five random entries. It passes the first unshown one to createAppHint, whose
 * negative button stores the hint's key so later draws skip it.
 */
package deluxe.timetable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Random;

import tobi.tools.timetable.R;

public class HintManager {
	private Context mContext;
	/**
	 * Holds the plus-version flag and records which hint keys were dismissed for good.
	 */
	private TimetableConfiguration ttc;
	public static String APPHINT_LESSON_EDIT="apphint_lessson_edit";

	ArrayList<Hint> hints;

	public HintManager(Context context) {
		this.mContext = context;
		ttc = new TimetableConfiguration(mContext);
	}

	private void initializeHints(){
		hints = new ArrayList<Hint>();
		hints.add(new Hint(R.string.hint_timetable_screenshot, "hint_screenshot"));
		hints.add(new Hint(R.string.hint_translation, "hint_translation"));
		hints.add(new Hint(R.string.hint_bug, "hint_bug"));
		hints.add(new Hint(R.string.hint_improvement, "hint_improvement"));
		hints.add(new Hint(R.string.hint_menu, "hint_menu_on_mainpage"));
		hints.add(new Hint(R.string.hint_export_data, "hint_export_data"));
		hints.add(new Hint(R.string.hint_select_timetable, "hint_timtable_select"));
		// Only plus installs get the thank-you hint, so the list holds seven or eight entries.
		if(ttc.isPlusVersion())
			hints.add(new Hint(R.string.hint_thanks_for_purchasing, "hint_thx_for_purchasing"));

	}

	/**
	 * Get a Hint about the application.
	 * Returns null when no hint that wasn't shown before was found within a few tries.
	 *
	 * @return hint
	 */
	public AlertDialog getHint() {
		// The list is rebuilt on every call, so the plus check is made again each time.
		initializeHints();
		Hint hint;
		Random r = new Random();
		int trials = 0;

		// try to find a hint that wasn't displayed before.
		do {
			// Draws with replacement, so the same hint can come up more than once. Example: if
			// draws one to five all hit shown hints, the sixth draw raises trials to 6 and returns
			// null before that hint is checked.
			hint = hints.get(r.nextInt(hints.size()));
			if (++trials > 5)
				return null;
		} while (ttc.wasHintShown(hint.messageID));

		return createAppHint(hint.message, hint.messageID);

	}

	public AlertDialog createAppHint(String m, final String messageID) {

		// Message-Box shows the hint
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setMessage(m)
				.setTitle(R.string.did_you_know_)
				.setPositiveButton(R.string.okay,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNegativeButton(R.string.don_t_show_again,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the key is persisted; the dialog closes through the
								// builder's default button handling.
								ttc.setHintAsShown(messageID);

							}
						});

		return builder.create();
	}

	/**
	 * Inner rather than static, so the constructor can resolve the string resource through the
	 * outer mContext.
	 */
	private class Hint {
		String message;
		String messageID;

		public Hint(int message, String messageID) {
			this.message = mContext.getString(message);
			this.messageID = messageID;
		}
	}

}
