package deluxe.timetable.tool;

import android.graphics.Color;

/**
 * Turns stored subject colours into drawable ones and picks text colours for them.
 */
public class ColorManager {

	/**
	 * @param color the stored colour: an ARGB value, or a hue of 0..360 as the old database kept
	 *            it; null gives grey
	 * @param withAlpha false makes the result opaque
	 */
	public static int getColor(Integer color, boolean withAlpha) {
		if (color == null) {
			return Color.LTGRAY;
		}
		int c = color;
		if (c >= 0 && c <= 360) {
			c = Color.HSVToColor(new float[] { c, 0.5f, 0.9f });
		}
		return withAlpha ? c : c | 0xFF000000;
	}

	/**
	 * @return black on light backgrounds, white on dark ones
	 */
	public static int getTextColorAccordingToBG(int bg) {
		int brightness = (Color.red(bg) * 299 + Color.green(bg) * 587 + Color.blue(bg) * 114) / 1000;
		return brightness > 128 ? Color.BLACK : Color.WHITE;
	}
}
