/*
 * Shows a RateUsFragment under the rate-us title inside the shared header layout. The fragment is
 * added only on a fresh start, because the FragmentManager restores it after recreation.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.RateUsFragment;

/**
 * The activity that displays the rate-us notice
 */

public class RateUsActivity extends PoppableActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setTitle, because it binds the header title view that setTitle
        // writes to.
        super.setContentView(R.layout.activity_rate_us);
        super.setTitle(getString(R.string.rate_us));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rate_us_container, new RateUsFragment())
                    .commit();
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }
}
