package deluxe.timetable.entity.exam;

import android.util.Log;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class hosts all exams of a timetable and provides some methods to output
 * statistics ...
 * 
 */
public class ExamScoreCalculator {
  private static final String TAG = "exam score calculator";

  private float average = 0.0f; // total average grade
  private HashMap<Long, ExamScore> examMap; // map containing all exams
                                            // ordered by subjects
  ArrayList<Subject> subjects;
  private float weightsum;

  /**
   * construct a new instance by "calculating" the score out of the given exam
   * list
   * 
   * @param examList
   *          the exams to calculate the score of
   */
  public ExamScoreCalculator(List<Exam> examList) {
    Log.d(TAG, "calculating scores for " + examList.size() + " exams.");
    examMap = new HashMap<Long, ExamScore>();
    subjects = new ArrayList<Subject>();

    float sum = 0.0f;
    weightsum = 0;

    for (Exam e : examList) {
      long subjectId = e.getSubjectId();
      if (examMap.containsKey(subjectId)) {
        ExamScore es = examMap.get(subjectId);
        es.add(e);
      } else {
        subjects.add(e.getSubject());
        ExamScore es = new ExamScore(e);
        examMap.put(subjectId, es);
      }
      if (e.hasValidGrade()) {
        sum += e.getGrade() * e.getWeight();
        weightsum += e.getWeight();
      }
    }

    if (weightsum > 0)
      average = sum / weightsum;
  }

  /**
   * get the total average grade of the score
   */
  float getOverallAverage() {
    return average;
  }

  /**
   * Sum of weights of validly graded exams only, shown as credit points.
   */
  float getOverallWeight() {
    return weightsum;
  }

  /**
   * get a list of every subject that has exams assigned
   */
  ArrayList<Subject> getGroups() {
    return subjects;
  }

  /**
   * get a list of exams of a specific subject
   */
  ExamScore getExamsOfGroup(long subjectId) {
    return examMap.get(subjectId);
  }

  /**
   * get the average grade of one specific subject
   */
  public float getAverageGrade(long subId) {
    ArrayList<Exam> exams = getExamsOfGroup(subId).getExams();
    float sum = 0, weightsum = 0;
    for (Exam e : exams) {
      if (e.hasValidGrade()) {
        sum += e.getGrade() * e.getWeight();
        weightsum += e.getWeight();
      }
    }
    return weightsum > 0 ? sum / weightsum : 0;
  }

}
