package deluxe.timetable.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.subject.SubjectOverviewActivity;
import deluxe.timetable.tool.ColorManager;
import deluxe.timetable.tool.Tools;

import java.util.Calendar;

import tobi.tools.timetable.R;

/**
 * A vertical block for one lesson, showing the subject short name, location and teacher. A tap
 * opens the overview of the lesson's subject.
 */
public class LessonView extends LinearLayout
{
	private Lesson mLesson;
	private Context mContext;
	private TextView tvSubject, tvStart, tvEnd, tvLocation, tvLecteurer;
	private ScheduleManager.ScheduleSettings scheduleSettings;
	private LessonManager lessonManager;

	public LessonView(Context context, Lesson lesson, ScheduleManager.ScheduleSettings scheduleSettings)
	{
		super(context);

		mContext = context;
		mLesson = lesson;
		this.scheduleSettings = scheduleSettings;

		lessonManager = new LessonManager(mContext);

		setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT,
			1));

		setOrientation(VERTICAL);
		

		tvSubject = new TextView(mContext);
		tvSubject.setText(mLesson.getSubject().getShortName());

		tvLocation = new TextView(mContext);
		if (mLesson.getLocation() != null)
			tvLocation.setText(mLesson.getLocation().getName());

		tvLecteurer = new TextView(mContext);
		if (mLesson.getTeacher() != null)
			tvLecteurer.setText(mLesson.getTeacher().getName());

		
		// Must run after the three text views exist, since it styles them. It also installs the
		// background that markIfActive changes.
		setColors();
		

		addView(tvSubject);
		addView(tvLocation);
		addView(tvLecteurer);
		

		// setClickListeners stores the lesson id as the view id, which the click handler reads
		// back.
		setClickListeners();
	}

	/**
	 * Highlight the lesson background when it is running right now (alpha=255).
	 */
	private void markIfActive()
	{
		// Half-transparent is the default state. getBackground() needs the drawable set in
		// setColors first.
		getBackground().setAlpha(128);

		if (mLesson.getDayId() == scheduleSettings.today)
		{
			Calendar hd = Calendar.getInstance();
			// Minutes since midnight, the same unit as the lesson times: 9:30 gives 9*60+30 = 570.
			int cntTime = hd.get(Calendar.HOUR_OF_DAY) * 60 + hd.get(Calendar.MINUTE);

			// The bounds are strict, so in the exact start or end minute the lesson is not
			// highlighted.
			if (mLesson.getStartTime() < cntTime && mLesson.getEndTime() > cntTime)
			{
				getBackground().setAlpha(255);
			}
		}
	}

	/**
	 * Set colors of the subjectView
	 */
	private void setColors()
	{
		int blockBGColor = ColorManager.getColor(mLesson.getSubject().getColor(), false);

		setBackgroundDrawable(getRoundedColorDrawable(blockBGColor, 5, 0));

		markIfActive();

		int textColor = ColorManager.getTextColorAccordingToBG(blockBGColor);
		

		tvSubject.setTextColor(textColor);
		tvSubject.setGravity(Gravity.CENTER);

		tvLocation.setTextColor(textColor);
		tvLocation.setGravity(Gravity.CENTER);
		tvLocation.setTextSize(10);

		tvLecteurer.setTextColor(textColor);
		tvLecteurer.setGravity(Gravity.CENTER);
		tvLecteurer.setTextSize(10);
	}

	/**
	 * Set click listeners of the object.
	 */
	private void setClickListeners()
	{
		// The lesson id must fit in an int, because intValue keeps only the low 32 bits.
		setId(mLesson.getId().intValue());

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubjectOverview(v.getId());
			}
		});

		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no click follows it.
				return true;
			}	
		});
	}

	/**
	 * Open subject overview.
	 *
	 * @param lessonID id of the clicked lesson
	 */
	private void showSubjectOverview(int lessonID)
	{
		Tools.longToast(mContext.getString(R.string.long_click_to_edit_lesson), mContext);

		Intent subjectOverview = new Intent(mContext, SubjectOverviewActivity.class);
		// The lesson is fetched again by id to get its subject.
		subjectOverview.putExtra("subject_id", lessonManager.fetch(lessonID).getSubjectId());
		// Needed when mContext is not an Activity.
		subjectOverview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(subjectOverview);
	}

	public static PaintDrawable getRoundedColorDrawable(int color, float radius, int padding)
	{
		PaintDrawable shape = new PaintDrawable(color);
		shape.setCornerRadius(radius);
		shape.setPadding(padding, padding, padding, padding);

		return shape;
	}

	/**
	 * Get the start time of the lesson in milliseconds, shifted back by one hour.
	 *
	 * @return start time in milliseconds
	 */
	public long getStartTime()
	{
		// The value is in minutes, minus 60, then converted to milliseconds. For example, 570
		// gives 510*60*1000 = 30,600,000.
		return (mLesson.getStartTime() - 60) * 60 * 1000;
	}

	/**
	 * Get the end time of the lesson in milliseconds, shifted back by one hour.
	 *
	 * @return end time in milliseconds
	 */
	public long getEndTime()
	{
		return (mLesson.getEndTime() - 60) * 60 * 1000;
	}

	/**
	 * Get the column according to the activated days.
	 *
	 * @param activeDaysLength number of days activated
	 * @return column
	 */
	public int getColumn(int activeDaysLength)
	{
		// With 7 active days, dayId 2 gives (2+5)%7 = column 0. The result is always below
		// activeDaysLength.
		return (mLesson.getDayId() + 5) % activeDaysLength;
	}
}
