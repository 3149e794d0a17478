/*
 * Draws a vertical time ruler with one band per hour from mStartHour up to but not including
 * mEndHour, each band having a divider line and its hour label right-aligned in a header column.
 * The constructor reads styled attributes over the field defaults and scales the hour height by
 * the configured default lesson length. onMeasure, onDraw and getTimeVerticalOffset all share that
 * scaled pixels-per-hour value.
 */
package deluxe.timetable.schedule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import deluxe.timetable.TimetableConfiguration;

import tobi.tools.timetable.R;

public class TimeRulerView extends View {

	private int mHeaderWidth = 70;

	private int mHourHeight = 90;

	private boolean mHorizontalDivider = true;

	private int mLabelTextSize = 20;

	private int mLabelPaddingLeft = 8;

	private int mLabelColor = Color.BLACK;

	private int mDividerColor = Color.LTGRAY;

	private int mStartHour = 0;
	private int mEndHour = 23;

	// Derived.
	private Paint mDividerPaint = new Paint();
	private Paint mLabelPaint = new Paint();


	public TimeRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// This ratio makes one default-length lesson take the styled hour height. With a 45-minute
		// default, 60/45 ≈ 1.333, so an hour of 90 px becomes 120 px after the truncating cast
		// below.
		float timefactor = 60f / new TimetableConfiguration(context).getDefaultLessonLength();

		// Read styled attributes.
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.TimeRulerView, defStyle, 0);
		// A missing attribute keeps the field's default.
		mHeaderWidth = a.getDimensionPixelSize(R.styleable.TimeRulerView_headerWidth, mHeaderWidth);
		mHourHeight = (int) (a.getDimensionPixelSize(R.styleable.TimeRulerView_hourHeight, mHourHeight) * timefactor);
		mLabelTextSize = a.getDimensionPixelSize(R.styleable.TimeRulerView_labelTextSize, mLabelTextSize);
		mLabelPaddingLeft = a.getDimensionPixelSize(R.styleable.TimeRulerView_labelPaddingLeft, mLabelPaddingLeft);
		mLabelColor = a.getColor(R.styleable.TimeRulerView_labelColor, mLabelColor);
		mDividerColor = a.getColor(R.styleable.TimeRulerView_dividerColor, mDividerColor);
		mStartHour = a.getInt(R.styleable.TimeRulerView_startHour, mStartHour);
		// The end hour is exclusive: with the defaults 0 and 23 the ruler has 23 bands, and its
		// last label is 22:00.
		mEndHour = a.getInt(R.styleable.TimeRulerView_endHour, mEndHour);

		a.recycle();
	}

	public TimeRulerView(Context context) {
		this(context, null);
	}

	public TimeRulerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Computes the vertical offset for the beginning of the hour corresponding
	 * to the given time, to be used for scrolling to a given time on the grid.
	 */
	public int getTimeVerticalOffset(long timeMillis) {
		Time time = new Time();
		time.set(timeMillis);
		// Counts minutes since the start hour and scales them by the pixels per hour, multiplying
		// before dividing to keep sub-hour precision. Example: 9:30 with start 0 and hourHeight
		// 120 gives 570 minutes, and 120 × 570 / 60 = 1140 px. Times before mStartHour give a
		// negative offset.
		int minutes = (time.hour - mStartHour) * 60 + time.minute;
		return mHourHeight * minutes / 60;
	}

	/**
	 * Measures the dimension of the ruler view.
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int numHours = mEndHour - mStartHour;
		int desiredWidth = mHeaderWidth;
		// Asks for the header width and one scaled hour per band; resolveSize lets an exact or
		// at-most parent constraint override these.
		int desiredHeight = mHourHeight * numHours;

		int width = resolveSize(desiredWidth, widthMeasureSpec);
		int height = resolveSize(desiredHeight, heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int hourHeight = mHourHeight;

		// Paints.
		Paint dividerPaint = mDividerPaint;
		dividerPaint.setColor(mDividerColor);
		dividerPaint.setStyle(Paint.Style.FILL);

		Paint labelPaint = mLabelPaint;
		labelPaint.setColor(mLabelColor);
		labelPaint.setTextSize(mLabelTextSize);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setAntiAlias(true);

		// Derived attributes.
		Paint.FontMetricsInt fm = labelPaint.getFontMetricsInt();
		// Ascent is negative above the baseline, so its absolute value is the text height. The
		// baseline sits that far plus mLabelPaddingLeft below each divider, so the padding also
		// acts as top spacing.
		int labelHeight = Math.abs(fm.ascent);
		int labelOffset = labelHeight + mLabelPaddingLeft;
		int numHours = mEndHour - mStartHour ;

		int right = getRight();

		for (int i = 0; i < numHours; i++) {
			final int dividerY0 = hourHeight * i;
			final int dividerY1 = hourHeight * (i + 1);

			canvas.drawLine(0, dividerY0, right, dividerY0, dividerPaint);
			// Filling the header column in the divider colour hides the line there, so dividers
			// show only to the right of the header.
			canvas.drawRect(0, dividerY0, mHeaderWidth, dividerY1, dividerPaint);

			final int hour = mStartHour + i;
			String label;
			boolean twentyFourHourMode = true;
			if (twentyFourHourMode) {
				// Labels use this unpadded 24-hour form, e.g. hour 9 gives "9:00".
				label = hour + ":00";
			} else {
				if (hour == 0) {
					label = "12am";
				} else if (hour <= 11) {
					label = hour + "am";
				} else if (hour == 12) {
					label = "12pm";
				} else {
					label = (hour - 12) + "pm";
				}
			}

			float labelWidth = labelPaint.measureText(label);

			canvas.drawText(label, 0, label.length(), mHeaderWidth - labelWidth
					- mLabelPaddingLeft, dividerY0 + labelOffset, labelPaint);
		}
	}

	public int getHeaderWidth() {
		return mHeaderWidth;
	}

}
