/*
 * Stand-in for the analytics service's tracker, which can't be had here. It keeps the page views
 * and events it is given and writes them to the log on dispatch; nothing leaves the device.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final String TAG = "AnalyticsStandIn";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> pending = new ArrayList<String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		pending.add("page " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		pending.add("event " + category + "/" + action + "/" + label + "=" + value);
	}

	public synchronized boolean dispatch() {
		for (String hit : pending) {
			Log.i(TAG, accountId + ": " + hit);
		}
		pending.clear();
		return true;
	}

	public synchronized void stopSession() {
		dispatch();
		accountId = null;
	}
}
