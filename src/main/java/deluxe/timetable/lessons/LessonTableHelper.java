/*
 * Builds the views of a weekly timetable grid: a time column and one vertical column per weekday,
 * where every lesson, gap and hour block is sized in proportion to its length in minutes. The
 * constructor reads the first lesson start and last lesson end once, and the time column and day
 * columns are laid out against that shared range. reloadSettings must run before building, because
 * it sets the display flags and the timefactor height multiplier. getDay sets thisIsToday, which
 * createLessonView reads to mark the lesson running now. Long clicks use the QuickAction given
 * through setQuickAction, and short clicks open the subject overview.
 */
package deluxe.timetable.lessons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.subject.SubjectOverviewActivity;
import deluxe.timetable.quickaction.QuickAction;
import deluxe.timetable.tool.ColorManager;
import deluxe.timetable.tool.Tools;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

import tobi.tools.timetable.R;

public class LessonTableHelper {
	private static String LOGTAG = "LessonTableHelper";
	private static final int ONE_HOUR_IN_MINUTES = 60;
	/**
	 * Multiplier from minutes to dp of height, so a 60 minute block with 1.5 is 90 dp;
	 * reloadSettings replaces it from preferences.
	 */
	private float timefactor = 1.5f;
	
    /**
     * Shared templates: each view gets its own copy through the MarginLayoutParams constructor, so
     * changing height or gravity on one view never changes the template.
     */
    private LinearLayout.LayoutParams weightParamFill = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
    private LinearLayout.LayoutParams weightParamWrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

	/**
	 * Set by getDay for the column being built and read by createLessonView, so it only holds
	 * while that day's lessons are being created.
	 */
	boolean thisIsToday = false;

	// Getkey Preferences
	private boolean showBreaks;
	private boolean showLessonBegin;
	private boolean showLessonRoom;
	private boolean showLessonEnd;
	private boolean pref_use_short_names;
	private boolean firstColumnEnabled;
	private boolean fitToScreen;
	public boolean settings_a_is_even;
	
	/**
	 * Captured once in the constructor, so "today" and "now" are the moment this helper was made;
	 * LessonTablePlus makes a new helper on each resume.
	 */
	Calendar calendar;

	private Context context;
	private TimetableConfiguration settings;
	private LessonManager lessonManager;

	/**
	 * Minutes since midnight, the same unit as lesson start and end times; both bounds define the
	 * rows of the time column and the offset of each day's first gap.
	 */
	private int dayStartTime;
	private int dayEndTime;
	
	private QuickAction quickaction;

    /**
     * The display flags set here are only defaults and reloadSettings overrides them from
     * preferences.
     */
    public LessonTableHelper(Context c){
    	calendar = Calendar.getInstance();
    	this.showLessonBegin = true;
    	this.showLessonRoom = false;
    	this.showLessonEnd = true;
    	
    	context = c;
    	settings = new TimetableConfiguration(c);
		Log.d(LOGTAG, "creating lesson manger");
    	lessonManager = new LessonManager(c);
		Log.d(LOGTAG, "getting begintime");    	
		dayStartTime = lessonManager.getStartTimeOfFirstLesson();
    	dayEndTime = lessonManager.getEndOfLastLesson();
		Log.d(LOGTAG, "onCreate() finished");
    }
    
	/**
	 * creates a title for the timetable column
	 */
	private TextView getLessonTableColumnTitle(int dayID) {
		String dayName;
		Log.d(LOGTAG, "creating title");

		TextView tableTitle = new TextView(context);

		// A negative id marks the header of the time column instead of a weekday.
		if(dayID<0){
			tableTitle.setPadding(0, 5, 0, 10);
			tableTitle.setText(context.getString(R.string.time));
		}
		else{
			if(isShortNamesEnabled()){
				// The short weekday array is indexed by Calendar day constants, 1 for Sunday to 7
				// for Saturday, so dayID can be used as the index directly.
				dayName = new DateFormatSymbols().getShortWeekdays()[dayID];
			}
			else{
				dayName = Tools.getWeekdayName(context, dayID);
			}
			tableTitle.setPadding(5, 5, 5, 10);
			tableTitle.setText(dayName);
		}

		// Copied so that setting gravity below leaves the shared template untouched.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) weightParamWrap);

		params.gravity = Gravity.CENTER;
		tableTitle.setLayoutParams(params);
		tableTitle.setLines(1);
		tableTitle.setTextAppearance(context, R.style.headline_item);
		return tableTitle;
	}

	/**
	 * creates the time column (left end)
	 */
	public final View getTimeColumn() {
		LinearLayout ll = new LinearLayout(context.getApplicationContext());

		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(1, 0, 1, 0);
		ll.setLayoutParams(weightParamWrap);
		View timeView;

		ll.addView(getLessonTableColumnTitle(-1));
		// Length of the first, partial block up to the next full hour: a start of 7:55 (475) gives
		// 60 - 55 = 5 minutes; a start of exactly 8:00 gives a full 60 minute block.
		int timeDiff = ONE_HOUR_IN_MINUTES-(dayStartTime%ONE_HOUR_IN_MINUTES);
		
		ll.addView(createTimeBlock(dayStartTime, timeDiff));
		//using the minutes from user input
		for (int i = dayStartTime+timeDiff; i <= dayEndTime ; i+=ONE_HOUR_IN_MINUTES) {
			timeView = createTimeBlock(i,ONE_HOUR_IN_MINUTES);
			ll.addView(timeView);
		}
		return ll;
	}

	/**
	 * creates one cell of the time column (e.g. 8:00 to 9:00)
	 */
	private View createTimeBlock(int startTime, int length) {
	    Resources r = context.getResources();
	    // Converts the minute count as if it were dp into pixels, so block height scales with
	    // screen density and then with timefactor.
	    float heightInDip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, length, r.getDisplayMetrics());
		
	    TextView time = new TextView(context);
		LinearLayout.LayoutParams params;
		if(isShortNamesEnabled()){
			// Short mode shows only the hour, for example 540 gives "9 ".
			time.setText(startTime / ONE_HOUR_IN_MINUTES+ " ");
			time.setGravity(Gravity.RIGHT);
			params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) weightParamFill);
		}
		else{
			String startString = Tools.createTimeString(startTime);
			time.setText(startString);
			time.setGravity(Gravity.CENTER_HORIZONTAL);
			params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) weightParamWrap);
		}
		// Uses the same formula as lesson and gap heights in getDay, so the rows of the time
		// column line up with the day columns.
		params.height = Math.round(timefactor * heightInDip);
		time.setLayoutParams(params);
		time.setTextAppearance(context, R.style.headline_item);
		time.setLines(1);
		//set gray background
		if ( startTime / ONE_HOUR_IN_MINUTES % 2 == 1 )
			time.setBackgroundColor(Color.parseColor("#dddddd"));
		return time;
	}

	/**
	 * creates one db_column for a day
	 */
	public final LinearLayout getDay(int dayID) {
		LinearLayout layout = new LinearLayout(context.getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setWeightSum(1);
		layout.setPadding(1, 0, 1, 0);
		layout.setLayoutParams(weightParamFill);

		layout.addView(getLessonTableColumnTitle(dayID));

		// Compares against Calendar day constants, which are the ids that LessonTablePlus passes
		// in.
		int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if(dayID == dayOfTheWeek){
			thisIsToday=true;
			
			// If today is ... set gray background
			layout.setBackgroundColor(Color.parseColor("#eeeeee"));
		}else
			thisIsToday = false;
		
		int currentMinutes;
		
		List<Lesson> lessons = lessonManager.getLessonsOfDay(
				settings.getActiveTimetableID(),
				dayID,0,
				settings.getCurrentWeek()
		);
		// Tracks the end of the previous lesson, beginning at the day's global start, so that
		// every column begins at the same vertical offset.
		currentMinutes = dayStartTime;

		if (lessons.size() > 0) {
			for (int i = 0; i < lessons.size(); i++) {
				int start = lessons.get(i).getStartTime();

				Log.d("FOO", "start: "+start +"  end: " + currentMinutes);
				// A lesson starting at or before the previous end gets no spacer and follows
				// directly below it.
				if (start > currentMinutes) {

					TextView pauseView = new TextView(context);
					// Gap height in minutes, for example a first lesson at 8:45 (525) with a day
					// start of 480 gives a 45 minute spacer.
					int pause = start - currentMinutes;


					Resources r = context.getResources();
					float pauseHeightInDip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pause, r.getDisplayMetrics());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) weightParamWrap);
					params.height = Math.round(timefactor * pauseHeightInDip);
					params.gravity = Gravity.CENTER;
					pauseView.setLayoutParams(params);
					// The leading gap before the first lesson is never labelled, and gaps of 3
					// minutes or less get no text but still take up their height.
					if (i > 0 & showBreaks) {
						if (pause > 3)
							pauseView.setText(pause + " Min");
						pauseView.setTextSize(8);
						pauseView.setGravity(Gravity.CENTER);
					}
					layout.addView(pauseView);
				}

				layout.addView(createLessonView(lessons.get(i)));
				
				currentMinutes = lessons.get(i).getEndTime();
			}
		} else {
			TextView tv = new TextView(context);
			layout.addView(tv);
		}
		return layout;
	}
	/**
	 * Builds one lesson block whose height is its duration in minutes times timefactor, colored by
	 * its subject, and wired to click and long-click handlers.
	 */
	private View createLessonView(Lesson lesson) {
		CharSequence subjectName;
		int orientation = context.getResources().getConfiguration().orientation;
		
		// In portrait, the short subject name is used when either fit-width or short names is on;
		// landscape always uses the full name.
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			if(!isLessonSetToFitWidth() && !isShortNamesEnabled()){
				subjectName = lesson.getSubject().getName();
			}
			else{
				subjectName = lesson.getSubject().getShortName();
			}
		}
		else{
			subjectName = lesson.getSubject().getName();
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lesssonView = inflater.inflate(R.layout.lesson, null);

	    Resources r = context.getResources();
	    float heightInDip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lesson.getDuration(), r.getDisplayMetrics());
		Log.d(LOGTAG, lesson.getSubject().getName() + " length: " + lesson.getDuration());
		LinearLayout.LayoutParams params;
		
		// Fit-width blocks take weight 1 and fill the column, while the others wrap their content.
		if(isLessonSetToFitWidth()){
			params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) weightParamFill);
		}else{
			params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) weightParamWrap);
		}
		params.height = Math.round(timefactor * heightInDip);
		
		lesssonView.setLayoutParams(params);

		TextView tvStart = (TextView) lesssonView.findViewById(R.id.ttStarttime);
		
		if(showLessonBegin)
			tvStart.setText(lesson.getStartTimeString());
		else
			tvStart.setVisibility(View.GONE);

		TextView tvSubject = (TextView) lesssonView.findViewById(R.id.ttSubject);
		tvSubject.setText(subjectName);
		// Without fit-width the subject is held to one line so long names do not change the
		// layout.
		if(!isLessonSetToFitWidth())
			tvSubject.setLines(1);
			
		
		TextView tvRoom = (TextView) lesssonView.findViewById(R.id.ttRoom);
		// The room row is only shown when enabled and the lesson has a location with a non-empty
		// name; otherwise it is removed from the layout.
		if(showLessonRoom && lesson.getLocation() != null && lesson.getLocation().getName().length()>0){
			tvRoom.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			tvRoom.setText(lesson.getLocation().getName());
		}
		else
			tvRoom.setVisibility(View.GONE);

		TextView tvEnd = (TextView) lesssonView.findViewById(R.id.ttEndtime);
		if(showLessonEnd)
			tvEnd.setText(lesson.getEndTimeString());
		else
			tvEnd.setVisibility(View.GONE);
		
		
		// Text color is derived from the subject's background so that all four labels stay
		// readable on it.
		int blockBGColor = ColorManager.getColor(lesson.getSubject().getColor(),false);
		int textColor = ColorManager.getTextColorAccordingToBG(blockBGColor);
		tvSubject.setTextColor(textColor);
		tvStart.setTextColor(textColor);
		tvEnd.setTextColor(textColor);
		tvRoom.setTextColor(textColor);
		
		//set background
		lesssonView.setBackgroundDrawable(getRoundedColorDrawable(blockBGColor,5,0));
		// The view id carries the lesson id, which both click listeners read back through
		// v.getId().
		lesssonView.setId(lesson.getId().intValue());
		lesssonView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSubjectOverview(v.getId());
			}
		});

		lesssonView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Uses the QuickAction passed in with setQuickAction, which has to be set before a
				// long click happens.
				quickaction.selectedID=v.getId();
				quickaction.show(v);
				return true;
			}
		});

		//mark the box
		if(thisIsToday){
			Log.d(LOGTAG, "this is today");
			// Current time in minutes since midnight, for example 10:15 gives 615, the same unit
			// as lesson times.
			int now = calendar.get(Calendar.HOUR_OF_DAY) * ONE_HOUR_IN_MINUTES + calendar.get(Calendar.MINUTE);
			Log.d(LOGTAG, "this is today. now: " + now);
			
			//if now, mark
			if(lesson.getStartTime() < now && lesson.getEndTime() > now){

				// Wrapping in a padded layout with a colored background draws a 2 px frame around
				// the running lesson, and the wrapper becomes the view that is returned.
				RelativeLayout rl = new RelativeLayout(context);
				rl.addView(lesssonView);
				
				rl.setPadding(2,2,2,2);
				rl.setBackgroundColor( Color.parseColor("#E32A00")); 
				lesssonView = rl;
		    }
		}
		
		return lesssonView;
	}

	public static PaintDrawable getRoundedColorDrawable(int color,float roundness, int padding){
		PaintDrawable paintDrawable = new PaintDrawable(color);
		paintDrawable.setCornerRadius(roundness);
		paintDrawable.setPadding(padding, padding, padding, padding);
		return paintDrawable;
	}

	/**
	 * Reads all display flags from the default shared preferences; it has to run before any column
	 * is built.
	 */
	void reloadSettings(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		firstColumnEnabled = preferences.getBoolean("showfirstcolumn", true);
		fitToScreen = preferences.getBoolean("fit_timetable_to_screen", true);
		pref_use_short_names = preferences.getBoolean("use_short_names", true);
		settings_a_is_even = preferences.getBoolean("a_is_even", false);
		showLessonBegin = preferences.getBoolean("show_start", true);
		showLessonEnd = preferences.getBoolean("show_end", true);
		showLessonRoom = preferences.getBoolean("show_room", false);
		showBreaks = preferences.getBoolean("show_breaks",false);
		
		// The factor is stored as a string preference, and a value that cannot be parsed falls
		// back to 1.
		try{
			String tf = preferences.getString("settings.timefactor", "1.0");
			timefactor = Float.valueOf(tf);
		}catch (Exception e){
			Log.d(LOGTAG,"EXCEPTION: rounding failed!!!");
			timefactor = 1f;
		}
	}
	
	public final boolean isShortNamesEnabled(){
		return pref_use_short_names;
	}
	
	public final boolean isFirstColumnEnabled(){
		return firstColumnEnabled;
	}
	
	public final boolean isLessonSetToFitWidth(){
		return fitToScreen;
	}

	public void setQuickAction(QuickAction mQuickAction) {
		this.quickaction = mQuickAction;
	}
	
	/**
	 * Shows a hint about long-clicking, then opens the overview of the subject of the clicked
	 * lesson, looked up by its id; NEW_TASK is added because the context here is an application
	 * context.
	 */
	private void showSubjectOverview(int lessonID) {
		Tools.longToast(context.getString(R.string.long_click_to_edit_lesson), context);
		Intent subjectOverview = new Intent(context, SubjectOverviewActivity.class);
		subjectOverview.putExtra("subject_id", lessonManager.fetch(lessonID).getSubjectId());
		subjectOverview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(subjectOverview);
	}
}
