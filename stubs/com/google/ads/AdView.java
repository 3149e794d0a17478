/*
 * Stand-in for the ad service's banner view, which can't be had here: a plain view that shows a
 * placeholder where an ad would be.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity) {
		super(activity);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
		setMinHeight(50);
	}

	public void destroy() {
		setVisibility(GONE);
	}
}
