/*
 * Shows grade statistics for the passed exams of the active timetable, plus those with timetable
 * id 0. onCreateView loads them through ExamManager and feeds them to ExamScoreCalculator. It then
 * shows the weighted overall average, the credit total for student profiles, and an expandable
 * per-subject list via ExpandableExamAdapter. settings is created in onAttach, which runs before
 * onCreateView reads the active timetable from it. calculateScore builds a per-exam-group
 * breakdown and needs the fields set in onCreateView.
 */
package deluxe.timetable.entity.exam;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamDao;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.profile.ProfileManager;
import deluxe.timetable.profile.UserStatus;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tobi.tools.timetable.R;

public class ExamScoreFragment extends SherlockFragment {
  private static final String TAG = "TT_Statistics";
  private TextView mAverage;
  private LayoutInflater mInflater;
  private View masterView;
  private ExamManager examManager;
  private TextView mInfo;
  private TimetableConfiguration settings;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    settings = new TimetableConfiguration(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    ProfileManager pm = new ProfileManager(getSherlockActivity());
    mInflater = inflater;
    masterView = inflater.inflate(R.layout.exam_score, null);
    examManager = new ExamManager(getSherlockActivity());
    // Passing true selects only passed exams, sorted by time; save marks a graded exam as passed.
    ArrayList<Exam> exams = examManager.fetchAll(true,
        ExamDao.Properties.TimeMillis, settings.getActiveTimetableID());
    ExamScoreCalculator esc = new ExamScoreCalculator(exams);

    mAverage = (TextView) masterView.findViewById(R.id.grade_average);
    // Two decimals after a leading space, e.g. an average of 2.75 shows as " 2.75"; with no valid
    // grades the calculator reports 0.
    String averageGrade = (String.format(" %.2f", esc.getOverallAverage()));
    mAverage.setText(getString(R.string.statistics_average) + averageGrade);

    mInfo = (TextView) masterView.findViewById(R.id.info);
    // Credit points are the summed weights of exams with a valid grade; for any other profile
    // status the line is hidden.
    if (pm.getProfile().getStatus() == UserStatus.student)
      mInfo
          .setText(getString(R.string.credit_points_, esc.getOverallWeight()));
    else
      mInfo.setVisibility(View.GONE);

    ExpandableListView grades =
        (ExpandableListView) masterView.findViewById(R.id.expandableGradeView);
    grades.setAdapter(new ExpandableExamAdapter(getSherlockActivity(), esc));
    return masterView;

  }

  /**
   * calculate the score and display everything in the TextViews of the layout
   */
  private void calculateScore() {
    Log.d(TAG, "calculating core");
    DecimalFormat decFormat = new DecimalFormat("0.00");
    float weightSumTotal = 0, gradeSumTotal = 0;
    ArrayList<ExamGroup> groups = new ArrayList<ExamGroup>(
        examManager.getExamGroups());
    // remove old group views
    LinearLayout lfg = (LinearLayout) masterView
        .findViewById(R.id.layoutForGroups);
    // Clearing first keeps repeated calls from stacking duplicate group views.
    lfg.removeAllViews();

    // inflate new group views with data
    for (ExamGroup group : groups) {
      Log.d(TAG, "group is: " + group.getName());
      Exam[] groupExams = examManager.getExamsOfGroup(group.getId());
      // Groups with no exams get no view at all.
      if (groupExams.length > 0) {
        // inflate new layout for group
        View examgroup = mInflater
            .inflate(R.layout.exam_groupheadline, null);

        // set name of the group
        TextView groupname = (TextView) examgroup.findViewById(R.id.groupname);
        groupname.setText(group.getName());

        LinearLayout examlist = (LinearLayout) examgroup
            .findViewById(R.id.group_grades);
        float groupGradeSum = 0.0f, groupCredits = 0.0f;

        // calculate everything for this group
        for (Exam examOLD : groupExams) {
          TextView tv = new TextView(getActivity());
          float grade = examOLD.getGrade();
          float credits = examOLD.getWeight();

          tv.setText(examOLD.getSubject().getName() + ": " + grade);
          tv.setTextColor(getResources().getColor(R.color.exam_grey));
          examlist.addView(tv);
          // Grades are weighted by the exam's weight. For example, 2.0 at weight 1 and 3.0 at
          // weight 3 give (2 + 9) / 4 = 2.75 for the group.
          groupGradeSum += grade * credits;
          groupCredits += credits;
        }
        TextView groupGradeView = (TextView) examgroup
            .findViewById(R.id.group_grade);
        float groupGrade = groupGradeSum / groupCredits;
        groupGradeView.setText(decFormat.format(groupGrade));

        // Credit points are shown per group only for students; otherwise the view is hidden.
        if (settings.isStudent()) {
          TextView groupCreditsView = (TextView) examgroup
              .findViewById(R.id.group_credits);
          groupCreditsView.setText(getString(R.string.credit_points_,
              groupCredits));
        } else {
          TextView groupCreditsView = (TextView) examgroup
              .findViewById(R.id.group_credits);
          groupCreditsView.setVisibility(View.GONE);

        }
        lfg.addView(examgroup);
        // The totals pool raw sums rather than group averages, so groups with more weight count
        // more in the overall average.
        gradeSumTotal += groupGradeSum;
        weightSumTotal += groupCredits;
      }
    }
    // calculate and add the average grade to the view
    if (gradeSumTotal == 0)
      mAverage.setText(getString(R.string.statistics_no_average));
    else {
      float gradeAverage = gradeSumTotal / weightSumTotal;
      mAverage.setText(getString(R.string.statistics_average) + ": "
          + decFormat.format(gradeAverage));
    }

    // displaying exams not assigned to a group
    {
      Exam[] exams = examManager.getExamsOfGroup(null);
      if (exams.length > 0) {
        TextView noGroupView = (TextView) masterView
            .findViewById(R.id.infoNoGroup);
        noGroupView.setText(R.string.info_exams_without_group);
        TableLayout mSubjectsWithoutGroup = (TableLayout) masterView
            .findViewById(R.id.exam_stats);
        mSubjectsWithoutGroup.removeAllViews();
        for (Exam exam : exams) {
          TableRow tr = new TableRow(getActivity());
          TextView tvSubject = new TextView(getActivity());
          tvSubject.setText(exam.getSubject().getName());
          TextView tvGrade = new TextView(getActivity());
          tvGrade.setText("     " + decFormat.format(exam.getGrade()));
          tr.addView(tvSubject);
          tr.addView(tvGrade);

          mSubjectsWithoutGroup.addView(tr);
        }
      }
    }

  }

  private void displayCreditPoints(float weightSumTotal) {
    if (settings.isStudent())
      mInfo.setText(getString(R.string.credits_total) + " " + weightSumTotal);
    else
      mInfo.setText("");
  }

}
