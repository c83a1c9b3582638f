package com.belnerex.pirateship.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnerex.pirateship.analytics.AnalyticsActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities: applies the Calligraphy fonts and sends the screen view to
 * analytics on creation when the subclass names a screen.
 */
public abstract class BaseActionBarActivity extends AppCompatActivity implements AnalyticsActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackAnalyticsView();
    }

    /**
     * Sends nothing when getAnalyticsScreenName returns null.
     */
    @Override
    public void trackAnalyticsView() {
        AnalyticsHelper.trackView(this);
    }
}
