// Stand-in for Google Play services analytics (com.google.android.gms.analytics), which no
// registry serves: only the members this app calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs each hit (with the current screen name) via android.util.Log; drops it when the app has
 * opted out.
 */
public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Nothing is collected by this stand-in, so the setting has no effect.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        if (analytics.getAppOptOut()) {
            Log.v(TAG, "Hit dropped (opted out): " + hit);
            return;
        }
        Map<String, String> params = new HashMap<>(hit);
        if (screenName != null) {
            params.put("screen", screenName);
        }
        Log.i(TAG, trackingId + " hit " + params);
    }
}
