/*
 * Stand-in for the colour picker library, which no registry serves: a dialog with hue, saturation
 * and brightness bars and a preview; OK hands the picked colour to the listener.
 */
package de.devmil.common.ui.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Hue (0..360) and saturation and brightness (0..100) bars write one shared hsv array; each move
 * repaints the preview, and OK hands the opaque HSVToColor result to the listener.
 */
public class ColorSelectorDialog extends AlertDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final float[] hsv = new float[3];
	private final TextView preview;

	public ColorSelectorDialog(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		Color.colorToHSV(initialColor, hsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new TextView(context);
		preview.setMinHeight(80);
		layout.addView(preview);
		addBar(context, layout, 0, 360);
		addBar(context, layout, 1, 100);
		addBar(context, layout, 2, 100);
		showColor();
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.colorChanged(getColor());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}

	private void addBar(Context context, LinearLayout layout, final int component, final int max) {
		SeekBar bar = new SeekBar(context);
		bar.setMax(max);
		bar.setProgress(Math.round(component == 0 ? hsv[0] : hsv[component] * max));
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				hsv[component] = component == 0 ? progress : (float) progress / max;
				showColor();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(bar);
	}

	private void showColor() {
		preview.setBackgroundColor(getColor());
	}

	int getColor() {
		return Color.HSVToColor(hsv);
	}
}
