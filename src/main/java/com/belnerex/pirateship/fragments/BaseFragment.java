/*
 * Sets up the analytics tracker and Icepick state handling for fragments, and detects long
 * suspensions. onPause stamps the time in epoch seconds, and onResume compares it against
 * MAX_SUSPENSION_TIME_SECONDS, calling the subclass's onSuspensionExpired once the fragment has
 * been away at least that long.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.Tracker;
import com.iainconnor.objectcache.CacheManager;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.analytics.AnalyticsActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;

import icepick.Icepick;

public abstract class BaseFragment extends Fragment implements AnalyticsActivity {
    public abstract void onSuspensionExpired();

    protected final int MAX_SUSPENSION_TIME_SECONDS = CacheManager.ExpiryTimes.ONE_HOUR.asSeconds();

    protected Tracker analyticsTracker;

    /**
     * Epoch seconds of the last pause; 0, set in onCreate, means no pause since creation, so the
     * first resume never counts as expired.
     */
    protected int suspensionTime;

    @Override
    public void trackAnalyticsView() {
        if (analyticsTracker != null) AnalyticsHelper.trackView(this, analyticsTracker);
    }

    @Override
    public void onPause() {
        super.onPause();
        suspensionTime = (int)(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, paused at 1000 with a limit of 3600, any resume at 4600 or later triggers
        // the callback.
        if (suspensionTime != 0 && suspensionTime + MAX_SUSPENSION_TIME_SECONDS <= (int)(System.currentTimeMillis() / 1000)) {
            onSuspensionExpired();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        analyticsTracker = ApplicationController.getTracker(ApplicationController.TrackerName.APP_TRACKER);
        trackAnalyticsView();

        suspensionTime = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }
}
