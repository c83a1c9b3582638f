/*
 * Shows a ForgotPasswordFragment under the reset-password title and passes along any extras from
 * the launching intent as the fragment's arguments.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.ForgotPasswordFragment;

/**
 * The activity that lets the user reset their password
 */

public class ForgotPasswordActivity extends PoppableActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);
        super.setTitle(getString(R.string.reset_password));

        // This runs only on a fresh start, because after recreation the restored fragment keeps
        // the arguments it was first given.
        if (savedInstanceState == null) {
            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
            // With no intent or no extras the fragment gets no arguments, so getArguments returns
            // null there.
            if (getIntent() != null && getIntent().getExtras() != null) {
                forgotPasswordFragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.forgot_password_container, forgotPasswordFragment)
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
