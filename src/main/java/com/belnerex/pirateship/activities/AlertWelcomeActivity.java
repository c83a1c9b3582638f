/*
 * Shows the alert welcome screen: it sets the layout and the alert title and, on first creation
 * only, adds an AlertWelcomeFragment to its container. After recreation the fragment manager
 * restores that fragment instead.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.AlertWelcomeFragment;

public class AlertWelcomeActivity extends PoppableActionBarActivity {

    AlertWelcomeFragment alertWelcomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_alert_welcome);

        super.setTitle(getString(R.string.alert));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.alert_welcome_container, new AlertWelcomeFragment())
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
