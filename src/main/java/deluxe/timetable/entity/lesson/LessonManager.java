/*
 * Provides data access for timetable lessons on a greenDAO session from the base manager, plus
 * time-based queries for what is on now and what comes next. Times are minutes since midnight and
 * days are Calendar.DAY_OF_WEEK values, so queries compare them directly against the current
 * clock. getNextLessonsForDay is the shared query behind getNextLesson and getUpcomingLessons, and
 * both move on to later days when a day has nothing left. Week filtering reads the current A/B
 * week from the configuration, and lessons stored with WEEKALL match every week.
 */
package deluxe.timetable.entity.lesson;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.LessonDao;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.LocationDao;
import deluxe.timetable.database.SubjectDao;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.TeacherDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;

import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tobi.tools.timetable.R;

public class LessonManager extends DatabaseManager {

	TimetableConfiguration settings;
	/**
	 * Used only to resolve string resources for the upcoming-lessons text.
	 */
	private Context context;

	public LessonManager(Context context) {
		super(context);
		settings = new TimetableConfiguration(context);
		this.context = context;
	}

	LessonDao getDao() {
		return super.getSession().getLessonDao();
	}

	/**
	 * A missing global id is filled in before insertOrReplace, so a new lesson gets one and an
	 * existing one keeps its own; returns the row id.
	 */
	public long save(Lesson lesson) {
		if (lesson.getGlobalId() == null) {
			lesson.setGlobalId(super.getCreateGlobalId());
		}
		return getDao().insertOrReplace(lesson);
	}

	@Override
	public Lesson fetch(long id) {
		return getDao().load(id);
	}

	@Override
	public void delete(long id) {
		getDao().deleteByKey(id);
	}

	public List<Lesson> fetchAll() {
		return getDao().loadAll();
	}

	/**
	 * Week ids stored on a lesson; WEEKALL passed as a week to the queries below also means no
	 * week filter.
	 */
	public final static int WEEKALL = 0;
	public final static int WEEKA = 1;
	public final static int WEEKB = 2;

	/**
	 * Finds lessons running right now: start at or before now and end at or after, so at 10:00
	 * (now = 600) a lesson ending at 600 still counts. With A/B weeks active, lessons of the
	 * current week and of all weeks both qualify.
	 */
	public final ArrayList<Lesson> getCurrentLessons(long timetableID) {

		int week = settings.getCurrentWeek();

		Calendar nowCal = Calendar.getInstance();

		int day = nowCal.get(Calendar.DAY_OF_WEEK);
		int now = nowCal.get(Calendar.HOUR_OF_DAY) * 60 + nowCal.get(Calendar.MINUTE);

		QueryBuilder<Lesson> query = getDao().queryBuilder().where(
				LessonDao.Properties.TimetableId.eq(timetableID), LessonDao.Properties.DayId.eq(day),
				LessonDao.Properties.EndTime.ge(now), LessonDao.Properties.StartTime.le(now));

		if (week != WEEKALL) {
			query.whereOr(LessonDao.Properties.WeekId.eq(week), LessonDao.Properties.WeekId.eq(WEEKALL));
		}

		query.orderAsc(LessonDao.Properties.StartTime);

		return new ArrayList<Lesson>(query.list());
	}

	/**
	 * Searches the given day and the next two, wrapping Saturday to Sunday, and returns the first
	 * lesson found or null. Only the first day uses the given time; later days reset it to 0 so
	 * their earliest lesson counts.
	 */
	public Lesson getNextLesson(long timetableID, int day, int time) {

		Lesson lesson = null;

		// look today, then the following days
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, day);

		for (int i = 0; i < 3; i++) {

			List<Lesson> next = getNextLessonsForDay(timetableID, settings.getCurrentWeek(),
					cal.get(Calendar.DAY_OF_WEEK), time, 1);

			if (next.size() > 0) {
				lesson = next.get(0);
				break;
			}
			cal.add(Calendar.DAY_OF_WEEK, 1);
			time = 0;
		}

		return lesson;
	}

	/**
	 * Start time must be strictly after time, so a lesson starting exactly at time is left out;
	 * results are ordered by start and cut to limit.
	 */
	public List<Lesson> getNextLessonsForDay(long timetableID, int week, int day, int time, int limit) {

		QueryBuilder<Lesson> qb = getDao().queryBuilder();

		qb.where(LessonDao.Properties.TimetableId.eq(timetableID),
				LessonDao.Properties.DayId.eq(day),
				LessonDao.Properties.StartTime.gt(time));

		Log.d("query", "week " + week + " timetable " + timetableID + " day " + day + " time " + time + " limit " + limit);

		// With WEEKALL this clause is skipped and lessons of every week are returned.
		if (week != WEEKALL) {
			qb.where(qb.or(LessonDao.Properties.WeekId.eq(WEEKALL),
					LessonDao.Properties.WeekId.eq(week)));
		}

		qb.orderAsc(LessonDao.Properties.StartTime).limit(limit);

		return qb.list();
	}

	/**
	 * Builds widget text with one line per lesson, giving the start time and subject and
	 * optionally the location. When nothing remains today, it lists the next day's lessons from
	 * midnight under a header line instead.
	 */
	public final String getUpcomingLessons(long timetableID, int day, int week, int time, int max) {

		Log.d("Lessons Manager", "getUpcomingLessons...");

		List<Lesson> upcomingLessons = getNextLessonsForDay(timetableID, week, day, time, max);

		Log.d("Lessons Manager", "got " + upcomingLessons.size());

		StringBuilder followingLessons = new StringBuilder();

		if (upcomingLessons.size() == 0) {

			// no more lessons today, get next lesson from tomorrow
			Calendar cal = Calendar.getInstance();
			// Setting the day within this week and then adding one wraps Saturday (7) to Sunday
			// (1).
			cal.set(Calendar.DAY_OF_WEEK, day);
			cal.add(Calendar.DAY_OF_WEEK, 1);
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			// Moving into Monday starts a new week, so with A/B weeks the week flips between A and
			// B. Any other value becomes WEEKALL, which means no filter.
			if (dayOfWeek == Calendar.MONDAY && settings.isABenabled()) {

				// For example, day SUNDAY with week WEEKA gives Monday, which is then searched as
				// WEEKB.
				switch (week) {
					case WEEKA:
						week = WEEKB;
						break;
					case WEEKB:
						week = WEEKA;
						break;
					default:
						week = WEEKALL;
				}
			}

			upcomingLessons = getNextLessonsForDay(timetableID, week, dayOfWeek, 0, max);

			Format format = DateFormat.getDateInstance(DateFormat.MEDIUM);

			followingLessons.append(" -- " + context.getString(R.string.tomorrow) + " ");

			if (upcomingLessons.size() > 0) {
				followingLessons.append(format.format(cal.getTime()) + " --\n");
			} else {
				// no upcoming lessons
				followingLessons.append("\n  " + context.getString(R.string.widget_tomorrow_no_lessons));
			}
		}

		for (Lesson l : upcomingLessons) {

			// Non-breaking spaces keep multi-word names on one line when the widget wraps text.
			String lessonName = l.getSubject().getName().replace(" ", "\u00A0");
			followingLessons.append(l.getStartTimeString() + "\u00A0|\u00A0" + lessonName);

			// append location
			if (settings.isWidgetLocationEnabled() && l.getLocation() != null) {
				String location = l.getLocation().getName();
				// An empty location name adds nothing rather than empty brackets.
				if (location.length() > 0) {
					location = location.replace(" ", "\u00A0");
					followingLessons.append(" (" + location + ")");
				}
			}

			followingLessons.append("\n");
		}

		return followingLessons.toString();
	}

	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {

		String s = null;

		try {
			Lesson l = (Lesson) dbObj;
			s = "WHERE T." + LessonDao.Properties.SubjectId.columnName + " IN (SELECT B." + SubjectDao.Properties.Id.columnName
					+ " FROM SUBJECT AS B WHERE B." + SubjectDao.Properties.Name.columnName + " = '" + l.getSubject().getName().replace("'", "''") + "')"
					+ " AND T." + LessonDao.Properties.DayId.columnName + " = " + l.getDayId()
					+ " AND T." + LessonDao.Properties.StartTime.columnName + " = " + l.getStartTime();

		} catch (Exception e) {
		}

		return s;
	}

	public long insertTeacher(Teacher teacher) {

		TeacherDao tDao = getSession().getTeacherDao();

		return semanticSave(teacher, tDao, TeacherDao.Properties.GlobalId);
	}

	public long insertLocation(Location location) {

		LocationDao lDao = getSession().getLocationDao();

		return semanticSave(location, lDao, LocationDao.Properties.GlobalId);
	}

	/**
	 * Reuses the row with the same global id, returning its id; otherwise it inserts the entity.
	 */
	private <T extends IScheduleEntity> long semanticSave(T entity, AbstractDao<T, Long> dao, Property globalId) {

		String query = "WHERE T." + globalId.columnName + " = ?";

		List<T> entities = dao.queryRaw(query, entity.getGlobalId());

		// With several matches, the first row's id is returned; with none, the id of the new
		// insert.
		return entities.size() > 0 ? entities.get(0).getId().longValue() : dao.insert(entity);
	}

	/**
	 * Loads every lesson and filters by timetable in memory, so the cost grows with all stored
	 * lessons.
	 */
	public ArrayList<Lesson> fetchAll(long timetableId) {

		List<Lesson> lessons = fetchAll();

		ArrayList<Lesson> result = new ArrayList<Lesson>();

		for (Lesson l : lessons) {
			if (l.getTimetableId() == timetableId) {
				result.add(l);
			}
		}

		return result;
	}

	/**
	 * Returns Integer.MAX_VALUE when the active timetable has no lessons.
	 */
	public int getStartTimeOfFirstLesson() {

		List<Lesson> lessons = fetchAll(settings.getActiveTimetableID());

		int min = Integer.MAX_VALUE;

		for (Lesson l : lessons) {
			if (l.getStartTime() < min) {
				min = l.getStartTime();
			}
		}

		return min;
	}

	/**
	 * Returns 0 when the active timetable has no lessons.
	 */
	public int getEndOfLastLesson() {

		List<Lesson> lessons = fetchAll(settings.getActiveTimetableID());

		int max = 0;

		for (Lesson l : lessons) {
			if (l.getEndTime() > max) {
				max = l.getEndTime();
			}
		}

		return max;
	}

	/**
	 * The week clause is always applied, so passing WEEKALL matches only lessons stored for all
	 * weeks; start must be strictly after starttime.
	 */
	public final ArrayList<Lesson> getLessonsOfDay(long timetableID,
													int day, int starttime, int currentWeek) {

		QueryBuilder<Lesson> query = getDao().queryBuilder();

		query.where(LessonDao.Properties.TimetableId.eq(timetableID),
				LessonDao.Properties.DayId.eq(day),
				LessonDao.Properties.StartTime.gt(starttime),
				query.or(LessonDao.Properties.WeekId.eq(currentWeek),
						LessonDao.Properties.WeekId.eq(WEEKALL)));

		query.orderAsc(LessonDao.Properties.StartTime);

		return new ArrayList<Lesson>(query.list());
	}

	public Lesson createNewLesson() {

		Calendar cal = Calendar.getInstance();

		int hour = cal.get(Calendar.HOUR_OF_DAY);

		int minute = cal.get(Calendar.MINUTE);
		// Integer division rounds down to five minutes: at 14:37 the minute becomes 35, so
		// starttime is 14*60+35 = 875.
		minute = (minute / 5) * 5;

		int starttime = hour * 60 + minute;

		// Uses today's weekday, the rounded start, an end one default lesson length later, and two
		// timestamps running from now to 90 days ahead.
		Lesson lesson = new Lesson(null, super.getCreateGlobalId(), null, settings.getActiveTimetableID(), -1L, cal.get(Calendar.DAY_OF_WEEK),
				starttime, starttime + settings.getDefaultLessonLength(), cal.getTimeInMillis(), cal.getTimeInMillis()
				+ 90L * 24L * 60L * 60L * 1000L	// 90 days
				, 0
				, ""
				, -1L, -1L, -1L
		);

		// must add DaoSession manually
		lesson.__setDaoSession(getSession());

		return lesson;
	}

	/**
	 * Returns the current moment plus seven days; neither argument is read.
	 */
	public Calendar getNextOccurenceOfLesson(Lesson current, long timeTableId) {

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 7);

		return cal;
	}

	/**
	 * Ordered by day, then by start time within each day.
	 */
	public List<Lesson> fetchAllForSubject(long timetableId, long subjectId) {
		QueryBuilder<Lesson> query = getDao().queryBuilder()
				.where(LessonDao.Properties.TimetableId.eq(timetableId), LessonDao.Properties.SubjectId.eq(subjectId))
				.orderAsc(LessonDao.Properties.DayId, LessonDao.Properties.StartTime);
		return query.list();
	}

}
