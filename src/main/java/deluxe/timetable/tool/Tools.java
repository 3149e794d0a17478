package deluxe.timetable.tool;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tobi.tools.timetable.R;

/**
 * Static helpers shared by the whole app: toasts, time and weekday texts, the A/B week.
 */
public class Tools {

	/**
	 * The week to show now: 0 (every week) when A/B weeks are off, else 1 (A) or 2 (B) from the
	 * parity of the calendar week; aIsEven tells whether even weeks are A.
	 */
	public static int getWeekToLoad(boolean abEnabled, boolean aIsEven) {
		if (!abEnabled) {
			return 0;
		}
		boolean even = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) % 2 == 0;
		return even == aIsEven ? 1 : 2;
	}

	public static void toastActiveWeek(Context context, int week) {
		longToast(context.getString(R.string.week) + (week == 1 ? " A" : " B"), context);
	}

	/**
	 * @param day a Calendar.DAY_OF_WEEK value
	 * @return the full weekday name in the device language
	 */
	public static String getWeekdayName(Context context, int day) {
		return DateFormatSymbols.getInstance().getWeekdays()[day];
	}

	/**
	 * @param minutes minutes after midnight
	 * @return the time as 8:05
	 */
	public static String createTimeString(int minutes) {
		return minutes / 60 + ":" + pad(minutes % 60);
	}

	public static String pad(int c) {
		return c < 10 ? "0" + c : String.valueOf(c);
	}

	public static void longToast(String text, Context context) {
		toast(text, context, Toast.LENGTH_LONG);
	}

	public static void shortToast(String text, Context context) {
		toast(text, context, Toast.LENGTH_SHORT);
	}

	/** Callers on a background thread get their toast posted to the main thread. */
	private static void toast(final String text, final Context context, final int length) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, length).show();
			}
		});
	}

	public static Notification createAppNotification(CharSequence tickerText) {
		return new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
	}

	/**
	 * Reads a date in the text form the old database's exams were shown with (Date.toString()).
	 * 
	 * @throws IllegalArgumentException if the text is no such date
	 */
	public static Date convertDatestringToDate(String dateString) {
		try {
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(dateString);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		} catch (NullPointerException e) {
			throw new IllegalArgumentException("no date");
		}
	}
}
