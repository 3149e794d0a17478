/*
 * Draws the given view into an ARGB bitmap of the view's size and writes it as a timestamped file
 * into the configured app directory. On success it toasts the file path; on failure it toasts the
 * error message.
 */
package deluxe.timetable.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import deluxe.timetable.TimetableConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves an image of a view into the app's directory, in the format of the preference
 * screenshot_format (PNG or JPEG, PNG by default).
 */
public class Screenshot {

	public void take(Activity activity, View view) {
		String format = PreferenceManager.getDefaultSharedPreferences(activity).getString("screenshot_format", "PNG");
		// valueOf is case-sensitive, so a stored value other than the exact enum names throws
		// IllegalArgumentException. The same text, lower-cased, becomes the file extension.
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.valueOf(format);

		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		File dir = new TimetableConfiguration(activity).getDirectory();
		dir.mkdirs();
		File file = new File(dir, "timetable_" + System.currentTimeMillis() + "." + format.toLowerCase());
		try {
			FileOutputStream out = new FileOutputStream(file);
			// 90 is the JPEG quality; PNG is lossless and ignores it.
			bitmap.compress(compressFormat, 90, out);
			out.close();
			Tools.longToast(file.getAbsolutePath(), activity);
		} catch (IOException e) {
			Log.e("Screenshot", "could not save " + file, e);
			Tools.longToast(e.getMessage(), activity);
		}
	}
}
