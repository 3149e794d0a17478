/*
 * Subject list as a fragment that overrides the hooks of BaseListFragment for subjects. Each row
 * shows the name and a colour swatch and uses the subject's database id as its item id, so the ids
 * passed to editEntity, deleteEntity and onItemClicked are subject keys. In selectable mode a
 * click hands the chosen id back to the host activity as its result and finishes it. Any result
 * from SubjectEditActivity triggers refreshList.
 */
package deluxe.timetable.entity.subject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import deluxe.timetable.database.Subject;
import deluxe.timetable.entity.BaseListFragment;

import java.util.ArrayList;

import tobi.tools.timetable.R;

public class SubjectListFragment extends BaseListFragment {

  private SubjectManager subjectManager;
  /**
   * Extra key under which onItemClicked returns the chosen subject id to the host activity's
   * caller.
   */
  public static final String KEY_SUBJECT_ID = "key_subject_id";

  private static final int KEY_EDIT_SUBJECT = 0;

  /**
   * Request code for creation; onActivityResult ignores codes, so it only has to differ from
   * KEY_EDIT_SUBJECT.
   */
  private int KEY_CERATE_SUBJECT = 13;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.manage_subjects));

    // The manager is created before super.onCreate runs, ahead of any adapter construction.
    subjectManager = new SubjectManager(getSherlockActivity());

    super.onCreate(savedInstanceState);
  }

  @Override
  protected ListAdapter createListAdapter() {

    // Copy of the name-sorted subjects captured by the adapter below; rows index into it by
    // position.
    final ArrayList<Subject> subjectList = new ArrayList<Subject>(subjectManager.fetchAll());

    ListAdapter adapter = new ArrayAdapter<Subject>(getActivity(), R.layout.iosched_bezel_list_item, subjectList) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        if (convertView == null) {
          row = SubjectListFragment.this.getActivity().getLayoutInflater()
              .inflate(R.layout.iosched_bezel_list_item, parent, false);
        } else {
          row = convertView;
        }
        TextView tv = (TextView) row.findViewById(android.R.id.text1);
        tv.setText(subjectList.get(position).getName());
        ImageView iconView = (ImageView) row.findViewById(android.R.id.icon1);
        iconView.setImageDrawable(new ColorDrawable(subjectList.get(position).getColor().intValue()));
        return row;
      }

      @Override
      public long getItemId(int position) {
        // Item ids are subject keys, so the base class hands the hooks database ids rather than
        // positions.
        Log.d("Subject list", "getting item at position: " + position);
        return subjectList.get(position).getId();
      }
    };
    return adapter;
  }

  @Override
  protected void createNewEntity() {
    Intent createSubject = new Intent(getActivity(), SubjectEditActivity.class);
    startActivityForResult(createSubject, KEY_CERATE_SUBJECT);
  }

  @Override
  protected void deleteEntity(final long id) {

    AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
    builder.setTitle(R.string.delete).setMessage(getString(R.string.alert_delete_message))
        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
          // The parameter is named foo so the outer id, the subject key, stays visible here; in
          // the negative listener the parameter id shadows it.
          public void onClick(final DialogInterface dialog, final int foo) {
            Log.d("Subject list", "user confirmed deletion of " + id);
            subjectManager.delete(id);
            // Rebuilds the list so the deleted row disappears.
            refreshList();
          }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int id) {
            dialog.cancel();
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  protected void editEntity(final long id) {
    Intent editSubject = new Intent(getActivity(), SubjectEditActivity.class);
    // Same "subject_id" key that SubjectListActivity uses for edits.
    editSubject.putExtra("subject_id", id);
    startActivityForResult(editSubject, KEY_EDIT_SUBJECT);

  }

  @Override
  protected void onItemClicked(long id) {
    // When the list is not selectable, a click does nothing here.
    if (isSelectable()) {
      Log.d("Subject List", "returning subject id " + id);
      Intent returnIntent = new Intent();
      returnIntent.putExtra(KEY_SUBJECT_ID, id);
      // Sets RESULT_OK with the subject id on the host activity, then finishes it so the caller
      // receives the choice.
      getSherlockActivity().setResult(Activity.RESULT_OK, returnIntent);
      getSherlockActivity().finish();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Refreshes regardless of request or result code, covering both create and edit.
    refreshList();
  }

}
