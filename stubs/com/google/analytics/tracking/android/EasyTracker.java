package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics' EasyTracker, which the registries here do not serve: it logs each
 * screen's start and stop and sends nothing.
 */
public class EasyTracker {
	public static EasyTracker getInstance(Context context){
		// Returns a new object on every call, unlike Google Analytics, whose getInstance hands
		// back one shared tracker.
		return new EasyTracker();
	}
	public void activityStart(Activity activity){
		Log.i("EasyTracker", "activityStart "+activity.getClass().getSimpleName());
	}
	public void activityStop(Activity activity){
		Log.i("EasyTracker", "activityStop "+activity.getClass().getSimpleName());
	}
}
