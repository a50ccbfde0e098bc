/*
 * Creates one analytics Tracker, built from AppController.TRACKING_ID, the first time it is asked
 * for, then hands that same instance to every later caller; synchronized keeps two first calls
 * from building two.
 */
package com.pririnex.liveplayer;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
	
	private Tracker mTracker;
	
	/**
	 * Gets the default Tracker for this Application.
	 * @return tracker
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(AppController.TRACKING_ID);
		}
		return mTracker;
	}
}
