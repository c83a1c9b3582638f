/*
 * Shows the change-email screen by setting its layout and title and adding a ChangeEmailFragment
 * to the container.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.ChangeEmailFragment;

public class ChangeEmailActivity extends PoppableActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_change_email);

        super.setTitle(getString(R.string.change_email));

        // Skipped after recreation, when the fragment manager restores the existing fragment, so
        // no second copy is stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.change_email_container, new ChangeEmailFragment())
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
