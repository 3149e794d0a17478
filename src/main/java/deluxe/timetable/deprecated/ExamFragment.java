/*
 * Lists the exams of the active timetable in a white ListView, showing either unwritten exams with
 * their date or written exams with their grade, as chosen by the FRAGMENTTYPE argument. onAttach
 * creates the settings and the ExamManager and reads the type, and onCreateView then builds the
 * adapter from it, so the type must be known before the view is made. The sort order comes from
 * the settings and is matched against the exam DAO's property names. Tapping a row or choosing
 * Edit opens ExamEditActivity with the exam's id, and Delete removes the exam and closes the
 * hosting activity.
 */
package deluxe.timetable.deprecated;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import de.greenrobot.dao.Property;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamDao;
import deluxe.timetable.database.Subject;
import deluxe.timetable.entity.exam.ExamEditActivity;
import deluxe.timetable.entity.exam.ExamManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tobi.tools.timetable.R;

@Deprecated
public class ExamFragment extends SherlockFragment {
    public static final String SCORE = "exam.score";
    public static final String UNWRITTEN_EXAMS = "unwritten";
    public static final String WRITTEN_EXAMS = "written";
    public static final String FRAGMENTTYPE = "fragment.type";
    private static final String TAG = "ExamFragment";
    private static final int M_EDIT = 1;
    private static final int M_DELETE = 2;
    /**
     * which exams are shown: {@link #WRITTEN_EXAMS} or {@link #UNWRITTEN_EXAMS}
     */
    private String selectedType;
    /**
     * Set by fillExamList and read by the adapter's getView each time a row is drawn, so rows
     * follow the mode of the last list build rather than this initial value.
     */
    private boolean showResults = true;

    /**
     * settings, to get sortorder
     */
    private TimetableConfiguration mSettings;
    private ListView lv;
    private ExamManager examManager;
    /**
     * Request code used by both the tap path and the Edit menu path when starting
     * ExamEditActivity.
     */
    private static final int ACTIVITY_EDIT = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSettings = new TimetableConfiguration(activity);
        examManager = new ExamManager(getActivity());
        // Must run here, before onCreateView, because fillExamList calls equalsIgnoreCase on
        // selectedType and needs it to be non-null.
        getFragmentType();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        lv = new ListView(getActivity());
        lv.setBackgroundColor(Color.WHITE);
        // The adapter is rebuilt each time the view is created, so the list shows the database as
        // it is at that moment.
        lv.setAdapter(fillExamList());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                final Intent i = new Intent(getActivity(), ExamEditActivity.class);
                // The id handed to the listener comes from the adapter's getItemId, which is the
                // exam's database id.
                i.putExtra(ExamEditActivity.KEY_EXAMID, id);
                startActivityForResult(i, ACTIVITY_EDIT);
            }
        });
        registerForContextMenu(lv);
        return lv;
    }

    /**
     * Missing arguments and a missing key both fall back to UNWRITTEN_EXAMS, so selectedType is
     * never null afterwards. Any other string is kept as it is.
     */
    private void getFragmentType() {
        final Bundle args = getArguments();
        if (args != null) {
            selectedType = args.getString(FRAGMENTTYPE);
        } else {
            Log.d(TAG, "no args given for fragment.");
        }
        if (selectedType == null) {
            // default: show unwritten exams
            selectedType = UNWRITTEN_EXAMS;
        }
        Log.d(TAG, "selected type: " + selectedType);
    }

    private ArrayAdapter<Exam> fillExamList() {
        String order;
        // The match ignores case, so "UNWRITTEN" also counts. Every other value, including
        // WRITTEN_EXAMS and unknown strings, takes the written branch.
        if (selectedType.equalsIgnoreCase(UNWRITTEN_EXAMS)) {
            order = mSettings.getOpenExamsSortorder();
            showResults = false;
        } else {
            order = mSettings.getWrittenExamsSortorder();
            showResults = true;
        }
        // the sort order names an exam property; exam time otherwise
        Property sortorder = ExamDao.Properties.TimeMillis;
        // The loop does not stop at the first match, so the last property with an equal name wins.
        // If the order names no property, TimeMillis stays as the sort key.
        for (Property p : examManager.getSession().getExamDao().getProperties())
            if (p.name.equals(order))
                sortorder = p;
        // The same showResults flag that picks the row layout is also passed to the fetch,
        // together with the active timetable id.
        return getAdapter(examManager.fetchAll(showResults, sortorder, mSettings.getActiveTimetableID()));
    }

    /**
     * puts the given exams into a list adapter.
     * 
     * @param exams
     *            the exams to show
     */
    private ArrayAdapter<Exam> getAdapter(final ArrayList<Exam> exams) {
        // The anonymous adapter keeps the exams list, and both getView and getItemId index into it
        // directly by position.
        return new ArrayAdapter<Exam>(getActivity(), R.layout.exam_list_item,
                exams) {

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View examView = convertView;
                final Exam exam = exams.get(position);
                final ViewHolder holder;

                // A view without a tag is inflated fresh, and its ViewHolder is stored as the tag,
                // so findViewById runs only once per inflated row. Recycled rows reuse the cached
                // holder.
                if (examView == null || examView.getTag() == null) {
                    examView = LayoutInflater.from(getActivity()).inflate(R.layout.exam_list_item, null);
                    holder = new ViewHolder();
                    holder.gradeView = (TextView) examView.findViewById(R.id.exam_leftBorder);
                    holder.subject = (TextView) examView.findViewById(R.id.exam_subject);
                    holder.type = (TextView) examView.findViewById(R.id.exam_type);
                    holder.date = (TextView) examView.findViewById(R.id.exam_date);
                    examView.setTag(holder);
                } else {
                    // get recycled view
                    holder = (ViewHolder) examView.getTag();
                }
                // set values
                final Subject subject = exam.getSubject();
                holder.gradeView.setBackgroundColor(subject.getColor());
                holder.subject.setText(subject.getName());
                holder.type.setText(exam.getExamGroup() == null ? "" : exam.getExamGroup().getName());

                // In results mode the date line is hidden and the grade is written as text over
                // the subject-coloured left border.
                if (showResults) {
                    holder.date.setVisibility(View.GONE);
                    // get score value
                    holder.gradeView.setText((exam.getGrade() + ""));
                } else {
                    // A new formatter is built for each row using the default locale. It gives the
                    // full weekday name, a two-digit day, the full month name, a four-digit year
                    // and the 24-hour time.
                    final Date date = new Date(exam.getTimeMillis());
                    final SimpleDateFormat dateFormatter = new SimpleDateFormat(
                            "EEEE, dd MMMM yyyy HH:mm");
                    holder.date.setText(dateFormatter.format(date));
                }
                examView.setTag(holder);

                return examView;
            }

            @Override
            public long getItemId(final int position) {
                // A position past the end returns -1 instead of throwing. Otherwise the exam's
                // database id is returned, which is what clicks and the context menu receive.
                if (position >= exams.size()) {
                    return -1;
                }
                return exams.get(position).getId();
            }

            // Caches the four text views of one row so that rebinding needs no view lookups.
            class ViewHolder {
                private TextView date;
                private TextView gradeView;
                private TextView subject;
                private TextView type;
            }
        };
    }

    @Override
    public final void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // These item ids are the ones onContextItemSelected switches on, and the order values
        // place Edit before Delete.
        menu.add(0, M_EDIT, 0, R.string.edit);
        menu.add(0, M_DELETE, 1, R.string.delete);
    }

    @Override
    public final boolean onContextItemSelected(final MenuItem item) {
        boolean consumed = true;
        // info.id is the adapter's getItemId value for the long-pressed row, that is, the exam id.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        case M_EDIT:
            Log.d(TAG, " editing exam: " + info.id);
            final Intent i = new Intent(getActivity(), ExamEditActivity.class);
            i.putExtra(ExamEditActivity.KEY_EXAMID, info.id);
            startActivityForResult(i, ACTIVITY_EDIT);
            break;

        case M_DELETE:
            Log.d(TAG, " deleting...");
            // After deleting, the list is not rebuilt here; instead the hosting activity is
            // finished.
            examManager.delete(info.id);
            getActivity().finish();
            break;
        default:
            // Any other menu item goes to the superclass, and its return value is passed on as
            // whether the item was consumed.
            consumed = super.onContextItemSelected(item);
        }
        return consumed;
    }
}
