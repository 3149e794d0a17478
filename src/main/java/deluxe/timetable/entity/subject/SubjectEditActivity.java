package deluxe.timetable.entity.subject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.devmil.common.ui.color.ColorSelectorDialog;

import deluxe.timetable.database.Subject;
import deluxe.timetable.tool.ColorManager;
import deluxe.timetable.tool.Tools;

import java.util.Random;

import tobi.tools.timetable.R;

/**
 * Edits one subject's names and color, and returns its id under KEY_SUBJECT_ID with RESULT_OK.
 */
public class SubjectEditActivity extends Activity {

	public static final String KEY_SUBJECT_ID = "subject_id";

	private static final String LOGTAG = "SubjectEdit";

	/**
	 * Step per darker or lighter click on HSV saturation and value, which range over 0..1, so
	 * about 33 clicks span the full range.
	 */
	private final float coloradjustment = 0.03f;
	private TextView title;
	private TextView message;
	private TextView subjectdescriptionShort;
	private TextView subjectdescription;
	private Button opencolordialogButton;
	private Button saveButton;

	private Subject subject;
	private SubjectManager subjectManager;

	// the layout of the subjectedit to change the sub-elements text and
	// background colors
	private LinearLayout mEditSubjectLayout;

	private EditText mEditFullname;
	private EditText mEditShortname;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subjectedit);

		subjectManager = new SubjectManager(getApplicationContext());

		// Must run before setColorPickerDialog and applyColor, which both read subject's color.
		initializeSubject();

		mEditSubjectLayout = (LinearLayout) findViewById(R.id.EditSubjectLayout);
		mEditFullname = (EditText) findViewById(R.id.subjectName);
		mEditShortname = (EditText) findViewById(R.id.subjectNameShort);

		// all heading and label TextViews, they get a text color matching the
		// background
		title = (TextView) findViewById(R.id.textViewTitle);
		message = (TextView) findViewById(R.id.textViewMessage);
		subjectdescription = (TextView) findViewById(R.id.textViewEditSubject);
		subjectdescriptionShort = (TextView) findViewById(R.id.textViewEditSubjectShort);

		// the save button
		saveButton = (Button) findViewById(R.id.buttonSaveSubject);
		opencolordialogButton = (Button) findViewById(R.id.button_opencolordialog);

		// set the onClickListener
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		
		
		// Needs opencolordialogButton, found just above.
		setColorPickerDialog();

		setDarkerLighterButtons();

		// apply the loaded or new subject, this is making colors correct
		applyColor();

	}

	/**
	 * The dialog starts at the color current at call time. applyColor calls this again on every
	 * change so the picker opens at the latest color, and each call replaces the button's click
	 * listener.
	 */
	private void setColorPickerDialog() {
		// the colorpicker dialog and apply the current information
		final ColorSelectorDialog colordialog = new ColorSelectorDialog(this,
				new ColorSelectorDialog.OnColorChangedListener() {

					@Override
					public void colorChanged(int color) {

						subject.setColor(color);
						applyColor();

					}
				}, subject.getColor());

		opencolordialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				colordialog.show();
				
			}
		});
	}

	private void setDarkerLighterButtons() {
		Button buttonDarker = (Button) findViewById(R.id.button_darker);
		buttonDarker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// adjust the color using the hsv value
				float[] hsv = new float[] { 0, 0, 0 };
				// colorToHSV fills hue in [0,360), then saturation and value in 0..1.
				Color.colorToHSV(subject.getColor(), hsv);

				// check that the brightness of the hsv keeps min 0 value
				if (hsv[2] - coloradjustment >= 0)
					// acutally subtract the color
					hsv[2] -= coloradjustment;

				// raise the saturation as well
				if (hsv[1] + coloradjustment >= 0)
					hsv[1] += coloradjustment;

				// create a new color out of hsv values
				subject.setColor(Color.HSVToColor(hsv));

				// Repaints the background and labels with the new color.
				applyColor();

			}
		});

		Button buttonlight = (Button) findViewById(R.id.button_lighter);
		buttonlight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// adjust the color using the hsv value
				float[] hsv = new float[] { 0, 0, 0 };
				// Example: with value 0.99, adding 0.03 would exceed 1, so brightness stays and
				// only saturation drops.
				Color.colorToHSV(subject.getColor(), hsv);

				// check that the brightness of the hsv keeps max 1 value
				if (hsv[2] + coloradjustment <= 1)
					// actually add the color
					hsv[2] += coloradjustment;

				// lower the saturation, keeping it at min 0 (light grey)
				if (hsv[1] - coloradjustment >= 0)
					hsv[1] -= coloradjustment;

				// create a new color out of hsv values
				subject.setColor(Color.HSVToColor(hsv));

				// Repaints the background and labels with the new color.
				applyColor();

			}
		});
	}

	/**
	 * nextInt(0x00FFFFFF) yields 0..0xFFFFFE, so pure white never comes up. Adding 0xFF000000 sets
	 * full alpha, e.g. 0x123456 becomes 0xFF123456.
	 */
	final int getRandomColorWithoutAlpha() {
		// create a random generator
		Random random = new Random();
		// get a value between 0 and just below 0xFFFFFF
		final int randomfullcolor = random.nextInt(0x00FFFFFF);
		// add a full alpha channel to make the color opaque
		return randomfullcolor + 0xFF000000;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// this is needed in onresume, so the edittexts are properly refilled
		// when
		// comeing back from an other activity
		mEditFullname.setText(subject.getName());
		mEditShortname.setText(subject.getShortName());
		setChoosenColors();
		applyColor();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		// keeps the typed names for the refill in onResume
		subject.setName(mEditFullname.getText().toString().trim());
		subject.setShortName(mEditShortname.getText().toString().trim());
	}

	private void setChoosenColors() {
		Log.d(LOGTAG, "loading and displaying already chosen colors...");
		// One swatch is added for each color returned here.
		final int[] colors = subjectManager.getAllColors();

		LinearLayout colorLayout = (LinearLayout) findViewById(R.id.chosencolors);
		// rebuilt on every resume
		colorLayout.removeAllViews();
		final int dp = 50;
		// Converts 50dp to pixels, e.g. 100 px at density 2.0.
		final int pixeldp = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				pixeldp, pixeldp);

		// the view id holds the color value
		OnClickListener ocl = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each swatch's view id is set to its color below, so the click reads the color
				// back from the id.
				subject.setColor(v.getId());
				applyColor();
			}
		};
		for (final int color : colors) {
			RelativeLayout rl = new RelativeLayout(getApplicationContext());
			// The 1px black frame keeps light swatches visible against the layout.
			rl.setBackgroundResource(R.drawable.background_black_1px);
			TextView colorView = new TextView(getApplicationContext());

			colorView.setBackgroundColor(color);
			colorView.setLayoutParams(params);
			colorView.setId(color);
			colorView.setOnClickListener(ocl);
			rl.addView(colorView);
			colorLayout.addView(rl);
		}

	}

	private void initializeSubject() {
		// load the subject given in the extras, otherwise create a new
		// Subject
		Bundle extrasbundle = getIntent().getExtras();
		if (extrasbundle != null) {
			Log.d(LOGTAG, "there are extras: " + extrasbundle.size());
			// -1 is the default, and only ids above 0 are loaded.
			final long subjectId = extrasbundle.getLong(KEY_SUBJECT_ID, -1);

			if (subjectId > 0) {
				subject = subjectManager.fetch(subjectId);
				Log.d(LOGTAG, "subject loaded with id: " + subjectId);
			}
		}

		// Reached without extras, with a non-positive id, or when fetch gives no subject. The new
		// subject gets a random opaque color.
		if (subject == null) {
			// no subject found
			subject = subjectManager.createNewSubject();

			// set the color of subject to a random color
			subject.setColor(getRandomColorWithoutAlpha());
		}
	}

	private void saveFieldIntoSubject() {
		// copy the edited names into the subject
		subject.setName(mEditFullname.getText().toString().trim());
		subject.setShortName(mEditShortname.getText().toString().trim());
	}

	protected final void saveAndFinish() {
		Log.d(LOGTAG, "starting to save subject...");
		boolean success = true;

		saveFieldIntoSubject();
		// A row key above 0 counts as success. Otherwise the result is RESULT_CANCELED with a
		// no-input toast, and the activity finishes either way.
		success = subjectManager.save(subject) > 0;

		if (success) {
			final Intent results = new Intent();
			// Read after save, so a new subject returns its assigned id.
			results.putExtra(KEY_SUBJECT_ID, subject.getId());
			setResult(RESULT_OK, results);

			Tools.shortToast(subject.getName() + " "
					+ getString(R.string.subject_saved_successfully),
					getApplicationContext());

		} else {
			setResult(RESULT_CANCELED);
			// NO INPUT

			Tools.longToast(
					getString(R.string.add_createsubject_noInput),
					getApplicationContext());

		}
		finish();
	}

	/**
	 * Paints the layout in the subject color and picks a readable text color for the labels from
	 * it.
	 */
	protected final void applyColor() {
		// make the background of the layout the "holding" color of subject
		this.mEditSubjectLayout.setBackgroundColor(subject.getColor());

		// calculate the RGB of the font to show above color
		final int textColor = ColorManager.getTextColorAccordingToBG(subject
				.getColor());

		title.setTextColor(textColor);
		message.setTextColor(textColor);

		subjectdescription.setTextColor(textColor);
		subjectdescriptionShort.setTextColor(textColor);

		// Rebuilt so the picker opens at the color just applied.
		setColorPickerDialog();

	}
}
