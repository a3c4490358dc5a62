/*
 * Sets up Flurry analytics once when the app process starts, and lazily builds one shared Google
 * Analytics tracker the first time it is requested. Flurry is initialised in onCreate with logging
 * on and its key read from a string resource. The Google Analytics tracker is built from an XML
 * configuration on first demand and then cached. The string constants give the category and action
 * labels used when reporting events.
 */
package com.fenvator.trendinghunt.utils;

import android.app.Application;

import com.fenvator.trendinghunt.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    
    /**
     * Cached tracker; null until the first getDefaultGATracker call, then reused for the rest of
     * the process.
     */
    private Tracker mGATracker;
    
    /**
     * Event labels: one category, with the actions that are reported under it.
     */
    public static final String CATEGORY_ACTION = "Action";
    public static final String ACTION_OPEN_MENU = "Open Menu";
    public static final String ACTION_REFRESH = "Refresh";
    public static final String ACTION_LOAD_MORE = "Load More";
    public static final String ACTION_OPEN_LINK = "Open Link";
    public static final String ACTION_SORT = "Sort";
    public static final String ACTION_SELECT_CATEGORY = "Select category";
    public static final String ACTION_SELECT_SOURCE = "Select Source";

    @Override
    public void onCreate() {
        super.onCreate();
        // Init for Flurry analytics
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(this, getResources().getString(R.string.flurry_api_key));
    }

    /**
     * Gets the default {@link Tracker} for this {@link android.app.Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultGATracker() {
        // The null check runs under the method's lock, so concurrent first callers still get a
        // single shared tracker.
        if (mGATracker == null) {
            // Google Analytics Integration
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mGATracker = analytics.newTracker(R.xml.ga_tracker);
        }
        return mGATracker;
    }

}
