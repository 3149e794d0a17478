package deluxe.timetable.entity.exam;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Subject;

import java.util.ArrayList;

/**
 * Collects the exams of one subject and keeps the first exam's subject. getExams returns the live
 * list, so changes through it affect this score.
 */
public class ExamScore {
  private Subject subject;
  ArrayList<Exam> exams;

  public ExamScore(Exam e) {
    subject = e.getSubject();
    exams = new ArrayList<Exam>();
    exams.add(e);
  }

  public void add(Exam e) {
    exams.add(e);
  }

  public int size() {
    return exams.size();
  }

  public Exam get(int index) {
    return exams.get(index);
  }

  public ArrayList<Exam> getExams() {
    return exams;
  }
}
