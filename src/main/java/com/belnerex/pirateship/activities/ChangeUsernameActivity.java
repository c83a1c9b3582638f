/*
 * Shows the change-username screen by setting its layout and title and adding a
 * ChangeUsernameFragment to the container.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.ChangeUsernameFragment;

public class ChangeUsernameActivity extends PoppableActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_change_username);

        super.setTitle(getString(R.string.change_username));

        // Skipped after recreation, when the fragment manager restores the existing fragment, so
        // no second copy is stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.change_username_container, new ChangeUsernameFragment())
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
