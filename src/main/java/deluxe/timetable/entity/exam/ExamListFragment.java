/*
 * Shows a time-sorted list of exams and lets the user create, edit, delete or pick one. The list
 * covers the active timetable plus exams with timetable id 0. createListAdapter queries
 * ExamManager and builds an ArrayAdapter. Each row shows the subject colour and name, type,
 * weight, group, grade, a note button and the formatted date. Creating and editing open
 * ExamEditActivity, and onActivityResult reloads the list when it returns. In selectable mode a
 * click ends the host activity with the chosen exam's id.
 */
package deluxe.timetable.entity.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamDao;
import deluxe.timetable.database.Subject;
import deluxe.timetable.entity.BaseListFragment;
import deluxe.timetable.tool.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tobi.tools.timetable.R;

/**
 * Diplays a list of all exams saved into the database.
 * 
 */
public class ExamListFragment extends BaseListFragment {
  /**
   * Request codes for ExamEditActivity; onActivityResult treats both alike and refreshes for any
   * result code.
   */
  private static final int ACTIVITY_EDIT = 0;
  private static final int ACTIVITY_NEW = ACTIVITY_EDIT + 1;
  /**
   * Assigned in createListAdapter, so deleteEntity needs the adapter to have been built first.
   */
  private ExamManager em;
  private List<Exam> exams;
  /**
   * Argument key read by createListAdapter and passed on as ExamManager's passed filter. True,
   * which is also the default when no arguments exist, lists only passed exams; false lists only
   * unpassed ones.
   */
  public static final String KEY_SHOW_CLOSED = "show_closed_exams";

  /**
   * Extra key under which onItemClicked hands the selected exam's id back through the host
   * activity's result.
   */
  static String KEY_EXAM_ID = "exam_id";

  @Override
  protected ListAdapter createListAdapter() {
    Bundle bundle = getArguments();
    boolean showClosedExams = true;
    if (bundle != null) {
      showClosedExams = bundle.getBoolean(KEY_SHOW_CLOSED, true);
    }

    TimetableConfiguration settings =
        new TimetableConfiguration(getSherlockActivity());
    em = new ExamManager(getSherlockActivity());
    // Matches the passed flag exactly and orders by ascending TimeMillis, so the earliest exam
    // comes first.
    exams =
        em.fetchAll(showClosedExams, ExamDao.Properties.TimeMillis,
            settings.getActiveTimetableID());

    Log.d("Exam list", "loaded " + exams.size() + " exams.");
    ArrayAdapter<Exam> adapter =
        new ArrayAdapter<Exam>(getSherlockActivity(), R.layout.exam_list_item,
            exams) {

          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
            View examView = convertView;
            ViewHolder holder;
            final Exam exam = getItem(position);
            // A convertView that carries no ViewHolder tag is not reused; a fresh row is inflated
            // and tagged instead.
            if (examView == null || examView.getTag() == null) {
              examView =
                  LayoutInflater.from(getActivity()).inflate(
                      R.layout.exam_list_item, null);
              holder = new ViewHolder();
              holder.gradeView = (TextView) examView.findViewById(R.id.exam_leftBorder);
              holder.subject = (TextView) examView.findViewById(R.id.exam_subject);
              holder.type = (TextView) examView.findViewById(R.id.exam_type);
              holder.date = (TextView) examView.findViewById(R.id.exam_date);
              holder.weight = (TextView) examView.findViewById(R.id.exam_weight);
              holder.group = (TextView) examView.findViewById(R.id.exam_group);
              holder.note = (ImageView) examView.findViewById(R.id.exam_note);
              examView.setTag(holder);
            } else {
              holder = (ViewHolder) examView.getTag();
            }
            Subject s = exam.getSubject();
            holder.gradeView.setBackgroundColor(s.getColor());
            holder.subject.setText(s.getName());

            // a recycled row may have hidden views and an old grade
            holder.type.setVisibility(View.VISIBLE);
            holder.weight.setVisibility(View.VISIBLE);
            holder.note.setVisibility(View.VISIBLE);
            holder.group.setVisibility(View.VISIBLE);
            holder.gradeView.setText("");
            // The type appears in square brackets; an exam without a type hides the view entirely.
            if (exam.getExamType() != null)
              holder.type.setText("[" + exam.getExamType().getName() + "]");
            else
              holder.type.setVisibility(View.GONE);
            // Only a weight other than 1 is shown, e.g. 2.0 gives "2.0x"; a null weight or exactly
            // 1.0 hides the view.
            if (exam.getWeight() != null && exam.getWeight() != 1.0f)
              holder.weight.setText(exam.getWeight() + "x");
            else
              holder.weight.setVisibility(View.GONE);

            // Grades of zero or below, such as the -1 that ExamManager.createNewExam sets, leave
            // the grade cell blank.
            if (exam.getGrade() != null)
              if (exam.getGrade() > 0)
                holder.gradeView.setText(exam.getGrade() + "");

            // The note icon appears only for non-empty note text; tapping it shows the note as a
            // long toast.
            if (exam.getNote() != null && exam.getNote().length() > 0) {
              holder.note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Tools.longToast(exam.getNote(), getSherlockActivity());
                }
              });
            } else
              holder.note.setVisibility(View.GONE);

            if (exam.getExamGroup() != null)
              holder.group.setText(exam.getExamGroup().getName());
            else
              holder.group.setVisibility(View.GONE);

            // The pattern uses the default locale, so weekday and month names follow the device
            // language.
            Date date = new Date(exam.getTimeMillis());
            SimpleDateFormat dateFormatter =
                new SimpleDateFormat("EEEE, dd. MMMM yyyy - HH:mm");
            holder.date.setText(dateFormatter.format(date));
            examView.setTag(holder);
            return examView;
          }

          @Override
          public long getItemId(int i) {
            Log.d("ExamList", "fetching id of exam on position " + i);
            return getItem(i).getId();
          }

          @Override
          public Exam getItem(int position) {
            Log.d("examlist", "gettint exam on position " + position + " - "
                + getCount() + " items in total");
            return exams.get(position);
          }

          // Keeps a row's child views in its tag so findViewById only runs when a row is first
          // inflated.
          class ViewHolder {
            private TextView gradeView;
            private TextView subject;
            private TextView type;
            private TextView date;
            private TextView weight;
            private TextView group;
            private ImageView note;
          }
        };

    return adapter;
  }

  @Override
  protected void createNewEntity() {
    Intent createExamIntent =
        new Intent(getSherlockActivity(), ExamEditActivity.class);
    // Opens the editor with no exam id; the list reloads in onActivityResult afterwards.
    startActivityForResult(createExamIntent, ACTIVITY_NEW);
  }

  @Override
  protected void deleteEntity(long id) {
    // Deletes by key and then rebuilds the list so the removed row disappears.
    em.delete(id);
    refreshList();
  }

  @Override
  protected void editEntity(long id) {
    Intent i = new Intent(getSherlockActivity(), ExamEditActivity.class);
    i.putExtra(ExamEditActivity.KEY_EXAMID, id);
    startActivityForResult(i, ACTIVITY_EDIT);
  }

  @Override
  protected void onItemClicked(long exam_id) {
    // Outside selection mode a click does nothing here.
    if (isSelectable()) {
      Intent returnIntent = new Intent();
      returnIntent.putExtra(ExamListFragment.KEY_EXAM_ID, exam_id);
      getActivity().setResult(Activity.RESULT_OK, returnIntent);
      getActivity().finish();
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads whatever the result code, so cancelling the editor also triggers a refresh.
    refreshList();
  }
}
