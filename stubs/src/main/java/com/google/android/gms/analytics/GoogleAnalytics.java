// Stand-in for Google Play services analytics (com.google.android.gms.analytics), which no
// registry serves: only the members this app calls.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Makes Trackers, which log their hits with android.util.Log instead of sending them. After
 * setAppOptOut(true) hits are dropped.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    boolean getAppOptOut() {
        return appOptOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }
}
