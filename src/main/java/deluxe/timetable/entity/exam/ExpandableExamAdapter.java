/*
 * Presents an ExamScoreCalculator as a two-level list. Each group is a subject, in the order its
 * first exam appeared, and its children are that subject's exams. Positions map to subjects
 * through getGroups, and the subject's id then selects its ExamScore. Every row is inflated fresh,
 * and convertView is ignored.
 */
package deluxe.timetable.entity.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Subject;

import tobi.tools.timetable.R;

public class ExpandableExamAdapter extends BaseExpandableListAdapter {

  private Context context;
  private ExamScoreCalculator calculator;

  public ExpandableExamAdapter(Context context, ExamScoreCalculator esc) {
    this.context = context;
    calculator = esc;
  }

  @Override
  public Exam getChild(int subjectPosition, int examPosition) {
    // Goes from group position to subject id, then to that subject's ExamScore, then to the exam
    // at examPosition.
    ExamScore exams = calculator.getExamsOfGroup(getGroupId(subjectPosition));
    return exams.get(examPosition);
  }

  @Override
  public long getChildId(int subjectPosition, int examPosition) {
    return getChild(subjectPosition, examPosition).getId();
  }

  @Override
  public View getChildView(int subjectPosition, int examPosition,
      boolean isLastChild, View convertView, ViewGroup parent) {
    Exam exam = getChild(subjectPosition, examPosition);
    View examView =
        ((LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.examscore_list_item, null);
    TextView type = (TextView) examView.findViewById(R.id.exam_type);
    TextView grade = (TextView) examView.findViewById(R.id.exam_grade);
    TextView add = (TextView) examView.findViewById(R.id.exam_add);
    if (exam.getExamType() != null)
      type.setText(exam.getExamType().getName());
    else
      type.setText(context.getString(R.string.without_a_type));
    // Only a positive grade is shown, with its weight in brackets, e.g. "[2.0]"; otherwise a dash
    // appears and the weight is left empty.
    if (exam.getGrade() > 0.0f) {
      grade.setText(exam.getGrade().toString());
      add.setText("[" + exam.getWeight().toString() + "]");
    } else {
      grade.setText("-");
      add.setText("");
    }
    return examView;
  }

  @Override
  public int getChildrenCount(int subjectPosition) {
    ExamScore exams = calculator.getExamsOfGroup(getGroupId(subjectPosition));
    // A subject without an ExamScore reports zero children.
    return exams == null ? 0 : exams.size();
  }

  @Override
  public Subject getGroup(int subjectPosition) {
    return calculator.getGroups().get(subjectPosition);
  }

  @Override
  public int getGroupCount() {
    return calculator.getGroups().size();
  }

  @Override
  public long getGroupId(int subjectPosition) {
    return getGroup(subjectPosition).getId();
  }

  @Override
  public View getGroupView(int subjectPosition, boolean isExpanded,
      View convertView, ViewGroup parent) {
    View listGroup =
        ((LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.examlist_group_item, null);
    // The header takes the subject's colour and name.
    listGroup.setBackgroundColor(getGroup(subjectPosition).getColor());
    TextView tv = (TextView) listGroup.findViewById(R.id.group);
    tv.setText(getGroup(subjectPosition).getName());
    TextView tvGrade = (TextView) listGroup.findViewById(R.id.grade);
    // This is the weighted average over the subject's valid grades, or 0 when there are none, so
    // an ungraded subject shows " 0.00".
    String grade =
        String.format(" %.2f", calculator.getAverageGrade(getGroupId(subjectPosition)));
    tvGrade.setText(grade);

    return listGroup;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are not declared stable, so the list does not rely on them across data changes.
    return false;
  }

  @Override
  public boolean isChildSelectable(int arg0, int arg1) {
    // Exam rows are display-only and cannot be selected.
    return false;
  }

}
