/*
 * Serializable carrier for one export job, passed between activities as an intent extra. It holds
 * a target filename plus, for each entity kind, the list of database ids the user chose. Each list
 * stays null until its setter is called, and the setters keep the given list itself.
 */
package deluxe.timetable.serialization;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Export class for selecting items to export.
 */
public class Export implements Serializable
{
	private static final long serialVersionUID = 5991940794491248692L;

	private ArrayList<Long> timetables;
	private ArrayList<Long> tasks;
	private ArrayList<Long> exams;
	private ArrayList<Long> holidays;
	private String filename;

	public ArrayList<Long> getTimetables() {
		return timetables;
	}

	public void setTimetables(ArrayList<Long> timetables) {
		this.timetables = timetables;
	}

	public ArrayList<Long> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<Long> tasks) {
		this.tasks = tasks;
	}

	public ArrayList<Long> getExams() {
		return exams;
	}

	public void setExams(ArrayList<Long> exams) {
		this.exams = exams;
	}

	public ArrayList<Long> getHolidays() {
		return holidays;
	}

	public void setHolidays(ArrayList<Long> holidays) {
		this.holidays = holidays;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
