/*
 * Custom ViewGroup for the weekly grid. It needs its TimeRulerView child from the layout XML,
 * because both onMeasure and onLayout use it. Measuring sizes every block exactly: a column's
 * width by the height between the ruler offsets of its start and end time. Layout then places the
 * ruler across the full width and each block at its column's x and its start time's y. Children
 * that are not LessonView and not the ruler are neither measured nor placed.
 */
package deluxe.timetable.include.iosched;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import deluxe.timetable.schedule.LessonView;
import deluxe.timetable.schedule.TimeRulerView;

import tobi.tools.timetable.R;

/**
 * Lays out LessonView blocks beside its TimeRulerView child (id blocks_ruler): seven day columns,
 * Monday first (LessonView.getColumn), from the ruler's header on; top and bottom of a block come
 * from the ruler's offset of its start and end time.
 */
public class BlocksLayout extends ViewGroup {

	/**
	 * Divisor for the column width and the range handed to LessonView.getColumn.
	 */
	private static final int COLUMNS = 7;

	private TimeRulerView mRuler;

	public BlocksLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If the layout lacks blocks_ruler, mRuler stays null and the first measure pass throws.
		mRuler = (TimeRulerView) findViewById(R.id.blocks_ruler);
	}

	public void addBlock(LessonView block) {
		addView(block);
	}

	public void removeAllBlocks() {
		removeAllViews();
		// removeAllViews also drops the ruler, so it is added again to keep the grid drawable.
		addView(mRuler);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mRuler.measure(widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(mRuler.getMeasuredWidth(), widthMeasureSpec);
		// Integer division. With width 800 and header 100, each column is 700 / 7 = 100 px; with
		// width 805 the leftover 5 px stay unused at the right.
		int columnWidth = (width - mRuler.getHeaderWidth()) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof LessonView) {
				LessonView block = (LessonView) child;
				// Ruler offsets of 120 and 240 px give a block 120 px tall. An end time not after
				// the start gives zero or a negative height.
				int height = mRuler.getTimeVerticalOffset(block.getEndTime())
						- mRuler.getTimeVerticalOffset(block.getStartTime());
				block.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
		// The ruler's measured height decides the layout's height, so blocks are expected to fall
		// inside the ruler's time range.
		setMeasuredDimension(width, resolveSize(mRuler.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The ruler spans the whole width, header included, and starts at the top-left.
		mRuler.layout(0, 0, r - l, mRuler.getMeasuredHeight());
		int columnWidth = (r - l - mRuler.getHeaderWidth()) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof LessonView) {
				LessonView block = (LessonView) child;
				// The column offset is added after the header. For example, column 2 with header
				// 100 and column width 100 starts at x = 300.
				int left = mRuler.getHeaderWidth() + block.getColumn(COLUMNS) * columnWidth;
				int top = mRuler.getTimeVerticalOffset(block.getStartTime());
				block.layout(left, top, left + block.getMeasuredWidth(), top + block.getMeasuredHeight());
			}
		}
	}
}
