package com.belnerex.pirateship.activities;

import android.os.Bundle;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.LoginFragment;

/**
 * The activity that lets the user log in or register. The "open_alarms" extra is passed on to
 * the fragment, which then opens the alarm list after a successful login.
 */
public class LoginActivity extends PoppableActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);
        super.setTitle(getString(R.string.user_account));

        if (savedInstanceState == null) {
            LoginFragment loginFragment = new LoginFragment();
            Bundle arguments = new Bundle(1);
            arguments.putBoolean(LoginFragment.KEY_OPEN_ALARMS, getIntent().getBooleanExtra("open_alarms", false));
            loginFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, loginFragment)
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
