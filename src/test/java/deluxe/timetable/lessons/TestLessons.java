/*
 * Test helper that stores one 45-minute lesson per call in the given weekday, start minute and
 * week id. It reuses the first stored subject, or creates the Maths subject if none exists. It
 * saves a new teacher and room record on every call.
 */
package deluxe.timetable.lessons;

import android.content.Context;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.entity.lesson.LessonManager;
import deluxe.timetable.entity.location.LocationManager;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.entity.teacher.TeacherManager;

/**
 * Lessons of subject Maths ("Ma") with teacher Smith in room R1, in the active timetable.
 */
class TestLessons {

	static Lesson lesson(Context context, int day, int start, int week) {
		SubjectManager subjects = new SubjectManager(context);
		// Whichever subject is fetched first is reused, so repeated calls share one subject.
		Subject subject = subjects.fetchAll().isEmpty() ? null : subjects.fetchAll().get(0);
		if (subject == null) {
			subject = subjects.createNewSubject();
			subject.setName("Maths");
			subject.setShortName("Ma");
			subject.setColor(0xFF3366CC);
			subjects.save(subject);
		}
		// A new teacher and room are saved on each call, so two lessons give two teacher rows with
		// the same name.
		Teacher teacher = new Teacher(null, null, "Smith");
		new TeacherManager(context).save(teacher);
		Location room = new Location(null, null, "R1");
		new LocationManager(context).save(room);

		LessonManager lessons = new LessonManager(context);
		Lesson l = lessons.createNewLesson();
		l.setSubjectId(subject.getId());
		l.setDayId(day);
		l.setStartTime(start);
		// End is start plus 45 minutes, so 480 gives 525.
		l.setEndTime(start + 45);
		l.setWeekId(week);
		l.setTeacherId(teacher.getId());
		l.setLocationId(room.getId());
		lessons.save(l);
		return l;
	}

	static Lesson monday(Context context, int week) {
		// Day 2 is Monday in Calendar numbering, and 480 minutes is 08:00.
		return lesson(context, 2, 480, week);
	}
}
