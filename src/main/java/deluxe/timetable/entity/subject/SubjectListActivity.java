/*
 * Shows every stored subject in a list sorted by name, each row giving the name beside a swatch of
 * its colour. A context menu edits, deletes or creates subjects, and an options-menu entry also
 * creates one. onResume rebuilds the adapter from SubjectManager and updates the subtitle count.
 * The delete dialog and the result callback both call onResume, so any change made here or in
 * SubjectEditActivity shows up as a full reload. When there are no subjects, an empty adapter is
 * set and the layout's create button is wired to open SubjectEditActivity.
 */
package deluxe.timetable.entity.subject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;

import deluxe.timetable.activities.BaseListActivityOLD;
import deluxe.timetable.database.Subject;

import java.util.ArrayList;

import tobi.tools.timetable.R;

@Deprecated
public class SubjectListActivity extends BaseListActivityOLD {

  /**
   * Item id of the options-menu entry, matched in onOptionsItemSelected.
   */
  private static final int M_ADD_SUBJECT = 1;

  private static final String TAG = "Subjectlist";
  private SubjectManager subjectManager;
  /**
   * Request code for edits started from the context menu; onActivityResult reloads the list
   * whatever code comes back, so the value is not inspected here.
   */
  public static final int REQUEST_SUBJECT_EDIT = 1;
  private static final int REQUEST_SUBJECT_CEATE = 2;

  @Override
  protected final void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.subjectlist);
    setTitle(getString(R.string.manage_subjects));

    // One manager serves every fetch and delete for the lifetime of the activity.
    subjectManager = new SubjectManager(getApplicationContext());

    /* Add Context-Menu listener to the ListView. */
    registerForContextMenu(getListView());

  }

  @Override
  public final void onResume() {
    super.onResume();
    // Rebuilt on every resume so edits and deletes made elsewhere appear when the user returns.
    setListAdapter();

    // Must follow setListAdapter because the count is read from the adapter just set; an empty
    // list yields 0.
    getSupportActionBar().setSubtitle(
        getString(R.string.a_total_of_d_subjects_, getListAdapter().getCount()));
  }

  /**
   * Copies all subjects, sorted by name, into a list captured by the anonymous adapter; rows read
   * that list by position, so the adapter reflects the data at the moment of this call only.
   */
  private void setListAdapter() {
    Log.d(TAG, "setting list adapter");
    final ArrayList<Subject> subjectList = new ArrayList<>(subjectManager.fetchAll());
    if (subjectList.size() > 0) {
      Log.d(TAG, "creating Adapter for the subjects.");
      ArrayAdapter<Subject> adapter = new ArrayAdapter<Subject>(this, R.layout.iosched_bezel_list_item,
          subjectList) {
        // Reuses convertView when given, otherwise inflates a new row, then fills text1 with the
        // name and icon1 with a solid ColorDrawable of the stored colour int; assumes every
        // subject has a colour.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          View row;
          if (convertView == null)
            row = SubjectListActivity.this.getLayoutInflater().inflate(
                R.layout.iosched_bezel_list_item, parent, false);
          else
            row = convertView;
          TextView tv = (TextView) row.findViewById(android.R.id.text1);
          tv.setText(subjectList.get(position).getName());
          ImageView iconView = (ImageView) row.findViewById(android.R.id.icon1);
          iconView
              .setImageDrawable(new ColorDrawable(subjectList.get(position).getColor().intValue()));
          return row;
        }

        // Returns the database id rather than the position, so AdapterContextMenuInfo.id in
        // onContextItemSelected is the subject key passed to fetch.
        @Override
        public long getItemId(int position) {
          return subjectList.get(position).getId();
        }

      };
      setListAdapter(adapter);
    } else {
      ArrayAdapter emptyAdapter = new ArrayAdapter(getApplicationContext(),
          android.R.layout.list_content);
      setListAdapter(emptyAdapter);

      Log.d(TAG, "no subjects - setting add button");
      // The create button is wired only in this branch; it starts SubjectEditActivity without a
      // request code, so no result comes back and the list reloads through onResume on return.
      Button mBtnCreateNewSubject = (Button) findViewById(R.id.button_create_new_subject);
      mBtnCreateNewSubject.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          Intent createSubject = new Intent(getApplicationContext(), SubjectEditActivity.class);
          startActivity(createSubject);
        }
      });
    }
    Log.d(TAG, "list adapter is set.");
  }

  /* onCreateContextMenu is drawing the context-menu information from our listview. */
  @Override
  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    menu.setHeaderTitle(R.string.context_change_subject);

    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.contextmenu_edit_subject, menu);

    super.onCreateContextMenu(menu, v, menuInfo);
  }

  /* onContextItemSelected calls startActivityForResult with a special RequestCode for onSelection */
  @Override
  public final boolean onContextItemSelected(MenuItem item) {
    // info.id is the subject id supplied by the adapter's getItemId.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    // Fetched before the switch so the delete dialog can show the subject's name.
    final Subject subject = subjectManager.fetch(info.id);

    Intent createIntent;

    switch (item.getItemId()) {
    case R.id.subjectEdit:
      createIntent = new Intent(this, SubjectEditActivity.class);
      // Same "subject_id" extra key the other subject screens use.
      createIntent.putExtra("subject_id", subject.getId());
      startActivityForResult(createIntent, REQUEST_SUBJECT_EDIT);

      break;

    case R.id.subjectDelete:
      Log.d(TAG, "onListItemClicked(): id: " + info.id);

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder
          .setTitle(subject.getName())
          .setMessage(getString(R.string.alert_delete_message))
          .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
              // SubjectManager.delete also removes the subject's lessons, exams and tasks; calling
              // onResume directly then rebuilds the list and subtitle.
              subjectManager.delete(subject.getId());
              onResume();
            }
          }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
              dialog.cancel();
            }
          });
      builder.create().show();
      break;

    case (R.id.subjectNew):
      createIntent = new Intent(this, SubjectEditActivity.class);
      // Started without a request code, so the refresh comes from onResume when this activity
      // returns.
      startActivity(createIntent);
      break;
    }
    // Returns true for every item, marking the selection as consumed.
    return true;
  }

  @Override
  protected final void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    // Any result code, including a cancel, reloads the list; the framework also calls onResume
    // once the activity resumes, so the list is rebuilt on that path too.
    super.onActivityResult(requestCode, resultCode, data);

    // subject data has arrived - refresh list
    onResume();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Added as a submenu whose id M_ADD_SUBJECT routes the tap to onOptionsItemSelected.
    com.actionbarsherlock.view.SubMenu mAddItem = menu.addSubMenu(Menu.NONE, M_ADD_SUBJECT, Menu.NONE,
        getString(R.string.subjectliste_create_new_subject));
    mAddItem.setIcon(android.R.drawable.ic_menu_add);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    Intent createIntent;
    switch (item.getItemId()) {
    case (M_ADD_SUBJECT):
      Log.d(TAG, "creating new subject");
      createIntent = new Intent(this, SubjectEditActivity.class);
      // The returned result triggers a reload in onActivityResult.
      startActivityForResult(createIntent, REQUEST_SUBJECT_CEATE);
      break;
    }
    // Delegates to super even after handling the create entry.
    return super.onOptionsItemSelected(item);
  }
}
