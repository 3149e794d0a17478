/*
 * Stand-in for the BugSense crash-reporting service, which can't be had here. It writes the
 * session start and the exceptions it is given to the log; nothing leaves the device.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	private static final String TAG = "BugSenseStandIn";

	private static String apiKey;

	public static synchronized void initAndStartSession(Context context, String key) {
		apiKey = key;
		Log.i(TAG, "session started for " + context.getPackageName() + " with key " + key);
	}

	public static synchronized void sendException(Exception e) {
		Log.e(TAG, "exception reported (key " + apiKey + ")", e);
	}
}
