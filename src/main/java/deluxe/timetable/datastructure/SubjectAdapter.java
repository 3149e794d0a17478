/*
 * Shows every subject fetched when the adapter is built as a coloured single-line label, followed
 * by one extra slot holding an add button. If no subjects exist at construction, it opens the
 * subject editor at once. The button opens the same editor for a result, tagged with
 * LessonEdit.CREATE_NEW_SUBJECT. The list is a snapshot and does not refresh on its own.
 */
package deluxe.timetable.datastructure;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import deluxe.timetable.database.Subject;
import deluxe.timetable.entity.lesson.LessonEdit;
import deluxe.timetable.entity.subject.SubjectEditActivity;
import deluxe.timetable.entity.subject.SubjectManager;
import deluxe.timetable.tool.ColorManager;

import java.util.ArrayList;

import tobi.tools.timetable.R;

/**
 * An adapter to provide a view for each subject.
 * 
 * 
 */
public class SubjectAdapter extends BaseAdapter {

	private Activity mActivity;

	private ArrayList<Subject> subjects;

	public SubjectAdapter(Activity activity) {
		this.mActivity = activity;
		SubjectManager sm = new SubjectManager(mActivity);
		// Copied once here, so subjects created later appear only in a newly built adapter.
		subjects = new ArrayList<Subject>(sm.fetchAll());
		if (subjects.size() < 1) {
			Intent createSubject = new Intent(activity, SubjectEditActivity.class);
			mActivity.startActivity(createSubject);
		}
	}

	@Override
	public final int getCount() {
		// One more than the subject count for the trailing add button. With no subjects the count
		// is 1.
		return subjects.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// The button slot has no item and reports id -1.
		if (position >= subjects.size())
			return null;
		return subjects.get(position);
	}

	@Override
	public final long getItemId(int position) {
		if (position >= subjects.size())
			return -1;
		Subject s = (Subject) getItem(position);
		return s.getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// the last item is a button to create a new subject
		if (position >= subjects.size()) {
			// Views are built fresh on every call, and convertView is ignored for both kinds of
			// slot.
			ImageButton bPlus = new ImageButton(mActivity);
			bPlus.setBackgroundResource(R.drawable.ic_menu_add);
			bPlus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent createSubject = new Intent(mActivity,
							SubjectEditActivity.class);
					// The request code lets the hosting activity's onActivityResult recognise the
					// return from the editor.
					mActivity
							.startActivityForResult(createSubject, LessonEdit.CREATE_NEW_SUBJECT);

				}
			});
			return bPlus;
		}

		TextView v = new TextView(mActivity);
		Subject s = subjects.get(position);
		v.setText(s.getName());
		v.setBackgroundColor(s.getColor());
		// The text colour is picked to contrast with the subject's own background colour.
		v.setTextColor(ColorManager.getTextColorAccordingToBG(s.getColor()));
		v.setTextSize(20);
		v.setGravity(Gravity.CENTER);
		v.setPadding(15, 10, 15, 10);
		v.setSingleLine();
		// Gallery layout params, so the label can be placed in a Gallery.
		v.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
				Gallery.LayoutParams.WRAP_CONTENT));
		return v;
	}

}
