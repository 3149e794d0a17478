/*
 * Builds the intent from system properties and runs the activity through setup. It then polls the
 * main looper in 100 ms steps until the activity finishes, starts another, or 50 rounds pass. Next
 * it draws the decor view into a bitmap, laying it out at 480x800 first if it has no size. Finally
 * it prints the latest dialog title, the toast text and the next started activity.
 */
package deluxe.timetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: Robolectric plays the phone. It starts the manifest's launcher
 * activity (or -Dactivity=class with -Dextras=key=value,...), lets the main looper and the
 * background tasks run, saves a PNG of the window to target/screen.png and tells what the screen
 * shows and which activity comes next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		// Values made only of digits, with an optional minus, go in as int extras and anything
		// else as strings: week=2,name=A gives int 2 and string "A". Pairs without '=' are
		// skipped, so the empty default adds nothing. Digits beyond int range make parseInt throw.
		for (String extra : System.getProperty("extras", "").split(",")) {
			// The limit of 2 keeps later '=' signs in the value: a=b=c gives key a and value
			// "b=c".
			String[] pair = extra.split("=", 2);
			if (pair.length == 2) {
				if (pair[1].matches("-?\\d+")) {
					intent.putExtra(pair[0], Integer.parseInt(pair[1]));
				} else {
					intent.putExtra(pair[0], pair[1]);
				}
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("started " + type.getName());

		// the looper and the background tasks run until the screen has gone on, or for 5 seconds
		for (int i = 0; i < 50 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		// One more idle runs whatever the background tasks posted during the last sleep.
		ShadowLooper.idleMainLooper();

		View window = activity.getWindow().getDecorView();
		// Width 0 means no layout pass has run. A fixed 480x800 pass gives the bitmap a size,
		// since createBitmap rejects 0.
		if (window.getWidth() == 0) {
			window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			window.layout(0, 0, 480, 800);
		}
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		File png = new File("target/screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// getNextStartedActivity removes the intent from the queue, unlike peekNextStartedActivity
		// in the loop above.
		Intent next = shadowOf(activity).getNextStartedActivity();
		// An intent without a component, such as an implicit view intent, is printed whole.
		System.out.println("next: " + (next == null ? "none" : next.getComponent() == null ? next.toString()
				: next.getComponent().getClassName()) + (activity.isFinishing() ? ", this screen finished" : ""));
	}
}
