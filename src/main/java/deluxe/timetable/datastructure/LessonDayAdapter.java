package deluxe.timetable.datastructure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.entity.subject.SubjectOverviewActivity;
import deluxe.timetable.tool.ColorManager;
import deluxe.timetable.tool.Tools;

import java.util.ArrayList;

import tobi.tools.timetable.R;

/**
 * Array adapter that displays lessons in a listview.
 * 
 */
public class LessonDayAdapter extends ArrayAdapter<Lesson> {

	private ArrayList<Lesson> mLessons;
	private Activity mActivity;

	private static final int BREAKLENTH_BIGGER = 5;

	public LessonDayAdapter(Activity activity, int textViewResourceId,
			ArrayList<Lesson> lessons) {
		super(activity, textViewResourceId);
		mActivity = activity;
		mLessons = lessons;
	}

	@Override
	public boolean isEnabled(int position) {
		boolean enabled = false;
		// Only even rows (lessons) are enabled, so dividers cannot be selected or clicked.
		if (position % 2 == 0)
			enabled = true;
		return enabled;
	}

	@Override
	public final int getCount() {
		// Lessons and break dividers alternate: n lessons give 2n-1 rows. For 3 lessons there are
		// 5 rows, with lessons at 0, 2, 4 and dividers at 1, 3. No lessons give no rows.
		return Math.max(mLessons.size() * 2 - 1, 0);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View lessonView = convertView;
		// A divider gets a new view every time and never reuses convertView.
		if (position == getCount() || position % 2 == 1) // create divider view
															// for breaks
			lessonView = getDivider(position);
		else
			lessonView = createLessonView((position + 1) / 2, lessonView);
		return lessonView;
	}

	/**
	 * Creates an lesson item view.
	 * 
	 * @param position
	 *            - the index of the lesson.
	 * @param lessonView
	 *            - if null or not reusable - a new view will be inflated and
	 *            returned - otherwise the lessonView will be reused and
	 *            changed.
	 * @return a newly inflated or the reused lessonView.
	 */
	private View createLessonView(int position, View lessonView) {

		Lesson lesson = mLessons.get(position);

		ViewHolder holder;

		// A recycled view with no holder tag is a divider, so a lesson layout is inflated instead.
		if (lessonView == null
				|| ((ViewHolder) lessonView.getTag()) == null) {
			// inflate
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			lessonView = inflater.inflate(R.layout.blockitem, null);
			holder = new ViewHolder();
			holder.header = (TextView) lessonView
					.findViewById(R.id.list_firstline);
			holder.abWeek = (TextView) lessonView
					.findViewById(R.id.abInfo);
			holder.body = (TextView) lessonView
					.findViewById(R.id.list_secondline);
			
			holder.footer = (TextView) lessonView
					.findViewById(R.id.list_thirdline);
			lessonView.setTag(holder);
		} else {
			// reuse
			holder = (ViewHolder) lessonView.getTag();
		}

		int trueColor = ColorManager.getColor(lesson.getSubject().getColor(),
				false);
		lessonView.setBackgroundColor(trueColor);
		int color = ColorManager.getTextColorAccordingToBG(trueColor);
		holder.header.setTextColor(color);
		String dayname = Tools.getWeekdayName(mActivity, lesson.getDayId());
		holder.header.setText(dayname + ": " + lesson.getStartTimeString()
				+ " - " + lesson.getEndTimeString());
		
		int week = lesson.getWeekId(); 
		switch (week){ // 0 == A+B, 1 == A, 2 == B
			case 0:
				holder.abWeek.setText("A+B");
				break;
			case 1: 
				holder.abWeek.setText("A");
				break;
			case 2:
				holder.abWeek.setText("B");
				break;
		}
		
		holder.body.setText(lesson.getSubject().getName());
		holder.body.setTextColor(color);
		StringBuilder footerText = new StringBuilder();
		Location location = lesson.getLocation();
		// Location and teacher appear through their toString. The ", " goes in only when both are
		// present.
		if (location != null && location.getName().length() > 0)
			footerText.append(location);

		Teacher teacher = lesson.getTeacher();
		if (teacher != null && teacher.getName().length() > 0) {
			if (location != null && location.getName().length() > 0)
				footerText.append(", ");
			footerText.append(teacher);
		}
		holder.footer.setText(footerText);
		holder.footer.setTextColor(color);
		lessonView.setTag(holder);
		setClickListeners(lessonView, lesson);
		return lessonView;
	}

	/*
	 * returns the lesson's id
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Divider rows report id -1. Lesson rows report the lesson's database id.
		return position % 2 == 0 ? mLessons.get((position + 1) / 2).getId()
				: -1;
	}

	/**
	 * Sets listeners to the lessonview.
	 * 
	 * @param parent
	 *            the adapter item.
	 * @param lesson
	 *            the lesson of the item.
	 */
	private void setClickListeners(View parent, Lesson lesson) {
		// The subject id is captured at bind time and passed to the overview as "subject_id".
		final long subjectId = lesson.getSubjectId();
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent infoIntent = new Intent(mActivity,
						SubjectOverviewActivity.class);
				infoIntent.putExtra("subject_id", subjectId);
				mActivity.startActivity(infoIntent);
			}
		});
		// not consumed -> continue propagation if longClicked
		parent.setLongClickable(true);
	}

	/**
	 * Creates a divider between two lessons.
	 * 
	 * @param position
	 *            - the adapter position.
	 * @return a divider view.
	 */
	private View getDivider(int position) {
		TextView divider = new TextView(mActivity);

		Log.d("asdsf", "position: " + position + "   length: " + mLessons.size());
		int breakDuration = 0;
		// Odd row p sits between lessons p/2 and (p+1)/2; p=3 means lessons 1 and 2. The break is
		// next start minus previous end, in minutes.
		if (position > 0 && position <= (mLessons.size() - 1) * 2) {
			Lesson lPrev = mLessons.get(position / 2);
			Lesson lnext = mLessons.get((position + 1) / 2);
			breakDuration = lnext.getStartTime() - lPrev.getEndTime();
			if (breakDuration > 0) {

				if (breakDuration < 60) {
					divider.setText(breakDuration + " "
							+ mActivity.getString(R.string.minutes_break));

					// Padding grows with the break: up to 5 min gives 5, 6 to 59 gives 10, exactly
					// 60 gives 15, longer gives 20.
					if (breakDuration > BREAKLENTH_BIGGER) {
						divider.setPadding(0, 10, 0, 10);
					} else {
						divider.setPadding(0, 5, 0, 5);
					}
				} else if (breakDuration == 60) {
					divider.setText(mActivity
							.getString(R.string.one_hour_break));
					divider.setPadding(0, 15, 0, 15);
				} else {
					// Longer breaks are split into hours and minutes: 135 gives 2 and 15.
					String duration = mActivity
							.getString(R.string.h_m_break,
									(breakDuration / 60),
									(breakDuration % 60));
					divider.setText(duration);
					divider.setPadding(0, 20, 0, 20);
				}
				divider.setTextColor(mActivity.getResources().getColor(
						R.color.basecolor_text_color));
				divider.setBackgroundColor(Color.WHITE);
				divider.setGravity(Gravity.CENTER);
			} else {
				// Overlapping or back-to-back lessons get a hidden, zero-height divider.
				divider.setVisibility(View.GONE);
				divider.setHeight(0);
			}
		} else
			divider.setText("---");
		return divider;
	}

	/**
	 * Provides the listview item layout.
	 * 
	 * 
	 */
	class ViewHolder {
		private TextView header;
		private TextView abWeek;
		private TextView body;		
		private TextView footer;
	}
}
